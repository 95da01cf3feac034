/*
 * Tests the picture-vocabulary screens end to end against the app's DAO session. It covers
 * category sync and its delay, word sync that updates, deletes and links, the like toggle on list
 * rows and on the detail screen, refused votes, image caching, and the start of the reminder
 * service. Helpers either seed category 1 directly through the DAOs or open the screens so their
 * own sync fills the database. Storing a far-future next-sync time in the preferences before
 * opening a screen holds its automatic sync back, so seeded rows are shown as stored.
 */
package com.talronex.learn.english.listening;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.PicVocCat;
import com.talronex.learn.english.listening.entities.PicVocCatVoc;
import com.talronex.learn.english.listening.entities.PicVocCatVocDao;
import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.picvoc.ListPicVocVocsActivity;
import com.talronex.learn.english.listening.picvoc.PicVocCatsActivity;
import com.talronex.learn.english.listening.picvoc.PicVocVocActivity;
import com.talronex.learn.english.listening.service.VocabularyNotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicVocTest extends AppTestBase {

    /**
     * A next-sync time far beyond any clock reading. Stored under a sync key, it makes the screen
     * treat that sync as not yet due.
     */
    static final long LATER = Long.MAX_VALUE / 2;

    /** The categories synced from the categories screen, then the words screen of cat (resumed). */
    static ActivityController<ListPicVocVocsActivity> openWords(long cat) {
        open(PicVocCatsActivity.class);
        // setup() drives the activity through create, start and resume. The controller is returned
        // so callers can pause the screen later, as the reminder tests do to leave no screen
        // visible.
        ActivityController<ListPicVocVocsActivity> words = Robolectric.buildActivity(ListPicVocVocsActivity.class,
                intent(ListPicVocVocsActivity.class).putExtra("cat_id", cat)).setup();
        settle();
        return words;
    }

    /**
     * Builds each row fresh through the adapter and reads one TextView from it, so texts come back
     * in adapter order. An empty adapter yields an empty list.
     */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(text(list.getAdapter().getView(i, null, list), textId));
        return texts;
    }

    static String text(View view, int id) {
        // The text is trimmed, so leading or trailing spaces in the shown value do not affect
        // comparisons.
        return ((TextView) view.findViewById(id)).getText().toString().trim();
    }

    /** The word as the database holds it (the session's cache dropped). */
    static PicVocVoc stored(long id) {
        app().getDaoSession().clear();
        // load returns null for an id that is not in the table, which is how the tests check that
        // a word was deleted.
        return app().getDaoSession().getPicVocVocDao().load(id);
    }

    static List<Long> linked(long cat) {
        List<Long> ids = new ArrayList<>();
        for (PicVocCatVoc link : app().getDaoSession().getPicVocCatVocDao().queryBuilder()
                .where(PicVocCatVocDao.Properties.CatId.eq(cat)).list()) ids.add(link.getVocId());
        // The ids are sorted so the result compares with an ordered list whatever order the query
        // returns. A duplicate link would show up as a repeated id.
        Collections.sort(ids);
        return ids;
    }

    /** Category 1 stored with the given words linked to it, and no word sync due. */
    static void seed(PicVocVoc... vocs) {
        DaoSession session = app().getDaoSession();
        // The category and its links use fixed ids, and inserting a key that is already present
        // fails. seed is therefore called at most once in a test.
        PicVocCat cat = new PicVocCat();
        cat.setId(1L);
        cat.setTitle("Fruit");
        cat.setPublished(1);
        session.getPicVocCatDao().insert(cat);
        for (PicVocVoc voc : vocs) {
            session.getPicVocVocDao().insert(voc);
            PicVocCatVoc link = new PicVocCatVoc();
            link.setCatId(1L);
            link.setVocId(voc.getId());
            session.getPicVocCatVocDao().insert(link);
        }
    }

    static PicVocVoc voc(long id, String word, String image, boolean liked) {
        // All other constructor values are fixed, so seeded words differ only by id, text, image
        // and liked flag.
        return new PicVocVoc(id, word, "", image, "noun", "", "mean", "", 0, 1, null, liked);
    }

    @Test
    public void categoriesSyncUnderFavoritesAndOpenTheirWords() {
        PicVocCatsActivity cats = open(PicVocCatsActivity.class);
        ListView list = cats.findViewById(R.id.listCats);
        // The favourites row comes first, ahead of the synced categories. The sync stores a word
        // count of 2 for category 1 and a published value of 0 for category 3.
        assertEquals(Arrays.asList("Favorite Vocabularies", "Fruit", "Weather"), rows(list, R.id.catTitle));
        assertEquals(2, app().getDaoSession().getPicVocCatDao().load(1L).getNumVoc());
        assertEquals(0, app().getDaoSession().getPicVocCatDao().load(3L).getPublished());
        // Position 1 is the first synced category and opens its words with cat_id 1. Position 0,
        // the favourites row, opens the words screen with cat_id 0.
        list.performItemClick(null, 1, 1);
        Intent words = next(cats);
        assertEquals(ListPicVocVocsActivity.class.getName(), words.getComponent().getClassName());
        assertEquals(1L, words.getLongExtra("cat_id", -1));
        list.performItemClick(null, 0, 0);
        assertEquals(0L, next(cats).getLongExtra("cat_id", -1));
    }

    @Test
    public void categorySyncWaitsTwoDaysUnlessTheSyncItemIsTapped() {
        // With the next sync set far ahead, opening the screen runs no sync and only the
        // favourites row shows. Tapping the sync menu item syncs anyway and stores a new next-sync
        // time that is earlier than LATER.
        prefs().edit().putLong("nextSynPicVocCats", LATER).commit();
        PicVocCatsActivity cats = open(PicVocCatsActivity.class);
        ListView list = cats.findViewById(R.id.listCats);
        assertEquals(Collections.singletonList("Favorite Vocabularies"), rows(list, R.id.catTitle));
        shadowOf(cats).clickMenuItem(R.id.sync);
        settle();
        assertEquals(Arrays.asList("Favorite Vocabularies", "Fruit", "Weather"), rows(list, R.id.catTitle));
        assertTrue(prefs().getLong("nextSynPicVocCats", LATER) < LATER);
    }

    @Test
    public void wordsSyncShowWithCachedImagesStartTheReminderAndTakeALike() {
        ListPicVocVocsActivity words = openWords(1L).get();
        ListView list = words.findViewById(R.id.listLessons);
        assertEquals(Arrays.asList("apple", "cherry"), rows(list, R.id.lessonTitle));
        // Opening a category's words stores its id under picvoc_cat_id, the value the reminder
        // tests later set to pick a category, and starts VocabularyNotificationService.
        assertEquals(1L, prefs().getLong("picvoc_cat_id", 0));
        assertEquals(VocabularyNotificationService.class.getName(),
                shadowOf(words).getNextStartedService().getComponent().getClassName());
        // The sync writes the apple picture under images/ inside the helper's file directory.
        assertTrue(new File(TrungstormsixHelper.getFileDir(words), "images/apple.png").isFile());

        View row = list.getAdapter().getView(0, null, list);
        // The count is read from the database first rather than assumed. If n likes are stored,
        // one tap must give n+1 and liked true, and a second tap must bring back n and liked
        // false.
        int before = stored(1L).getNumb_liked();
        row.findViewById(R.id.imgGrmLike).performClick();
        settle();
        assertEquals(String.valueOf(before + 1), text(row, R.id.tvNumbLike));
        assertTrue(stored(1L).getLiked());
        assertEquals(before + 1, stored(1L).getNumb_liked());
        row.findViewById(R.id.imgGrmLike).performClick();
        settle();
        assertFalse(stored(1L).getLiked());
        assertEquals(before, stored(1L).getNumb_liked());
    }

    @Test
    public void wordSyncUpdatesDeletesByStatusKeepsTheLikeAndLinksOnce() {
        seed(voc(1L, "aple", "apple.png", true), voc(3L, "lemmon", "apple.png", false));
        ListPicVocVocsActivity words = open(ListPicVocVocsActivity.class,
                intent(ListPicVocVocsActivity.class).putExtra("cat_id", 1L));
        // Opening the screen syncs: word 1 takes the server's spelling yet keeps its local like,
        // word 3 is removed, and word 2 is added with its audio. The category then links exactly
        // words 1 and 2.
        assertEquals("apple", stored(1L).getVoc());
        assertTrue(stored(1L).getLiked());
        assertNull(stored(3L));
        assertEquals("silence.wav", stored(2L).getAudio());
        assertEquals(Arrays.asList(1L, 2L), linked(1L));
        // A second sync through the menu must not add duplicate links, so the sorted ids stay 1
        // and 2.
        shadowOf(words).clickMenuItem(R.id.sync);
        settle();
        assertEquals(Arrays.asList(1L, 2L), linked(1L));

        // With cat_id 0 only liked words are listed, so the liked word 1 is the single row, and
        // tapping it opens a detail screen showing that word.
        ListPicVocVocsActivity liked = open(ListPicVocVocsActivity.class,
                intent(ListPicVocVocsActivity.class).putExtra("cat_id", 0L));
        ListView list = liked.findViewById(R.id.listLessons);
        assertEquals(Collections.singletonList("apple"), rows(list, R.id.lessonTitle));
        list.performItemClick(null, 0, 0);
        PicVocVocActivity detail = open(PicVocVocActivity.class, next(liked));
        assertEquals("apple", text(detail.getWindow().getDecorView(), R.id.voc));
    }

    @Test
    public void aVoteTheServerRefusesChangesNothing() {
        seed(voc(99L, "pear", "apple.png", false));
        // The key ends in the category id, matching the screen's cat_id of 1, so this category's
        // word sync is held off and word 99 stays as seeded.
        prefs().edit().putLong("nextSyncPicVocVocs_1", LATER).commit();
        ListPicVocVocsActivity words = open(ListPicVocVocsActivity.class,
                intent(ListPicVocVocsActivity.class).putExtra("cat_id", 1L));
        ListView list = words.findViewById(R.id.listLessons);
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.imgGrmLike).performClick();
        settle();
        assertEquals("0", text(row, R.id.tvNumbLike));
        assertFalse(stored(99L).getLiked());

        // The detail screen, opened directly at position 0 of category 1, shows the same word and
        // must also leave it unchanged when its like is refused.
        PicVocVocActivity detail = open(PicVocVocActivity.class, intent(PicVocVocActivity.class)
                .putExtra("cat_id", 1L).putExtra("position", 0));
        View screen = detail.getWindow().getDecorView();
        screen.findViewById(R.id.imgVocLike).performClick();
        settle();
        assertEquals("0", text(screen, R.id.tvNumbLike));
        assertFalse(stored(99L).getLiked());
    }

    @Test
    public void imagesAreCachedUnderImagesWithoutTheirNewFolderAndNeverOutside() {
        // One image path carries a new/ folder and the other climbs out with ../. The first must
        // be cached as images/sky.png, and the second must not be written in the file directory
        // itself.
        seed(voc(97L, "cloud", "new/sky.png", false), voc(98L, "stone", "../escape.png", false));
        prefs().edit().putLong("nextSyncPicVocVocs_1", LATER).commit();
        ListPicVocVocsActivity words = open(ListPicVocVocsActivity.class,
                intent(ListPicVocVocsActivity.class).putExtra("cat_id", 1L));
        String dir = TrungstormsixHelper.getFileDir(words);
        assertTrue(new File(dir, "images/sky.png").isFile());
        assertFalse(new File(dir, "escape.png").exists());
    }

    /**
     * Native graphics mode gives the decoded bitmap real pixels, so the colour check below can see
     * the cached picture.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void wordDetailOpensAtItsListPositionAndTakesALike() {
        ListPicVocVocsActivity words = openWords(1L).get();
        ((ListView) words.findViewById(R.id.listLessons)).performItemClick(null, 1, 1);
        Intent intent = next(words);
        // The tap on row 1 passes both the category and the list position, so the detail screen
        // opens on cherry, the second listed word.
        assertEquals(1L, intent.getLongExtra("cat_id", -1));
        assertEquals(1, intent.getIntExtra("position", -1));
        PicVocVocActivity detail = open(PicVocVocActivity.class, intent);
        View screen = detail.getWindow().getDecorView();
        assertEquals("cherry - English Vocabulary", detail.getTitle().toString());
        assertEquals("cherry", text(screen, R.id.voc));
        assertEquals("a small round red fruit with a stone", text(screen, R.id.meaning));
        assertEquals("Cherries grow on trees.", text(screen, R.id.examples));
        // the picture decoded from the file cached under images/ (the server's red apple)
        Bitmap picture = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.vocImage)).getDrawable()).getBitmap();
        // The pixel is taken at the centre, so edges or scaling of the image do not affect the
        // check.
        assertEquals(Color.rgb(200, 40, 40), picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2));

        int before = stored(2L).getNumb_liked();
        screen.findViewById(R.id.imgVocLike).performClick();
        settle();
        assertEquals(String.valueOf(before + 1), text(screen, R.id.tvNumbLike));
        assertTrue(stored(2L).getLiked());
        screen.findViewById(R.id.imgVocLike).performClick();
        settle();
        assertEquals(before, stored(2L).getNumb_liked());
        assertFalse(stored(2L).getLiked());
    }

    @Test
    public void aManualSyncReloadsTheListedWords() {
        // Both words keep their seeded spellings until the menu sync replaces them with the
        // server's words, in the order the list then shows.
        seed(voc(1L, "aple", "apple.png", false), voc(3L, "lemmon", "apple.png", false));
        prefs().edit().putLong("nextSyncPicVocVocs_1", LATER).commit();
        ListPicVocVocsActivity words = open(ListPicVocVocsActivity.class,
                intent(ListPicVocVocsActivity.class).putExtra("cat_id", 1L));
        ListView list = words.findViewById(R.id.listLessons);
        assertEquals(Arrays.asList("aple", "lemmon"), rows(list, R.id.lessonTitle));
        shadowOf(words).clickMenuItem(R.id.sync);
        settle();
        assertEquals(Arrays.asList("apple", "cherry"), rows(list, R.id.lessonTitle));
    }
}
