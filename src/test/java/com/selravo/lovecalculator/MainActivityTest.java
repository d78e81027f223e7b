/*
 * Drives MainActivity through the AppTest helpers and reads what it leaves behind: Robolectric's
 * latest alert dialog and toast, the intents it starts, and the counters in UtilAds. Within one
 * test the application and its shared preferences outlive restart() and recreate(), which is what
 * lets the first-run notice, the launch count and entered names carry from one activity to the
 * next. Pages are reached by index, 0 for the percentage page and 1 for numerology. A result must
 * be computed with clickCompatibility() before share has anything to send.
 */
package com.selravo.lovecalculator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.selravo.lovecalculator.activities.MainActivity;
import com.selravo.lovecalculator.utils.Util;
import com.selravo.lovecalculator.utils.UtilAds;
import com.selravo.lovecalculator.utils.UtilInfos;
import com.selravo.lovecalculator.views.HeartView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The activity's notices, menu, interstitial cycle and recreation.
 */
public class MainActivityTest extends AppTest {

    /**
     * Null when no alert dialog has been shown since the last reset, which the tests read as
     * "nothing was prompted".
     */
    private static CharSequence latestTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getTitle();
    }

    private void restart() {
        // Taking the old activity down through pause, stop and destroy before building a new one
        // mirrors a real relaunch; clearing the dialog record means any dialog seen afterwards
        // comes from the new start.
        controller.pause().stop().destroy();
        ShadowAlertDialog.reset();
        start();
    }

    /**
     * Dismissing the notice leaves it pending; only its neutral button, which the test treats as
     * OK, stops it on the next start.
     */
    @Test
    public void firstRunNoticeShowsOnEveryStartUntilOk() {
        start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.title_cookies), shadowOf(notice).getTitle());
        assertEquals(string(R.string.msg_cookies), shadowOf(notice).getMessage());
        // Dismissed without pressing a button, so nothing is recorded.
        notice.dismiss();

        restart();
        notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.title_cookies), shadowOf(notice).getTitle());
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Lets the button's handler finish before the activity is torn down.
        idle(1);

        restart();
        // String.valueOf turns a missing dialog into "null", so this holds whether the third start
        // shows no dialog or a different one.
        assertTrue(!string(R.string.title_cookies).equals(String.valueOf(latestTitle())));
    }

    @Test
    public void ratingPromptAppearsFromTheThirdLaunch() {
        // Marks the first run as done so the cookie notice is not the latest dialog; the file name
        // and key must be the ones the app reads, or the null checks below fail on that notice.
        RuntimeEnvironment.getApplication().getSharedPreferences("localPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirstRun", false).commit();
        start();
        assertNull(latestTitle());
        restart();
        assertNull(latestTitle());
        restart();
        // The AppRate stub counts one launch per start, 1, 2 then 3; since the starts are only
        // moments apart, the prompt can appear here only if the minimum in days handed to AppRate
        // is zero.
        assertEquals(string(R.string.rate_title), latestTitle());
    }

    @Test
    public void menuShareSharesTheResultOrToastsWithoutOne() {
        start();
        View page = page(1);
        // Page 1 has no result yet, so share only toasts.
        menu(R.id.share);
        assertEquals(string(R.string.error_msg), ShadowToast.getTextOfLatestToast());

        typeNames(page, "Jack", "Jill");
        clickCompatibility(page);
        menu(R.id.share);
        // The app starts a chooser, and the share intent it offers sits in its EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[Love Calculator] Love test of Jack and Jill", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // trim() lets surrounding whitespace in the shared text differ without failing; Jack and
        // Jill give the txt_6_6 reading, as in the numerology tests.
        assertEquals("Our love reading: " + string(R.string.txt_6_6),
                share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
    }

    @Test
    public void menuResetClearsTheCurrentPage() {
        start();
        View page = page(1);
        typeNames(page, "Jack", "Jill");
        clickCompatibility(page);
        // Reset acts on the page on screen, page 1 here.
        menu(R.id.raz);
        assertEquals("", views(page, EditText.class).get(0).getText().toString());
        // An empty last load shows that reset cleared the reading by loading empty content into
        // the web view.
        assertEquals("", shadowOf(views(page, WebView.class).get(0)).getLastLoadDataWithBaseURL().data);
        // Clears the earlier toast so the one read next can only come from this share.
        ShadowToast.reset();
        menu(R.id.share);
        // Reset also dropped the computed result, so share is back to the error.
        assertEquals(string(R.string.error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuAboutShowsTheAboutDialog() {
        start();
        menu(R.id.about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.about_title), shadowOf(about).getTitle());
        assertEquals(string(R.string.about_msg), shadowOf(about).getMessage());
    }

    @Test
    public void menuStoreItemsOpenTheStoreOrFallBackToTheWeb() {
        MainActivity activity = start();
        // Each store item starts a market: URI, in turn the developer search, this app's page and
        // the separate pro package.
        menu(R.id.other_apps);
        assertEquals(Uri.parse("market://search?q=Jane+Doe&c=apps"), nextStarted().getData());
        menu(R.id.rate);
        assertEquals(Uri.parse("market://details?id=com.selravo.lovecalculator"), nextStarted().getData());
        menu(R.id.remove_ads);
        assertEquals(Uri.parse("market://details?id=com.selravo.lovecalculator.pro"), nextStarted().getData());

        // No store app answers: only the web page resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.selravo.lovecalculator"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a fake browser for exactly this web intent, so the app's fallback to the Play
        // web page is the only start that succeeds.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        menu(R.id.rate);
        // The rate item fell back to the http URL of the same app page.
        assertEquals(web.getData(), nextStarted().getData());
    }

    @Test
    public void contactAndUrlHelpersStartTheirIntents() {
        MainActivity activity = start();
        UtilInfos.contact(activity);
        // contact() starts a chooser around the mail intent, which carries the address and subject
        // from the resources.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{string(R.string.email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(string(R.string.email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        UtilInfos.launchUrl(activity, "  ");
        // A blank URL starts nothing; the contact chooser was already taken off the queue, so null
        // means launchUrl added no intent.
        assertNull(nextStarted());
        UtilInfos.launchUrl(activity, "http://example.com");
        assertEquals(Uri.parse("http://example.com"), nextStarted().getData());
    }

    @Test
    public void interstitialShowsOncePastTheThresholdAndTheCountStartsAgain() {
        MainActivity activity = start();
        int threshold = UtilAds.adCounterThresold(activity);
        // The range the drawn threshold must fall in; the loop below reads it to know where to
        // stop.
        assertTrue(threshold >= 5 && threshold <= 15);
        int counter = UtilAds.adCounter(activity);
        // Each resume of the activity resumes its three pages.
        while (counter + 3 <= threshold) {
            controller.pause().resume();
            idle(1);
            assertEquals(counter + 3, UtilAds.adCounter(activity));
            counter += 3;
        }
        // This resume carries the count past the threshold, so the interstitial is due and the
        // count restarts; what is left of the three increments keeps it under 3.
        controller.pause().resume();
        idle(1);
        assertTrue(UtilAds.adCounter(activity) < 3);
        // In the stub, loadAd sets loaded and show clears it, so true means an ad has been
        // requested and not shown since.
        assertTrue(UtilAds.INTERSTITIAL_AD.isLoaded());
    }

    @Test
    public void recreationKeepsThePageAndItsShareAndReset() {
        start();
        // Page 0 is the percentage page.
        View page = page(0);
        typeNames(page, "Marcus James", "Jasmine Allan");
        // Names typed but never computed come back without a heart or a result.
        controller.recreate();
        idle(4);
        page = page(0);
        // Width 0 is the heart's size with no percentage computed.
        assertEquals(0, views(page, HeartView.class).get(0).getLayoutParams().width);
        clickCompatibility(page);
        // Closes the result dialog through its own OK view before recreating.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();

        controller.recreate();
        idle(4);
        page = page(0);
        // Typed names survive the recreation.
        assertEquals("Marcus James", views(page, EditText.class).get(0).getText().toString());
        menu(R.id.share);
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        // 49% is the result for these two names, so the share text was rebuilt from the kept
        // result rather than left empty.
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("49%"));
        menu(R.id.raz);
        // Reset on page 0 cleared the second name as well as the first.
        assertEquals("", views(page, EditText.class).get(1).getText().toString());

        page = page(1);
        typeNames(page, "Jack", "Jill");
        clickCompatibility(page);
        controller.recreate();
        idle(1);
        page = page(1);
        // After recreation the numerology page reloads the same justified reading into its web
        // view.
        assertEquals(Util.justifyText(string(R.string.txt_6_6)),
                shadowOf(views(page, WebView.class).get(0)).getLastLoadDataWithBaseURL().data);
    }
}
