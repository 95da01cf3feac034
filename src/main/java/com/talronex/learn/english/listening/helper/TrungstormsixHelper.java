package com.talronex.learn.english.listening.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.talronex.learn.english.listening.AppConfig;

/**
 * The dictionary library's helper plus the app's ad pacing, rate prompt and share. Ads are paced
 * by the time stored under "lastclickad" (App moves it 15 s ahead after a click or a shown
 * interstitial), as helper/AdHelper did.
 */
public class TrungstormsixHelper extends com.welvotor.dictionarylibrary.TrungstormsixHelper {

    private Activity activity;

    public TrungstormsixHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Any failure, such as a missing service, counts as not connected.
     */
    public static boolean isInternetConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception ex) {
            Log.v("error", ex.toString());
        }
        return false;
    }

    /**
     * Ads show only in the free version, when online, and once the stored next-show time has
     * passed.
     */
    public boolean isShowAd() {
        return !AppConfig.isPro && isInternetConnected() && System.currentTimeMillis() >= getLongPref("lastclickad");
    }

    /**
     * An interstitial is due under the same rule as any ad.
     */
    public boolean isShowPopup() {
        return isShowAd();
    }

    /**
     * After an interstitial the next ad may show 25 seconds later.
     */
    public void setNextShowAd() {
        setLongPref("lastclickad", System.currentTimeMillis() + 25000L);
    }

    public void rateUs() {
        rateUs(activity.getPackageName());
    }

    /**
     * Asks for a rating and closes the screen whatever the answer; rating and "never" stop the
     * prompt for good (dontShowRate = 1).
     */
    public void rateUsFinish(final String pkg) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, please take a moment to rate it. Thank you!")
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setIntPref("dontShowRate", 1);
                        rateUs(pkg);
                        activity.finish();
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("Never", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setIntPref("dontShowRate", 1);
                        activity.finish();
                    }
                })
                .show();
    }

    public void share(String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(share, title));
    }

    /**
     * The lesson's HTML without the web ad blocks (scripts and ins elements) it carries.
     */
    public String replaceAdsContent(String html) {
        return html.replaceAll("(?is)<script.*?</script>|<ins\\b.*?</ins>", "");
    }
}
