/*
 * Decides when an interstitial ad is due, using a counter and a threshold stored in the default
 * SharedPreferences. init seeds a random threshold from 5 to 15 and a counter of 0 when either is
 * missing, or when forced. incCounter raises the counter and mustBeDisplayed compares the two.
 * renew draws a new threshold and resets the counter.
 */
package com.selravo.lovecalculator.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class UtilAds {
  public final static String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

  public final static int AD_COUNTER_THRESOLD_MIN = 5;
  public final static int AD_COUNTER_THRESOLD_MAX = 15;

  public final static String AD_COUNTER_KEY = "adCounterKey";
  public final static String AD_THRESOLD_KEY = "adThresoldKey";

  public final static Random RANDOM = new Random();

  public static InterstitialAd INTERSTITIAL_AD;

  public static void init(Context context) {
    init(context, false);
  }

  /**
   * -1 is the sentinel for a key that has never been stored.
   */
  public static void init(Context context, boolean force) {
    int thresold = getPreferenceValue(AD_THRESOLD_KEY, -1, context);
    if (thresold == -1 || force) {
      thresold = randomBetween(AD_COUNTER_THRESOLD_MIN, AD_COUNTER_THRESOLD_MAX); // MIN -> MAX
      saveInPreferences(context, AD_THRESOLD_KEY, thresold);
    }

    int counter = getPreferenceValue(AD_COUNTER_KEY, -1, context);
    if (counter == -1 || force) {
      counter = 0;
      saveInPreferences(context, AD_COUNTER_KEY, counter);
    }
  }

  public static void renew(Context context) {
    init(context, true);
  }

  public static int adCounter(Context context) {
    init(context);
    return getPreferenceValue(AD_COUNTER_KEY, -1, context);
  }

  /**
   * If the counter was never stored, -1 plus 1 saves 0.
   */
  public static int incCounter(Context context) {
    int val = getPreferenceValue(AD_COUNTER_KEY, -1, context);
    val++;
    saveInPreferences(context, AD_COUNTER_KEY, val);

    return val;
  }

  public static int adCounterThresold(Context context) {
    init(context);
    return getPreferenceValue(AD_THRESOLD_KEY, -1, context);
  }

  public static boolean mustBeDisplayed(Context context) {
    int counter = getPreferenceValue(AD_COUNTER_KEY, -1, context);
    int thresold = getPreferenceValue(AD_THRESOLD_KEY, -1, context);

    // The check is strict, so a threshold of 7 needs a counter of 8. When neither value is stored,
    // -1 > -1 is false.
    return counter > thresold;
  }

  public static int randomBetween(int min, int max) {
    int randomNum = RANDOM.nextInt((max - min) + 1) + min;

    return randomNum;
  }

  public static void saveInPreferences(Context context, String property, int value) {
    if (context == null || property == null) {
      return;
    }

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putInt(property, value);
    // commit writes the value to storage before returning, so a read right after sees it.
    editor.commit();
  }

  public static int getPreferenceValue(String key, int defaultValue, Context context) {
    int value = defaultValue;
    if (key == null || context == null) {
      return value;
    }

    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    value = sharedPrefs.getInt(key, defaultValue);

    return value;
  }
}
