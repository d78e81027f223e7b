/*
 * Sends the user out of the app through implicit intents: store pages for a package or id,
 * publisher searches, any URL, a mail chooser, and an about dialog. Each store method first starts
 * an intent using the store app's own URI scheme and, if that start throws, builds an http intent
 * for the same page and starts that instead. The static methods share no state; the only link
 * between members is that contact uses INTENT_SHARE as the chooser title. Every started intent
 * carries FLAG_ACTIVITY_NEW_TASK, so callers may pass any Context, not only an Activity.
 */
package com.selravo.lovecalculator.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.selravo.lovecalculator.R;

public class UtilInfos {

    /**
     * Used as the chooser title in contact.
     */
    public static final String INTENT_SHARE = "Share";
    public static final String REMOVE_ADS = "remove_ads";

    /**
     * Not read anywhere in this class; changing these values only affects callers that use them.
     */
    public static final String RATE_KEY = "rate";
    public static final String ABOUT_KEY = "about";
    public static final String OTHERS_KEY = "others";
    public static final String CONTACT_KEY = "contact";

    public static void launchMarketLink(Context context, String packageName) {
        if (context != null && packageName != null) {
            try {
                // try to open the market app
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("market://details?id=" + packageName));
                // Needed because context may not be an Activity, and starting an activity from
                // such a context without a new task throws.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } catch (Exception e) {
                // cannot open dedicated app (not installed)
                // then open the link in web browser
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
                // The fallback start is not wrapped, so if no app can view the http URI either,
                // the exception reaches the caller.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * The lint suppression covers FLAG_INCLUDE_STOPPED_PACKAGES, whose use below is guarded by an
     * SDK check; the page is addressed by guid rather than by package name.
     */
    @SuppressLint("InlinedApi")
    public static void launchSamsungLink(Context context, String guid) {
        if (context != null && guid != null) {
            try {
                // try to open Samsung Galaxy Apps Store
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://ProductDetail/" + guid));
                // With CLEAR_TOP, if the target activity already runs in the task, the activities
                // above it are closed and it is brought forward instead of a second copy being
                // stacked.
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                // The flag is only added from API 12 (HONEYCOMB_MR1) upwards; older releases get
                // just the two base flags.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                intent.addFlags(flags);
                context.startActivity(intent);
            } catch (Exception e) {
                // cannot open dedicated app (not installed)
                // then open the link in web browser
                Intent goToMarket = new Intent();
                // Same flags and SDK check as the app branch, applied to the web page for the same
                // guid.
                goToMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + guid));
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                goToMarket.addFlags(flags);
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * Same app-first, web-second order as launchMarketLink, with fixed URIs for both attempts.
     */
    public static void launchSlideme(Context context, String packageName) {
        if (context != null && packageName != null) {
            try {
                // try to open the SlideME app
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("sam://details?bundleId=SLIDEME_BUNDLE_ID"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } catch (Exception e) {
                // cannot open the app (not installed)
                // then open the link in web browser
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("http://slideme.org/application/love-calculator"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * Same fallback pattern, using a p= query; for example, package com.example.app is appended
     * directly after p= in both URIs.
     */
    public static void launchAmazon(Context context, String packageName) {
        if (context != null && packageName != null) {
            try {
                // try to open Amazon App Store
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("amzn://apps/android?p=" + packageName));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // cannot open dedicated app (not installed)
                // then open the link in web browser
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * The search methods take only a context and use fixed query URIs, keeping the same
     * app-then-web order and doing nothing when context is null.
     */
    public static void searchMarketLink(Context context) {
        if (context != null) {
            try {
                // try to open the market app
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("market://search?q=Jane+Doe&c=apps"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } catch (Exception e) {
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("http://play.google.com/store/search?q=Jane+Doe&c=apps"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }

    /**
     * Opens a seller listing rather than one product, otherwise repeating launchSamsungLink's
     * flags and fallback.
     */
    @SuppressLint("InlinedApi")
    public static void searchSamsungLink(Context context) {
        if (context != null) {
            try {
                // try to open Samsung Galaxy Apps Store
                Intent intent = new Intent();
                intent.setData(Uri.parse("samsungapps://SellerDetail/SAMSUNG_SELLER_ID"));
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                intent.addFlags(flags);
                context.startActivity(intent);
            } catch (Exception e) {
                // cannot open dedicated app (not installed)
                // then open the link in web browser
                Intent goToMarket = new Intent();
                goToMarket.setData(Uri.parse("http://www.samsungapps.com/appquery/sellerProductList.as?SellerID=SAMSUNG_SELLER_ID"));
                int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    flags |= Intent.FLAG_INCLUDE_STOPPED_PACKAGES;
                }
                goToMarket.addFlags(flags);
                context.startActivity(goToMarket);
            }
        }
    }

    public static void searchSlideme(Context context) {
        if (context != null) {
            try {
                // try to open the app
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("sam://search?q=pub:janedoe"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            } catch (Exception e) {
                Intent goToMarket = new Intent (Intent.ACTION_VIEW ,
                        Uri.parse("http://slideme.org/user/janedoe"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }

    public static void searchAmazon(Context context) {
        if (context != null) {
            try {
                // try to open Amazon App Store
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("amzn://apps/android?s=Jane Doe"));

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                // cannot open dedicated app (not installed)
                // then open the link in web browser
                Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?s=Jane Doe"));
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(goToMarket);
            }
        }
    }



    /**
     * Unlike the store methods there is no fallback: a null, empty or whitespace-only url is
     * ignored (for example, "  " trims to "" and nothing starts), and a URI no app can view throws
     * to the caller.
     */
    public static void launchUrl(Context context, String url) {
        if (context != null && url != null && !"".equals(url.trim())) {
            Intent goToUrl = new Intent (Intent.ACTION_VIEW ,
                    Uri.parse(url));
            goToUrl.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToUrl);
        }
    }

    /**
     * Opens a chooser of apps that handle plain-text sends, filled with the address and subject
     * from string resources. There is no null guard here, so context must not be null.
     */
    public static void contact(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL expects an array of addresses, hence the one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { context.getString(R.string.email) });
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.email_subject));

        Intent chooserIntent = Intent.createChooser(intent, INTENT_SHARE);
        // The flag goes on the chooser, because that is the intent actually started.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooserIntent);
    }

    /**
     * Takes an Activity because the dialog needs a window to attach to; it shows a resource title,
     * an info icon, a message and a single OK button.
     */
    public static void showAbout(Activity context) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setTitle(R.string.about_title);
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(R.string.about_msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                // Cancelling also dismisses the dialog.
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        // Set on the built dialog after setCancelable(false), so a touch outside the dialog still
        // closes it.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }
}
