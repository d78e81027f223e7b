/*
 * Adds nothing to DatePickerDialog: the constructor forwards the context, listener and starting
 * date unchanged, and monthOfYear counts from zero as in Calendar, so April is 3.
 */
package com.selravo.lovecalculator.components;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Date picker dialog that opens on the given date and hands the picked date to the listener.
 */
public class CustomDatePicker extends DatePickerDialog {

    public CustomDatePicker(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }

}
