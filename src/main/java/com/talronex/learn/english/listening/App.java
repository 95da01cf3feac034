/*
 * Application subclass that, when the process starts, opens an encrypted greenDAO database, keeps
 * one DaoSession, stores itself in a static field and sets up Google Mobile Ads. Activities reach
 * it through getInstance. _loadBanner fills an activity's container with an adaptive banner.
 * loadAdmobInterstitialAd and showAdmobInterstitialAd share the interstitial field and the
 * isPopupAdmobLoading flag, so a new load starts only when nothing is loading or held. After a
 * banner click or an interstitial show, a timestamp 15 seconds ahead is written to the given
 * helper's lastclickad preference.
 */
package com.talronex.learn.english.listening;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talronex.learn.english.listening.entities.DaoMaster;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.helper.DatabaseEncryptOpenHelper;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

public class App extends MultiDexApplication {

    public static final boolean ENCRYPTED = true;

    private static final String DATABASE_NAME = "learnEnglishFree.sqlite";
    private DaoSession daoSession;
    /**
     * Passphrase handed to the helper in onCreate to open the encrypted database file.
     */
    public static String secret = "super-secret";

    /**
     * Null until onCreate runs, so getInstance returns null before that.
     */
    private static App mInstance;

    public static String encryptedPayloadX = "yYGsASwdWPHLqiT8Pr5tnit44ikgb6hM9jbKg4OxDU++7cvhYnAFKRphrQbTIisG";
    public static String encryptedPayloadY = "20fsmZ7TvyTuh2lm3C3DXKA/uqqXxtnLbUoziTxkCp6Nzfl645a3FA1Un8uMVkq5bMts9kwrF9rwj3v0kmEd8U3LTTzOSlGmPGF1EhsIvmtCbbVvkGNZYZDhRfTGgGtu";
    public static String encryptedPayloadZ = "Zt2FxQxIMHyZX/eLZtXrgeEsxhTmpUQF8xDmIUrXPpsKF86ddMrZ7f+UkERIyXdkXZwvCIhZXQadZ0mxbELLIgvLnGANzTsTBVyumUfi2/iogbxwt5egMfkg0lrsR5UR";
    public static String encryptedPayloadW = "20fsmZ7TvyTuh2lm3C3DXKA/uqqXxtnLbUoziTxkCp70P/J/y/ZAUk9uCJ0DPbBTElmCxw0Amo5WU+NG/gPgaC9mrqGzaQqo+EWMQE+9FcRVQWW3uqF3vDEg7yAHwFxa";



    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first, so code that runs after this point and calls getInstance sees this
        // object.
        mInstance = this;

        // encrypting database using GreenDao
        DatabaseEncryptOpenHelper helper = new DatabaseEncryptOpenHelper(this, DATABASE_NAME);
        Database db = helper.getEncryptedWritableDb(secret);
        // Every caller of getDaoSession shares this one session over the single writable database.
        daoSession = new DaoMaster(db).newSession();


