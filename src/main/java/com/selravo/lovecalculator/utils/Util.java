/*
 * Static helpers for the screens: HTML wrapping, name capitalisation, dp and pixel conversion,
 * random integers, picking a result text from a percentage, building share intents and checking
 * the network. The share methods fill placeholders in string resources and open a chooser, while
 * randomBetween draws from one shared Random.
 */
package com.selravo.lovecalculator.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.selravo.lovecalculator.R;

import java.text.SimpleDateFormat;
import java.util.Random;

public class Util {

  public static final String INTENT_SHARE = "Share";

  public static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd/MM/yyyy");
  /**
   * Shared by randomBetween, which Love calls to pick a fallback compatibility entry when no value
   * can be computed.
   */
  public static final Random RANDOM = new Random();

  public static String justifyText(String txt) {
    return "<p style=\"text-align:justify;\">" + txt + "</p>";
  }

  public static String capitalize(String str) { // marcus -> Marcus
    String res = str;
    if (res == null || "".equals(res.trim())) {
      return res;
    }

    // Splitting on single whitespace characters leaves empty tokens for runs of spaces, which the
    // loop skips: "marcus  james" gives "marcus", "", "james" and then "Marcus James". Only the
    // first letter changes; the rest keeps its case.
    String[] tokens = res.trim().split("\\s");
    res = "";
    for(int i=0; i < tokens.length; i++) {
      if ("".equals(tokens[i])) {
        continue;
      }

      char capLetter = Character.toUpperCase(tokens[i].charAt(0));
      res += ((i != 0) ? " " : "") + capLetter + tokens[i].substring(1, tokens[i].length());
    }

    return res;
  }

  public static float convertDpToPixel(float dp, Context context){
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // 160 dpi is the baseline density, so at 320 dpi 10 dp becomes 20 px.
    float px = dp * (metrics.densityDpi / 160F);
    return px;
  }

  public static float  convertPixelsToDp(float px, Context context){
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    float dp = px / (metrics.densityDpi / 160F);
    return dp;
  }

  public static int convertDpToPixels(float dp, Resources r) {
    // The cast truncates, so 10.7 px becomes 10.
    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    return px;
  }

  public static int randomBetween(int min, int max) {
    // Both bounds are inclusive: (0, 8) calls nextInt(9), which returns 0 to 8. If max is below
    // min, the bound is not positive and nextInt throws IllegalArgumentException.
    int randomNum = RANDOM.nextInt((max - min) + 1) + min;

    return randomNum;
  }

  public static String loveTxtFromPercentage(String[] txts, float percentage) {
    // Truncated tenths pick the entry, e.g. 73.5 gives 7. Values from 90 up are clamped to 8 and
    // negatives to 0, so txts needs at least nine entries.
    int value = (int) (percentage / 10f);
    if (value >= 9) { // 100 % -> INDEX 9 -> ArrayIndexOutOfBoundsException
      value = 8;
    } else if (value < 0) {
      value = 0;
    }

    return txts[value];
  }

  public static void shareLovePercentage(Context context, String name1, String name2, String loveTxt,
                                         float lovePercentage) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, "[" + context.getString(R.string.app_name) + "] "
        + context.getString(R.string.share_title).replace("#name1#", name1)
        .replace("#name2#", name2));
    // The percentage is truncated before formatting, so 87.9 shows as "87%". The HTML body is
    // turned into styled text.
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(context.getString(R.string.share_body)
        .replace("#percentage#", (((int) lovePercentage) + "%"))
        .replace("#content#", loveTxt)));
    Intent chooserIntent = Intent.createChooser(intent, INTENT_SHARE);
    // Lets startActivity work even when the context is not an Activity.
    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(chooserIntent);
  }

  /**
   * Reuses the name placeholders of the share title for the two dates, and the body has no
   * percentage.
   */
  public static void shareLoveTxt(Context context, String date1, String date2,
                                  String loveTxt) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_SUBJECT, "[" + context.getString(R.string.app_name) + "] "
        + context.getString(R.string.share_title).replace("#name1#", date1)
        .replace("#name2#", date2));
    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(context.getString(R.string.share_body_txt)
        .replace("#content#", loveTxt)));
    Intent chooserIntent = Intent.createChooser(intent, INTENT_SHARE);
    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(chooserIntent);
  }

  public static boolean isConnected(Context context) {
    ConnectivityManager cm =
            (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    // A null active network means there is no connection at all.
    return activeNetwork != null &&
            activeNetwork.isConnectedOrConnecting();
  }
}
