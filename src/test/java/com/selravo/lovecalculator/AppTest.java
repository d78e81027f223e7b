/*
 * Base for the app's Robolectric tests. start() launches MainActivity and keeps its controller,
 * which pager(), page() and menu() then read, so start() must come first in every test that uses
 * them. idle() moves the main looper's clock forward, so work the app posts with a delay runs
 * before the next assertion. page() switches the pager and fetches that page's view from the
 * adapter's fragment array, and views() collects widgets from it in layout order. typeNames(),
 * clickCompatibility() and menu() then act on those widgets as a user would, while nextStarted()
 * and string() read the application the activity runs in.
 */
package com.selravo.lovecalculator;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.selravo.lovecalculator.activities.MainActivity;
import com.selravo.lovecalculator.adapters.TestsPagerAdapter;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts MainActivity as Android does and reaches its pages through the app's own pager adapter.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Null until start() assigns it; each call to start() replaces it with a new activity's
     * controller.
     */
    protected ActivityController<MainActivity> controller;

    protected MainActivity start() {
        // setup() runs create, start, post-create and resume and makes the activity visible, so
        // its views are attached and laid out before the tests touch them.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // One second of looper time lets work the activity posts while starting run before the
        // activity is returned.
        idle(1);
        return controller.get();
    }

    protected static void idle(int seconds) {
        // Runs every task due on the main looper up to the given number of seconds later,
        // advancing the simulated clock.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    protected ViewPager pager() {
        return (ViewPager) controller.get().findViewById(R.id.pager);
    }

    /** Shows page i and returns its view. */
    protected View page(int i) {
        // Without smooth scrolling the page changes at once, and the idle after it lets the pager
        // create the page's fragment before its view is read.
        pager().setCurrentItem(i, false);
        idle(1);
        // Index i in the adapter's fragment array is the same as pager position i; the cast fails
        // if the pager holds another adapter type.
        return ((TestsPagerAdapter) pager().getAdapter()).getFragments()[i].getView();
    }

    /**
     * Depth-first, with the root checked before its children, so the list follows layout order and
     * "the first two EditTexts" of a page means the first two in the tree; returns an empty list
     * when nothing matches.
     */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static void typeNames(View page, String name1, String name2) {
        // Needs at least two EditTexts on the page, or get(1) throws IndexOutOfBoundsException.
        List<EditText> names = views(page, EditText.class);
        names.get(0).setText(name1);
        names.get(1).setText(name2);
    }

    protected static void clickCompatibility(View page) {
        for (Button button : views(page, Button.class)) {
            // Matches the button's shown text against the resource string, so every button with
            // that text is clicked, and none is if the label differs.
            if (button.getText().toString().equals(string(R.string.compatibility))) {
                button.performClick();
            }
        }
        // Four seconds of looper time, more than the other helpers give, so work the click posts
        // with a delay has run before callers assert.
        idle(4);
    }

    protected void menu(int id) {
        // Goes through the activity's options-item handling as a tap on the menu entry with that
        // id would.
        shadowOf(controller.get()).clickMenuItem(id);
        idle(1);
    }

    protected static Intent nextStarted() {
        // Takes the intent off Robolectric's queue of started activities, so each call returns the
        // next one and null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
