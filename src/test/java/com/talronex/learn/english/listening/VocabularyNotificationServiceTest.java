/*
 * Tests the vocabulary reminder service. At hour 7 it posts a notification for a word of the
 * stored category that opens the word's detail. It posts nothing while a screen is visible or once
 * noted is set, clears noted at hour 15, and at hour 22 fetches the words of an empty category
 * instead of notifying. Each test fixes the default time zone so the current hour is known, lists
 * the service as running, starts it, and polls the main looper until the expected result appears.
 */
package com.talronex.learn.english.listening;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.talronex.learn.english.listening.entities.PicVocCatVocDao;
import com.talronex.learn.english.listening.picvoc.ListPicVocVocsActivity;
import com.talronex.learn.english.listening.picvoc.PicVocCatsActivity;
import com.talronex.learn.english.listening.picvoc.PicVocVocActivity;
import com.talronex.learn.english.listening.service.VocabularyNotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The reminder reads the hour from Calendar in the default time zone: the tests set that zone. */
public class VocabularyNotificationServiceTest extends AppTestBase {

    /**
     * Saved before and restored after each test, because hourIs changes the JVM-wide default zone
     * that later tests would otherwise inherit.
     */
    private TimeZone zone;

    @Before
    public void keepZone() {
        zone = TimeZone.getDefault();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A default time zone in which it is now half past hour. */
    private static void hourIs(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // This is the offset in minutes from UTC that makes local time hour:30, wrapped into
        // 0..1439 and then kept within ±12 hours. For example, at 13:10 UTC with hour 7: 450 − 790
        // = −340, floorMod gives 1100, and since 1100 > 720 it becomes −340, i.e. UTC−5:40, where
        // it is 7:30. Half past leaves a margin so the hour does not change during the test.
        int offset = Math.floorMod(hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE), 1440);
        TimeZone.setDefault(new SimpleTimeZone((offset > 720 ? offset - 1440 : offset) * 60000, "test"));
    }

    /**
     * Starts the service, listed as running as Android lists it (Ion answers a service only then);
     * its first check runs a second later, on its timer's thread.
     */
    private static void startReminder() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), VocabularyNotificationService.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        Robolectric.buildService(VocabularyNotificationService.class).create().startCommand(0, 1);
    }

    private static Notification reminder() {
        // Notification id 1 is the one read, and null means none has been posted.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /** Runs the main looper for two seconds, then until done, for at most five in all. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // done is not consulted for the first 20 steps of 100 ms, so the service's delayed first
        // check has had time to run. The loop stops after 50 steps, and the final idle runs
        // anything posted during the last sleep.
        for (int i = 0; i < 50 && !(i >= 20 && done.getAsBoolean()); i++) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    private static int noted() {
        return prefs().getInt("noted", 0);
    }

    @Test
    public void aReminderHourNotifiesARandomWordThatOpensItsDetail() throws InterruptedException {
        // The words screen syncs category 1 and stores it as the reminder's category. It is then
        // paused so that no screen counts as visible.
        PicVocTest.openWords(1L).pause();
        hourIs(7);
        startReminder();
        waitFor(() -> reminder() != null);
        Notification notification = reminder();
        assertEquals(1, noted());
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PicVocVocActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("cat_id", -1));
        PicVocVocActivity detail = open(PicVocVocActivity.class, intent);
        // Opened from the reminder, the detail screen has the general title, and the word it shows
        // is the word quoted in the notification title.
        assertEquals("Vocabulary", detail.getTitle().toString());
        assertEquals("Remember '" + PicVocTest.text(detail.getWindow().getDecorView(), R.id.voc) + "' mean?",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void noReminderWhileAScreenIsVisibleOnceNotedOrOutsideTheHours() throws InterruptedException {
        ActivityController<ListPicVocVocsActivity> words = PicVocTest.openWords(1L);
        hourIs(11);
        startReminder();
        // done is always true here, but the loop still runs its two-second minimum, long enough
        // for the first check.
        waitFor(() -> true);
        assertNull(reminder());
        assertEquals(0, noted());

        words.pause();
        // With the screen now paused but noted already 1, the service must still post nothing.
        prefs().edit().putInt("noted", 1).commit();
        startReminder();
        waitFor(() -> true);
        assertNull(reminder());

        // At hour 15 the service posts nothing and noted returns to 0, which the wait condition
        // watches for.
        hourIs(15);
        startReminder();
        waitFor(() -> noted() == 0);
        assertEquals(0, noted());
        assertNull(reminder());
    }

    @Test
    public void anEmptyCategoryIsFetchedInsteadOfNotified() throws InterruptedException {
        ActivityController<PicVocCatsActivity> cats = Robolectric.buildActivity(PicVocCatsActivity.class,
                intent(PicVocCatsActivity.class)).setup();
        settle();
        cats.pause();
        // Only the categories screen has run, so category 2 has no linked words. The service must
        // fetch its two words, set noted, and post no notification.
        prefs().edit().putLong("picvoc_cat_id", 2L).commit();
        hourIs(22);
        startReminder();
        PicVocCatVocDao links = app().getDaoSession().getPicVocCatVocDao();
        waitFor(() -> links.queryBuilder().where(PicVocCatVocDao.Properties.CatId.eq(2L)).count() == 2);
        assertEquals(2, links.queryBuilder().where(PicVocCatVocDao.Properties.CatId.eq(2L)).count());
        assertEquals("rain", PicVocTest.stored(5L).getVoc());
        assertNull(reminder());
        assertEquals(1, noted());
    }
}
