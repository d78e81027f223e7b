/*
 * Exercises each page through its widgets as a user would: it types names or picks dates, presses
 * the compatibility button and checks what that draws, loads or opens. The expected values come
 * from the rules checked in RulesTest: 49 for the two full names, txt_6_6 for Jack and Jill and
 * txt_1_7 for the two birth dates. HeartView is also drawn on its own to check how its text size
 * follows its width.
 */
package com.selravo.lovecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selravo.lovecalculator.model.Love;
import com.selravo.lovecalculator.utils.Util;
import com.selravo.lovecalculator.views.HeartView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The three test pages, each with its error toast.
 */
public class PagesTest extends AppTest {

    @Test
    public void percentageGrowsTheHeartAndShowsTheResultDialogThatShares() {
        start();
        View page = page(0);
        typeNames(page, "Marcus James", "Jasmine Allan");
        clickCompatibility(page);

        HeartView heart = views(page, HeartView.class).get(0);
        // The expected width is 49% of 220 dp, that is 107.8 dp, turned into pixels with the
        // page's resources.
        assertEquals(Util.convertDpToPixels(220 * 0.49f, page.getResources()), heart.getLayoutParams().width);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.test_result), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Index 4 because the text is picked by tens: 49 lies in 40 to 49.
        String loveTxt = page.getResources().getStringArray(R.array.love_txts)[4];
        assertEquals(loveTxt, ((TextView) dialog.findViewById(R.id.content)).getText().toString());

        dialog.findViewById(R.id.share).performClick();
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Love Calculator] Love test of Marcus James and Jasmine Allan",
                share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text joins the percentage sentence with the same love text the dialog shows.
        assertEquals("Our love compatibility is 49%. " + loveTxt,
                share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
        // Sharing also closes the result dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * Lays the heart out as an exact width × width square, draws it on a Robolectric canvas and
     * returns the size of the first text drawn; it throws if the heart draws no text.
     */
    private static float drawnTextSize(HeartView heart, int width) {
        int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        heart.measure(spec, spec);
        heart.layout(0, 0, width, width);
        Canvas canvas = new Canvas();
        heart.draw(canvas);
        return shadowOf(canvas).getDrawnTextEvent(0).paint.getTextSize();
    }

    @Test
    public void heartTextIsAQuarterOfTheHeartWidthAndFallsBackWhenTooSmall() {
        HeartView heart = new HeartView(RuntimeEnvironment.getApplication());
        // Built alone, without the activity; an image and a value are set so there is something to
        // draw.
        heart.setImageResource(R.raw.heart);
        heart.setValue("49%");
        // A quarter of 200 px is 50.
        assertEquals(50f, drawnTextSize(heart, 200), 0.01f);
        // A quarter of 20 px would be 5, too small, so the fallback size of 70 is drawn instead.
        assertEquals(70f, drawnTextSize(heart, 20), 0.01f);
    }

    @Test
    public void numerologyShowsTheChartTextInTheWebView() {
        start();
        View page = page(1);
        typeNames(page, "Jack", "Jill");
        clickCompatibility(page);

        WebView webView = views(page, WebView.class).get(0);
        // The page passes the chart text through Util.justifyText, and the test compares the exact
        // string handed to loadDataWithBaseURL.
        assertEquals(Util.justifyText(string(R.string.txt_6_6)),
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void birthDatesArePickedAndGiveTheChartText() {
        start();
        View page = page(2);
        Calendar today = Calendar.getInstance();
        // Months use Calendar's zero-based constants, so APRIL is 3 and shows as 04 on the button.
        int[][] dates = {{1984, Calendar.APRIL, 12}, {1980, Calendar.NOVEMBER, 24}};
        for (int i = 0; i < 2; i++) {
            // The two date buttons are taken to be the page's first two buttons in layout order.
            Button dateBtn = views(page, Button.class).get(i);
            dateBtn.performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // Before any pick the dialog opens on today; the month is not compared.
            assertEquals(today.get(Calendar.YEAR), picker.getDatePicker().getYear());
            assertEquals(today.get(Calendar.DAY_OF_MONTH), picker.getDatePicker().getDayOfMonth());
            picker.updateDate(dates[i][0], dates[i][1], dates[i][2]);
            // The positive button fires the listener with the date set through updateDate.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(1);
        }
        // Buttons show the picked date as day/month/year, with a two-digit day and month.
        assertEquals("12/04/1984", views(page, Button.class).get(0).getText().toString());
        assertEquals("24/11/1980", views(page, Button.class).get(1).getText().toString());

        views(page, Button.class).get(0).performClick();
        // A button that already holds a date reopens its picker on that date, not on today.
        assertEquals(1984, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());

        clickCompatibility(page);
        WebView webView = views(page, WebView.class).get(0);
        // The dates reduce to 2 and 8 (see RulesTest), which selects txt_1_7.
        assertEquals(Util.justifyText(string(R.string.txt_1_7)),
                shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void eachPageToastsWhenAFieldIsEmpty() {
        start();
        for (int i = 0; i < 2; i++) {
            View page = page(i);
            // Pages 0 and 1 get a first name but an empty second one.
            typeNames(page, "Jack", "");
            // Clears earlier toasts so the assertion can only match the toast from this click.
            ShadowToast.reset();
            clickCompatibility(page);
            assertEquals(string(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        }
        // The birth page gets no dates at all; its message is a different string, so the stale
        // toast from page 1 could not match it.
        clickCompatibility(page(2));
        assertEquals(string(R.string.error_msg_birth), ShadowToast.getTextOfLatestToast());
    }
}