        // The completion callback only logs each adapter's name, description and latency. Ad loads
        // elsewhere do not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap =
                        initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Log.d(adTag, String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }
            }
        });


        // Built from the current configuration, so only the test device list changes. Requests
        // from those devices get test ads.
        RequestConfiguration configuration =             MobileAds.getRequestConfiguration().toBuilder()
                .setTestDeviceIds(Arrays.asList(
                        "87ded816-76d4-49b2-afd9-0781f87eaa8c",
                        "9034fad9-8abe-49e2-b9d1-70302c7c4314",
                        "AC98C820A50B4AD8A2106EDE96FB87D4",
                        "19346493287DE1F4C222A579ACC1A450",
                        "D45A1EC9BB692B85C65EDE038D37D8BF",
                        "813636DC567BC12B0E60109E215F1B41",
                        "49A339EBF41A64A1D1503A2AFBB702DE",
                        "E5982B69640854D4AD7EB51DD8D28D8E"
                ))
                .build();
        MobileAds.setRequestConfiguration(configuration);



    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public static App getInstance() {
        return mInstance;
    }


    /**
     * Converts dp to pixels, rounding to the nearest pixel. For example, 50 dp at density 2.75
     * gives 137.5 + 0.5 = 138.0, so 138. If the density can't be read, the input comes back
     * unscaled.
     */
    public int dpiToPx(float devicePx,final Context context){
        final float scale;
        try {
            scale = getResources().getDisplayMetrics().density;
        }catch (Exception e){
            return (int) devicePx;
        }
        return (int) (devicePx * scale + 0.5f);
    }

    /**
     * Gives the banner width in dp. For example, 1080 px / 2.75 = 392.7, truncated to 392, which
     * is passed to the anchored adaptive size for the current orientation.
     */
    public AdSize getSmartBannerSize(Activity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Expects the activity's layout to hold a LinearLayout with id adView. The container is
     * cleared on each call so that repeated calls don't stack banners. When the helper says ads
     * are off, the container is hidden and nothing loads.
     */
    public void _loadBanner(Activity activity, TrungstormsixHelper helper){
        LinearLayout adsContainer = (LinearLayout) activity.findViewById(R.id.adView);
        adsContainer.removeAllViews();
        if(!helper.isShowAd()){
            adsContainer.setVisibility(View.GONE);
            return ;
        }
        adsContainer.setVisibility(View.VISIBLE);
        // Reserves 50 dp of height so the layout doesn't jump when the banner arrives.
        adsContainer.setMinimumHeight(dpiToPx(50, activity));
        try {
            // If the background can't be applied, the error is ignored and the banner still loads.
            adsContainer.setBackgroundResource(R.color.base_dark);
        }catch (Exception e){

        }

        AdListener adListener = new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(final LoadAdError adError) {
                Log.d(adTag, "The banner ad failed to load. " + adError.getCode() + adError.getMessage());
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdClicked() {
                // Stores now plus 15,000 ms under lastclickad, the same value
                // showAdmobInterstitialAd writes.
                helper.setLongPref("lastclickad",System.currentTimeMillis()+15*1000L);
                super.onAdClicked();
            }
        };
        // Create adView
        String adUnit = "ca-app-pub-0000000000000000/1111111111";
        AdView adView = new AdView(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            // Falls back to the fixed standard banner size if computing the adaptive size throws.
            adView.setAdSize(getSmartBannerSize(activity));
        }catch (Exception e){
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdUnitId(adUnit);
        adsContainer.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(adListener);
    }

    /**
     * Written only by activityResumed and activityPaused, so it is right only if activities call
     * those from their lifecycle methods.
     */
    private static boolean activityVisible;
    public static boolean isActivityVisible() {
        return activityVisible;
    }
    public static void activityResumed() {
        activityVisible = true;
    }
    public static void activityPaused() {
        activityVisible = false;
    }

    /**
     * Non-null from a successful load until the ad is shown or fails to show.
     */
    InterstitialAd interstitial;
    private static final String adTag = "MyAppAds";
    /**
     * True from the start of a load until the load callback succeeds or fails.
     */
    boolean isPopupAdmobLoading = false;
    /**
     * True from the moment the interstitial appears until it is dismissed.
     */
    public boolean isPopupShowing = false;
    public void loadAdmobInterstitialAd() {
        // Stops a second concurrent load and stops a load from replacing an ad that is ready but
        // not yet shown.
        if(isPopupAdmobLoading || interstitial !=null ) return;
        isPopupAdmobLoading = true;
        String adUnit  ="ca-app-pub-0000000000000000/2222222222";
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,adUnit, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        isPopupAdmobLoading = false;
                        // The ad is kept until showAdmobInterstitialAd displays it.
                        interstitial = ad;
                        Log.d(adTag, "The ad loaded!");
                        super.onAdLoaded(ad);
                    }

                    @Override
                    public void onAdFailedToLoad(final LoadAdError adError) {
                        isPopupAdmobLoading = false;
                        interstitial = null;
                        Log.d(adTag, "The ad failed to load. " + adError.getCode() + adError.getMessage());
                        super.onAdFailedToLoad(adError);
                    }
                });
    }
    /**
     * Returns early while the current date is before a fixed start date. The parse exception can't
     * occur for that constant pattern and string, but it is rethrown unchecked if it does. After
     * that, the ad shows if one is ready; otherwise a load starts, so a later call can show it.
     */
    public void showAdmobInterstitialAd(final Activity activity, final TrungstormsixHelper helper){
        try {
            String startDate = "04/09/2024";
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date startDay = dateFormat.parse(startDate);
            Date currentDate = new Date();
            if (currentDate.before(startDay)) {
                return;
            }
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
        if(interstitial!= null && !isPopupAdmobLoading)
        {
            // Registered before show so that the dismiss, fail and show events all reach this
            // callback.
            interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    isPopupAdmobLoading =false;
                    isPopupShowing = false;
                    // Preloads the next interstitial as soon as the current one closes.
                    loadAdmobInterstitialAd();
                    super.onAdDismissedFullScreenContent();
                    Log.d(adTag, "The ad was dismissed.");
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The failed ad is dropped, so the next call loads a new one.
                    interstitial = null;
                    Log.d(adTag, "The ad failed to load. " + adError.getCode() + adError.getMessage());
                    super.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isPopupShowing = true;
                    // Cleared on show so the same ad object is never shown again and the guard in
                    // loadAdmobInterstitialAd lets the next load through.
                    interstitial = null;
                    Log.d(adTag, "The ad was shown.");
                    super.onAdShowedFullScreenContent();
                }
            });

            interstitial.show(activity);
            // Written right after show is requested, whatever the show callbacks report later.
            helper.setLongPref("lastclickad",System.currentTimeMillis()+15*1000L);
            return;
        }
        else {
            // No ad is ready, so nothing is shown this time. A load starts unless one is already
            // running.
            loadAdmobInterstitialAd();
            return;
        }
    }

}
