/*
 * Runs DownloadListeningService against the StubServer and checks what it writes to the app's
 * listening tables. The service is reported running first, since the answers are delivered only
 * then. The tests sleep in real time before settling so the service's delayed sync can finish.
 */
package com.talronex.learn.english.listening;

import android.app.ActivityManager;
import android.content.ComponentName;

import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDialog;
import com.talronex.learn.english.listening.entities.ListeningCatDialogDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.service.DownloadListeningService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.talronex.learn.english.listening.ListeningDialogsTest.date;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DownloadListeningServiceTest extends AppTestBase {

    /** The system reports the service running (Ion delivers a service's answers only then). */
    static void reportRunning() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app(), DownloadListeningService.class);
        shadowOf(app().getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
    }

    @Test
    public void theLastOpenedCategoryGetsItsNewerLessonsLinkedOnce() throws Exception {
        DaoSession db = app().getDaoSession();
        db.getListeningCatDao().insert(new ListeningCat(2L, "Travel", 1, 0));
        db.getListeningCatDao().insert(new ListeningCat(1L, "Daily life", 1, 0));
        // Dialog 1 is already stored, and dialog 2 is linked to category 1 but not stored. The
        // sync has to add dialog 2 without a second link and leave dialog 1's title alone.
        db.getListeningDialogDao().insert(new ListeningDialog(1L, "Old title", "", "", "", "", "", 0, 1, 0, 0L,
                date("2024-04-01 09:00:00"), false));
        db.getListeningCatDialogDao().insert(new ListeningCatDialog(null, 1L, 1L, 0));
        db.getListeningCatDialogDao().insert(new ListeningCatDialog(null, 1L, 2L, 0));
        // Category 1 is the last opened one, so category 2, though inserted first, gets no links.
        prefs().edit().putLong("listeningLearningCatId", 1L).commit();

        reportRunning();
        Robolectric.buildService(DownloadListeningService.class).create().startCommand(0, 1);
        // A real-time wait of 21 seconds, after which settle runs what the answers posted to the
        // main looper.
        Thread.sleep(21000);
        settle();

        assertEquals("Old title", db.getListeningDialogDao().load(1L).getTitle());
        assertEquals("Lunch time", db.getListeningDialogDao().load(2L).getTitle());
        assertEquals("How many people speak?", db.getListeningQuestionDao().load(25L).getQuestion());
        // Dialog 3 arrives from the sync but is stored unpublished.
        assertEquals(0, db.getListeningDialogDao().load(3L).getPublished());
        // Exactly one link each for dialogs 1 to 3, so the existing links were not duplicated.
        for (long dialog = 1; dialog <= 3; dialog++) {
            assertEquals(1, db.getListeningCatDialogDao().queryBuilder()
                    .where(ListeningCatDialogDao.Properties.CatId.eq(1L))
                    .where(ListeningCatDialogDao.Properties.DialogId.eq(dialog)).count());
        }
        assertEquals(0, db.getListeningCatDialogDao().queryBuilder()
                .where(ListeningCatDialogDao.Properties.CatId.eq(2L)).count());
    }

    @Test
    public void withNoCategoryStoredTheFirstOneSyncsAndAStoppedServiceSyncsNoMore() throws Exception {
        DaoSession db = app().getDaoSession();
        db.getListeningCatDao().insert(new ListeningCat(1L, "Daily life", 1, 0));
        reportRunning();
        Robolectric.buildService(DownloadListeningService.class).create()
                .startCommand(0, 1).startCommand(0, 2).destroy();
        Thread.sleep(6000);
        Robolectric.buildService(DownloadListeningService.class).create().startCommand(0, 1);
        Thread.sleep(15000);
        settle();
        // 21 seconds after the destroyed service started, and 15 after the new one, dialog 2 is
        // still missing.
        assertNull(db.getListeningDialogDao().load(2L));

        Thread.sleep(7000);
        settle();
        // After 7 more seconds, 22 in all, the new service's sync has stored it.
        assertEquals("Lunch time", db.getListeningDialogDao().load(2L).getTitle());
    }
}
