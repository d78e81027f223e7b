// Replacement for com.selravo.apprate.AppRate (not served by any registry), written from its caller
// in MainActivity.onCreate: counts launches and asks for a rating once the minimums are reached.
package com.selravo.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements DialogInterface.OnClickListener {

    private static final String PREFS = "apprate";
    private static final String LAUNCHES = "launches";
    private static final String FIRST_LAUNCH = "firstLaunch";
    private static final String DONT_SHOW = "dontShow";
    private static final String CRASHED = "crashed";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Activity activity;
    private final SharedPreferences prefs;
    private long minDays;
    private int minLaunches;
    private boolean showIfAppHasCrashed = true;
    private String title, msg, yes, no, later;

    public AppRate(Activity activity) {
        this.activity = activity;
        this.prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public AppRate setMinDaysUntilPrompt(long minDays) {
        this.minDays = minDays;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(int minLaunches) {
        this.minLaunches = minLaunches;
        return this;
    }

    public AppRate setShowIfAppHasCrashed(boolean showIfAppHasCrashed) {
        this.showIfAppHasCrashed = showIfAppHasCrashed;
        return this;
    }

    public AppRate setTitle(String title) {
        this.title = title;
        return this;
    }

    public AppRate setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public AppRate setYes(String yes) {
        this.yes = yes;
        return this;
    }

    public AppRate setNo(String no) {
        this.no = no;
        return this;
    }

    public AppRate setLater(String later) {
        this.later = later;
        return this;
    }

    /**
     * Counts this launch, keeps the first launch's date and shows the prompt when it is due.
     */
    public void init() {
        recordCrashes();
        long now = System.currentTimeMillis();
        long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
        int launches = prefs.getInt(LAUNCHES, 0) + 1;
        prefs.edit().putLong(FIRST_LAUNCH, firstLaunch).putInt(LAUNCHES, launches).commit();

        boolean crashed = !showIfAppHasCrashed && prefs.getBoolean(CRASHED, false);
        if (!prefs.getBoolean(DONT_SHOW, false) && !crashed && launches >= minLaunches
                && now - firstLaunch >= minDays * DAY_MS) {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                    .setPositiveButton(yes, this).setNeutralButton(later, this)
                    .setNegativeButton(no, this).show();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = prefs.edit();
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            // Later: the same number of launches must pass again.
            editor.putInt(LAUNCHES, 0);
        } else {
            editor.putBoolean(DONT_SHOW, true);
        }
        editor.commit();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            String id = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + id)));
            }
        }
        dialog.dismiss();
    }

    /**
     * Notes an uncaught exception in the preferences before the previous handler runs.
     */
    private void recordCrashes() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashRecorder) {
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                prefs.edit().putBoolean(CRASHED, true).commit();
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    private abstract static class CrashRecorder implements Thread.UncaughtExceptionHandler {
    }
}
