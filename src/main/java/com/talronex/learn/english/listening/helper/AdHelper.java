/*
 * Decides whether an ad may be shown and, from ad lifecycle callbacks, moves forward a stored
 * next-show time kept in a long preference. isShowAd needs a network connection and the current
 * time at or after that stored time. Loading a non-banner ad, closing an ad, and a long click-away
 * each push that time forward by different amounts.
 */
package com.talronex.learn.english.listening.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.talronex.learn.english.listening.AppConfig;

public class AdHelper extends AdListener {
    private Activity adActivity;
    private TrungstormsixHelper helper;
    /**
     * Time of the last click-away recorded by onAdLeftApplication; 0 means none is pending.
     */
    private Long timeClikAd = 0L;
    /**
     * Preference key holding the earliest time in milliseconds when an ad may show again.
     */
    private String nextShow = "lastclickad";
    private Boolean isBanner = false;
    public AdHelper(Activity adActivity,boolean isBanner)
    {
        this.adActivity = adActivity;
        this.helper = new TrungstormsixHelper(adActivity);
        this.isBanner = isBanner;
    }

    public boolean isInternetConnected()
    {
        try {
            // Any failure while reading connectivity is logged and treated as offline.
            ConnectivityManager cm = (ConnectivityManager) adActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null || !netInfo.isConnected()) {
                return false;
            }else
            {
                return true;
            }
        }catch (Exception ex)
        {
            Log.v("error",ex.toString());
        }
        return false;
    }

    public boolean isShowAd()
    {
        if(!isInternetConnected())
            return  false;
        Long currentTimeMiliseconds = System.currentTimeMillis();
        Long timeNextShow = helper.getLongPref(nextShow);
        if(currentTimeMiliseconds >= timeNextShow)
        {
            return true;
        }
        return false;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

    }

    @Override
    public void onAdLeftApplication() {
        timeClikAd = System.currentTimeMillis();
        super.onAdLeftApplication();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if(!isBanner) {
            Long currentTimeMiliseconds = System.currentTimeMillis();
            // For example, a load at 1,000,000 ms keeps isShowAd false until 1,015,000 ms.
            helper.setLongPref(nextShow, currentTimeMiliseconds + 15000L);

        }
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        try {
            Long currentTimeMiliseconds = System.currentTimeMillis();
            // A click that kept the user away long enough hides ads for HIDE_AD * 10 minutes
            if (timeClikAd != 0 && (currentTimeMiliseconds - timeClikAd) > AppConfig.TIME_AD) {
                // Resetting the click time means the long pause applies once per click.
                helper.setLongPref(nextShow, currentTimeMiliseconds + (AppConfig.HIDE_AD * 10L * 60 * 1000));
                timeClikAd = 0L;
            } else {
                // On an ordinary close, or after a short click-away, the next ad waits 25 seconds.
                helper.setLongPref(nextShow, currentTimeMiliseconds + 25000L);
            }
        }catch (Exception ex)
        {}
        super.onAdClosed();
    }
}
