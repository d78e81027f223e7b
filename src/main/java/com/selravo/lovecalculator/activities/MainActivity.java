/*
 * Hosts the three test pages in a ViewPager and sends action-bar menu commands to whichever page
 * is showing. onCreate builds the pager and its adapter and sets up the rate prompt. onStart and
 * onStop bracket analytics tracking, and onStart also shows a notice dialog until its OK button
 * stores a flag. The pager's view hierarchy is saved and restored in the bundle under the
 * "viewState" key. Share and raz go to the adapter with the current page index, and the other menu
 * items call UtilInfos helpers.
 */
package com.selravo.lovecalculator.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;
import com.selravo.apprate.AppRate;
import com.selravo.lovecalculator.R;
import com.selravo.lovecalculator.adapters.TestsPagerAdapter;
import com.selravo.lovecalculator.utils.UtilInfos;

public class MainActivity extends SherlockFragmentActivity {

    private TestsPagerAdapter testsPagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that the views inflated
        // from R.layout.main use it.
        setTheme(R.style.Theme_Lovematch);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        testsPagerAdapter = new TestsPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(testsPagerAdapter);
        // There are three pages and a limit of 3 on each side, so every page stays instantiated.
        // The adapter's fragment cache is therefore filled for all indexes, and share or raz from
        // the menu can reach any page.
        viewPager.setOffscreenPageLimit(3);

        // Configures the rating prompt with localized title, message and button texts, passing
        // zero days and three launches as the thresholds and false for showing after a crash.
        new AppRate(this).setMinDaysUntilPrompt(0).setMinLaunchesUntilPrompt(3).setShowIfAppHasCrashed(false).
                setTitle(getString(R.string.rate_title)).setMsg(getString(R.string.rate_msg)).setNo(getString(R.string.rate_no)).
                setLater(getString(R.string.rate_later)).setYes(getString(R.string.rate_yes)).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracker's context is refreshed on every resume, before tracking uses this activity.
        EasyTracker.getInstance().setContext(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);

        // "isFirstRun" defaults to true, so the dialog appears on every start until the OK button
        // writes false. If the dialog is cancelled (for example with the back key), the flag stays
        // true and the dialog shows again on the next start.
        final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
        if(settings.getBoolean("isFirstRun", true)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.title_cookies)
                    .setMessage(R.string.msg_cookies)
                    .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // commit writes the flag synchronously, so it is stored before the
                            // next onStart reads it.
                            settings.edit().putBoolean("isFirstRun", false).commit();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SparseArray<Parcelable> container = new SparseArray<Parcelable>();
        viewPager.saveHierarchyState(container);
        // The key "viewState" must match the one read in onRestoreInstanceState.
        outState.putSparseParcelableArray("viewState", container);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        SparseArray<Parcelable> container = savedInstanceState.getSparseParcelableArray("viewState");
        viewPager.restoreHierarchyState(container);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No case returns early, so every item, handled or not, also reaches the superclass
        // handler.
        switch (item.getItemId()) {
            case R.id.share: {
                // The index is passed through unchecked; the adapter ignores indexes that are out
                // of range or pages it has not yet cached.
                testsPagerAdapter.share(viewPager.getCurrentItem());
                break;
            }
            case R.id.raz: {
                testsPagerAdapter.raz(viewPager.getCurrentItem());
                break;
            }
            case R.id.about: {
                UtilInfos.showAbout(this);
                break;
            }
            case R.id.other_apps: {
                UtilInfos.searchMarketLink(this);
                break;
            }
            case R.id.rate: {
                UtilInfos.launchMarketLink(this, getString(R.string.app_package));
                break;
            }
            case R.id.remove_ads: {
                UtilInfos.launchMarketLink(this, getString(R.string.app_package_pro));
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns -1 until the pager exists. BirthDateFragment compares this value with its own id,
     * and no page id is -1, so nothing is restored before setup.
     */
    public int getCurrentItem() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }

        return -1;
    }

}
