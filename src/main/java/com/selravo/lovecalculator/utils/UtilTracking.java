/*
 * Holds only string constants, one key name and a set of event labels, with no methods or state;
 * changing a value changes the text that any caller stores or sends under it.
 */
package com.selravo.lovecalculator.utils;

public class UtilTracking {

    public static final String GA_CLIENT_ID = "gaClientId";

    public static final String UI_ACTION    = "ui_action";
    public static final String UI_DISPLAY   = "display";
    public static final String ITEM_CLICK   = "item_click";
    public static final String MENU_CLICK   = "menu_click";
    public static final String PREFS_CLICK  = "prefs_click";
    public static final String BUTTON_CLICK = "button_click";
    public static final String CHECKBOX     = "checkbox";
    public static final String HELP         = "help";
    public static final String LAYOUT_CLICK = "layout";

}
