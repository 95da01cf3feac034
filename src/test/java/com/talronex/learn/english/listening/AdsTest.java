/*
 * Checks ad and rating behaviour on real screens. The banner slot gets an AdView that stays empty,
 * and asking for an interstitial changes no state. The helper's show time, stored under
 * "lastclickad", and the network decide whether ads show. Both rate prompt buttons close the
 * screen, but just the negative one records "dontShowRate".
 */
package com.talronex.learn.english.listening;

import android.app.AlertDialog;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class AdsTest extends AppTestBase {

    @Test
    public void bannerSlotHoldsTheStandInsUnfilledAdAndNoInterstitialEverShows() {
        GrammarLessonActivity screen = open(GrammarLessonActivity.class);
        LinearLayout slot = screen.findViewById(R.id.adView);
        assertEquals(1, slot.getChildCount());
        // The AdView holds no child views, so no ad was filled into it.
        assertEquals(0, ((AdView) slot.getChildAt(0)).getChildCount());
        app().showAdmobInterstitialAd(screen, new TrungstormsixHelper(screen));
        settle();
        assertNull(app().interstitial);
        assertFalse(app().isPopupAdmobLoading);
        assertFalse(app().isPopupShowing);
        // 0 is the default, so the interstitial call stored no show time.
        assertEquals(0L, prefs().getLong("lastclickad", 0));
    }

    @Test
    public void adsWaitForTheNextShowTimeAndTheNetwork() {
        GrammarLessonActivity screen = open(GrammarLessonActivity.class);
        TrungstormsixHelper helper = new TrungstormsixHelper(screen);
        assertTrue(helper.isShowPopup());
        helper.setNextShowAd();
        // setNextShowAd stores a future time; the check allows 20 to 25 seconds ahead of now.
        long wait = prefs().getLong("lastclickad", 0) - System.currentTimeMillis();
        assertTrue(wait > 20000 && wait <= 25000);
        assertFalse(helper.isShowAd());
        assertFalse(helper.isShowPopup());
        screen = open(GrammarLessonActivity.class);
        // A screen opened inside the wait leaves its ad slot empty, unlike the first test's single
        // AdView.
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.adView)).getChildCount());
        // Moving the stored time 1 ms into the past ends the wait.
        prefs().edit().putLong("lastclickad", System.currentTimeMillis() - 1).commit();
        assertTrue(helper.isShowAd());
        DictionaryDialogTest.offline();
        assertFalse(helper.isShowAd());
    }

    @Test
    public void rateNeverStopsThePromptForGoodAndLaterOnlyClosesTheScreen() {
        MainActivity main = open(MainActivity.class);
        new TrungstormsixHelper(main).rateUsFinish(main.getPackageName());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(main.isFinishing());
        // The neutral button closes the screen but leaves the flag at its default 0.
        assertEquals(0, prefs().getInt("dontShowRate", 0));
        main = open(MainActivity.class);
        new TrungstormsixHelper(main).rateUsFinish(main.getPackageName());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertEquals(1, prefs().getInt("dontShowRate", 0));
        prefs().edit().putInt("back_count", 10).commit();
        main = open(MainActivity.class);
        main.onBackPressed();
        // With back_count 10 and the flag set, Back opens no new prompt: the latest dialog is
        // still the earlier one.
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }
}
