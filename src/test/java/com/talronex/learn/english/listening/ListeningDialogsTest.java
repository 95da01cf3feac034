/*
 * Tests the lesson list of a listening category: the weekly sync from the fake server, the stored
 * order, search, like votes and favorites. openCat goes through the synced categories screen, taps
 * the row whose ListeningCat has the wanted id and opens the intent that tap started. reopen opens
 * the list straight from a cat_id extra, so later visits use what the first visit stored. titles
 * reads the lesson title of each row, and date parses the server's "yyyy-MM-dd HH:mm:ss" form in
 * the default time zone.
 */
package com.talronex.learn.english.listening;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDialog;
import com.talronex.learn.english.listening.entities.ListeningCatDialogDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;
import com.talronex.learn.english.listening.listening.ListListeningCatsActivity;
import com.talronex.learn.english.listening.listening.ListListeningDialogsActivity;
import com.talronex.learn.english.listening.listening.ListeningActivity;
import com.talronex.learn.english.listening.models.CatModel;
import com.talronex.learn.english.listening.service.DownloadListeningService;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;

import static com.talronex.learn.english.listening.ListeningCatsTest.rows;
import static com.talronex.learn.english.listening.ListeningCatsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListeningDialogsTest extends AppTestBase {

    /** The lessons of category id, opened by a tap in the synced categories. */
    static ListListeningDialogsActivity openCat(long id) {
        ListListeningCatsActivity cats = ListeningCatsTest.openCats();
        ListView list = cats.findViewById(R.id.listCats);
        // Starting at 1 skips the copy of the seventeenth category placed at position 0, so the
        // tap lands on the regular row.
        for (int i = 1; i < list.getCount(); i++) {
            if (((ListeningCat) list.getItemAtPosition(i)).getId() == id) list.performItemClick(null, i, i);
        }
        // The intent started by the tap carries the category's cat_id into the lesson list.
        return open(ListListeningDialogsActivity.class, next(cats));
    }

    static ListListeningDialogsActivity reopen(long catId) {
        return open(ListListeningDialogsActivity.class, intent(ListListeningDialogsActivity.class).putExtra("cat_id", catId));
    }

    static java.util.List<String> titles(ListListeningDialogsActivity screen) {
        return rows(screen.findViewById(R.id.listLessons), R.id.lessonTitle);
    }

    static Date date(String text) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
    }

    @Test
    public void aCategoryListsItsPublishedLessonsAfterTheWeeklySync() {
        ListListeningDialogsActivity screen = openCat(1);
        // Lesson 2, Lunch time, has the newest update date and comes before lesson 1; lesson 3 is
        // not among the published ones.
        assertEquals(Arrays.asList("Lunch time", "Good morning"), titles(screen));
        DaoSession db = app().getDaoSession();
        // The sync stores each lesson's questions together with the lessons and the category's
        // lesson count.
        assertEquals("Who speaks first?", db.getListeningQuestionDao().load(11L).getQuestion());
        assertEquals(2, db.getListeningCatDao().load(1L).getLessonCount());
        // The next sync is set one week ahead, 7 × 24 × 3600 × 1000 = 604800000 ms; the lower
        // bound leaves 800 seconds for the test itself to run.
        long week = prefs().getLong("nextSyncListeningDialogs_1", 0) - System.currentTimeMillis();
        assertTrue(week > 604000000L && week <= 604800000L);
        // Opening a category records it as the one being learned and starts the audio download
        // service.
        assertEquals(1L, prefs().getLong("listeningLearningCatId", -1));
        assertEquals(DownloadListeningService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        ListView list = screen.findViewById(R.id.listLessons);
        // Position 1 is the second row, Good morning, which opens lesson 1.
        list.performItemClick(null, 1, 1);
        android.content.Intent lesson = next(screen);
        assertEquals(ListeningActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(1L, lesson.getLongExtra("dialog_id", -1));
    }

    @Test
    public void theOrderIsStoredOnTheNextVisitAndSyncAsksOnlyForNewerLessons() throws Exception {
        openCat(1);
        ListeningDialogDao dao = app().getDaoSession().getListeningDialogDao();
        // These local edits show which stored values a later sync overwrites.
        ListeningDialog morning = dao.load(1L), evening = dao.load(3L);
        morning.setTitle("Changed");
        dao.update(morning);
        evening.setUpdated_at(date("2024-03-01 00:00:00"));
        dao.update(evening);

        // within the week: no sync, and the order shown is stored
        ListListeningDialogsActivity again = reopen(1);
        // Within the week nothing is synced, so lesson 3 keeps its local date; the order shown is
        // stored and flagged with cat_1_set_ordered.
        assertEquals(date("2024-03-01 00:00:00"), dao.load(3L).getUpdated_at());
        assertEquals(Arrays.asList("Lunch time", "Changed"), titles(again));
        assertEquals(1, prefs().getInt("cat_1_set_ordered", 0));

        // Sync asks for lessons newer than the newest stored one (lesson 2, 2024-04-05)
        shadowOf(again).clickMenuItem(R.id.sync);
        // Lesson 3 takes the server's newer date, while lesson 1 keeps its local title because it
        // is not newer than the newest stored lesson and is not fetched.
        settle();
        assertEquals(date("2024-04-10 18:00:00"), dao.load(3L).getUpdated_at());
        assertEquals("Changed", dao.load(1L).getTitle());

        // from now on the stored order, whatever the dates
        morning.setUpdated_at(date("2024-05-01 00:00:00"));
        dao.update(morning);
        // Lesson 1 now has the newest date yet stays second, as the stored order wins.
        assertEquals(Arrays.asList("Lunch time", "Changed"), titles(reopen(1)));
    }

    @Test
    public void searchListsTitleMatchesBeforeTextMatches() {
        ListListeningDialogsActivity screen = openCat(1);
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        ListView list = screen.findViewById(R.id.listLessons);
        // Lunch time matches by title and comes first; Good morning matches only in its text.
        search.setQuery("lunch", false);
        assertEquals(Arrays.asList("Lunch time", "Good morning"), titles(screen));
        // With two words only Good morning remains listed.
        search.setQuery("good ben", false);
        assertEquals(Arrays.asList("Good morning"), titles(screen));
        // A query with no match hides the list and shows the noData message.
        search.setQuery("evening", false);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Sorry, we can not find any lesson that you want to search at this time!",
                ((TextView) screen.findViewById(R.id.noData)).getText().toString());
        // An empty query restores the full list in its usual order.
        search.setQuery("", false);
        assertEquals(Arrays.asList("Lunch time", "Good morning"), titles(screen));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void aLikeVoteCountsOnTheServerAndFillsFavorites() {
        ListListeningDialogsActivity screen = openCat(1);
        ListView list = screen.findViewById(R.id.listLessons);
        // Row 1 is lesson 1; the like count is trimmed before parsing because the text may carry
        // spaces.
        View row = list.getAdapter().getView(1, null, list);
        TextView count = row.findViewById(R.id.tvNumbLike);
        int before = Integer.parseInt(count.getText().toString().trim());
        row.findViewById(R.id.imgGrmLike).performClick();
        settle();
        assertEquals(before + 1, Integer.parseInt(count.getText().toString().trim()));
        // The toast reports the count from before the vote.
        assertTrue(toast().startsWith("You and " + before + " others"));
        assertTrue(app().getDaoSession().getListeningDialogDao().load(1L).getLiked());

        // cat_id 0 lists the liked lessons.
        ListListeningDialogsActivity favorites = reopen(0);
        assertEquals(Arrays.asList("Good morning"), titles(favorites));
        list = favorites.findViewById(R.id.listLessons);
        // A second like tap in favorites removes the lesson, and the next visit shows the
        // empty-favorites message.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgGrmLike).performClick();
        settle();
        assertEquals("This lesson is removed from your favorites!", toast());
        favorites = reopen(0);
        assertEquals(0, titles(favorites).size());
        assertEquals(favorites.getString(R.string.no_favorite_lesson),
                ((TextView) favorites.findViewById(R.id.noData)).getText().toString());
    }

    @Test
    public void aFailedVoteLeavesTheLessonAsStored() {
        ListListeningDialogsActivity screen = openCat(1);
        ListeningDialogDao dao = app().getDaoSession().getListeningDialogDao();
        // Lesson 99 exists only locally, so the server refuses its vote and liked stays false.
        dao.insert(new ListeningDialog(99L, "Not on the server", "", "", "", "", "", 0, 1, 0, 0L, new Date(), false));
        screen.setVote(99L, new ImageView(screen), new TextView(screen));
        settle();
        assertFalse(dao.load(99L).getLiked());
    }

    @Test
    public void theStoredOrderHoldsAfterTheDateOrderWasAskedFor() {
        openCat(1);
        ListeningCatDialogDao links = app().getDaoSession().getListeningCatDialogDao();
        // Setting each link's order to its lesson id puts lesson 1 before lesson 2 in the stored
        // order, the reverse of date order.
        for (ListeningCatDialog link : links.loadAll()) {
            link.setOrder(link.getDialogId().intValue());
            links.update(link);
        }
        CatModel model = new CatModel(app(), 1L);
        // getPublishDialogs keeps date order while getPublishOrderDialogs follows the stored
        // order.
        assertEquals("Lunch time", model.getPublishDialogs().get(0).getTitle());
        assertEquals("Good morning", model.getPublishOrderDialogs().get(0).getTitle());
    }

    @Test
    public void anIsoUpdateTimeIsReadAsUtcWithItsMilliseconds() {
        // Category 2's lesson 4 comes from the server with an ISO time carrying milliseconds and a
        // Z suffix, which must be stored as that UTC instant.
        openCat(2);
        assertEquals(Date.from(Instant.parse("2024-04-02T08:30:00.500Z")),
                app().getDaoSession().getListeningDialogDao().load(4L).getUpdated_at());
    }
}
