/*
 * Checks the grammar screens end to end against the shared StubServer. It covers Back on the home
 * screen with its rate counters, the category list and its two-day resync, and the lesson list
 * with likes and its favourites view. It also covers one lesson whose tapped word opens the
 * dictionary, and the tests list with stored scores and its reload. List rows are read by asking
 * the adapter, unwrapped from any header or footer wrapper, for fresh views. State left on the
 * server, such as a like count, is put back because later tests share it.
 */
package com.talronex.learn.english.listening;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.learn.english.listening.entities.GrammarCatLesson;
import com.talronex.learn.english.listening.entities.GrammarLesson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's Back, grammar categories, lessons, a lesson, the tests list. */
public class GrammarLessonsTest extends AppTestBase {

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView counts only if it is itself visible; groups are walked whatever their
        // visibility, so a visible child of a hidden group still appears.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Unwrapping makes positions count from the first data row, not from a header view.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    static View row(ListView list, int position) {
        // Each call builds a new row view from the adapter, not the one on screen, so assertions
        // read the state the adapter gives at that moment.
        return rows(list).getView(position, null, list);
    }

    static void click(ListView list, int position) {
        // The position also serves as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    static Intent extra(Class<?> cls, String name, long value) {
        return intent(cls).putExtra(name, value);
    }

    @Test
    public void backOutsideTheRateWindowOrAfterNeverClosesAndCounts() {
        // Each pair sets back_count and dontShowRate; 2 and 35 with the flag unset, and 10 with it
        // set, all end without a dialog.
        int[][] cases = {{2, 0}, {35, 0}, {10, 1}};   // back_count, dontShowRate
        for (int[] c : cases) {
            prefs().edit().putInt("back_count", c[0]).putInt("dontShowRate", c[1]).commit();
            MainActivity main = open(MainActivity.class);
            main.onBackPressed();
            assertTrue(main.isFinishing());
            // null means no AlertDialog was shown in this test so far.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // Each Back stores the count plus one, e.g. 35 becomes 36.
            assertEquals(c[0] + 1, prefs().getInt("back_count", 0));
        }
    }

    @Test
    public void categoriesSyncUnderFavoritesAndOpenTheirLessons() {
        ListGrammarCatsActivity cats = open(ListGrammarCatsActivity.class);
        ListView list = cats.findViewById(R.id.listCats);
        assertEquals(4, rows(list).getCount());
        // The fixed favourites row comes first, then the three categories from the server in its
        // order.
        assertEquals(Arrays.asList("Favorite Lessons", "Tenses", "Articles", "Prepositions"),
                Arrays.asList(texts(row(list, 0)).get(0), texts(row(list, 1)).get(0), texts(row(list, 2)).get(0), texts(row(list, 3)).get(0)));
        click(list, 2);
        Intent next = next(cats);
        assertEquals(ListGrammarLessonsActivity.class.getName(), next.getComponent().getClassName());
        // Row 2 is Articles, and its id 2 is passed as cat_id.
        assertEquals(2, next.getLongExtra("cat_id", -1));
        shadowOf(cats).clickMenuItem(R.id.share);
        // The share item starts a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, next(cats).getAction());
    }

    @Test
    public void categoriesResyncOnlyAfterTwoDaysOrFromTheSyncItem() {
        open(ListGrammarCatsActivity.class);
        long due = prefs().getLong("nextSynGrammarcCats", 0) - System.currentTimeMillis();
        // 172800000 ms is two days; the lower bound leaves 100 seconds for the screen to open.
        assertTrue(due > 172700000L && due <= 172800000L);
        app().getDaoSession().getGrammarCatDao().deleteAll();
        ListGrammarCatsActivity cats = open(ListGrammarCatsActivity.class);
        ListView list = cats.findViewById(R.id.listCats);
        // Inside the two days the emptied table is not refilled, which leaves just the favourites
        // row.
        assertEquals(1, rows(list).getCount());
        shadowOf(cats).clickMenuItem(R.id.sync);
        settle();
        // The sync item fetches at once, whatever the stored due time.
        assertEquals(4, rows(list).getCount());
        app().getDaoSession().getGrammarCatDao().deleteAll();
        // A due time 1 ms in the past makes the next open sync again.
        prefs().edit().putLong("nextSynGrammarcCats", System.currentTimeMillis() - 1).commit();
        cats = open(ListGrammarCatsActivity.class);
        assertEquals(4, rows((ListView) cats.findViewById(R.id.listCats)).getCount());
    }

    @Test
    public void lessonsSyncAndALikeListsTheLessonUnderFavorites() {
        // Opens the category list first, which syncs the categories from the server.
        open(ListGrammarCatsActivity.class);
        ListGrammarLessonsActivity lessons = open(ListGrammarLessonsActivity.class, extra(ListGrammarLessonsActivity.class, "cat_id", 1));
        ListView list = lessons.findViewById(R.id.listLessons);
        assertEquals("Present simple", texts(row(list, 0)).get(0));
        View first = row(list, 0);
        // The shown count is trimmed before parsing; after the like it has to equal the number
        // exactly, e.g. 3 becomes "4".
        int before = Integer.parseInt(((TextView) first.findViewById(R.id.tvNumbLike)).getText().toString().trim());
        first.findViewById(R.id.imgGrmLike).performClick();
        settle();
        assertEquals(String.valueOf(before + 1), ((TextView) first.findViewById(R.id.tvNumbLike)).getText().toString());
        // Clearing the session's identity scope makes the load below read the stored flag from the
        // database, not a cached object.
        app().getDaoSession().clear();
        assertTrue(app().getDaoSession().getGrammarLessonDao().load(1L).getLiked());

        lessons.findViewById(R.id.btnToTest).performClick();
        Intent tests = next(lessons);
        assertEquals(ListGrammarTestActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals(1, tests.getLongExtra("cat_id", -1));

        // cat_id 0 lists the liked lessons, the list behind the favourites row.
        ListGrammarLessonsActivity liked = open(ListGrammarLessonsActivity.class, extra(ListGrammarLessonsActivity.class, "cat_id", 0));
        ListView likedList = liked.findViewById(R.id.listLessons);
        assertEquals(1, rows(likedList).getCount());
        assertEquals("Present simple", texts(row(likedList, 0)).get(0));
        first.findViewById(R.id.imgGrmLike).performClick();   // give the server its count back
        settle();
    }

    @Test
    public void aVoteStoresTheFlagOnlyWhenTheServerAnswers200() {
        open(ListGrammarCatsActivity.class);
        GrammarLesson unknown = new GrammarLesson();
        unknown.setId(999L);
        unknown.setTitle("Not on the server");
        unknown.setContent("");
        app().getDaoSession().getGrammarLessonDao().insert(unknown);
        GrammarCatLesson link = new GrammarCatLesson();
        link.setCatId(3L);
        link.setLessonId(999L);
        // Links the unknown lesson into category 3 so it appears in that list.
        app().getDaoSession().getGrammarCatLessonDao().insert(link);
        ListGrammarLessonsActivity lessons = open(ListGrammarLessonsActivity.class, extra(ListGrammarLessonsActivity.class, "cat_id", 3));
        ListView list = lessons.findViewById(R.id.listLessons);
        assertEquals(0, list.getFooterViewsCount());
        for (int i = 0; i < rows(list).getCount(); i++) {
            View view = row(list, i);
            // Just the row titled with the unknown lesson has its like clicked.
            if (texts(view).get(0).equals("Not on the server")) view.findViewById(R.id.imgGrmLike).performClick();
        }
        settle();
        app().getDaoSession().clear();
        // The server has no lesson 999, so its answer is not 200 and the flag stays false.
        assertFalse(app().getDaoSession().getGrammarLessonDao().load(999L).getLiked());
    }

    @Test
    public void aLessonShowsItsContentAndATappedWordOpensTheDictionary() {
        // No language stored yet, as for a new user: the dialog picks the locale's language.
        open(ListGrammarCatsActivity.class);
        ListGrammarLessonsActivity lessons = open(ListGrammarLessonsActivity.class, extra(ListGrammarLessonsActivity.class, "cat_id", 2));
        // The first lesson of category 2 has id 4.
        click((ListView) lessons.findViewById(R.id.listLessons), 0);
        Intent next = next(lessons);
        assertEquals(4, next.getLongExtra("lesson_id", -1));
        GrammarLessonActivity lesson = open(GrammarLessonActivity.class, next);
        assertEquals("A and an", ((TextView) lesson.findViewById(R.id.lessonTitle)).getText().toString());
        TextView content = lesson.findViewById(R.id.lessonContent);
        Spanned text = (Spanned) content.getText();
        assertTrue(text.toString().startsWith("Use an before a vowel sound"));
        int at = text.toString().indexOf("apple");
        // The span covering "apple" is clicked directly on the content view.
        text.getSpans(at, at + 5, ClickableSpan.class)[0].onClick(content);
        settle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("apple", ((com.rey.material.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.word)).getText().toString());
        // With no language stored, the dialog stored "en" with position 0 here.
        assertEquals("en", prefs().getString("lang", null));
        assertEquals(0, prefs().getInt("langPos", -1));
    }

    @Test
    public void testsListShowsPagesWithTheirStoredScores() {
        open(ListGrammarCatsActivity.class);
        // This key holds the score for category 1's first page, shown on row 0 below.
        prefs().edit().putInt("cat_test_1_0", 72).commit();
        ListGrammarTestActivity tests = open(ListGrammarTestActivity.class, extra(ListGrammarTestActivity.class, "cat_id", 1));
        ListView list = tests.findViewById(R.id.listTests);
        assertEquals(2, rows(list).getCount());   // 20 questions, 15 a page
        // A page with a stored score shows it before its title; the second page has none stored
        // and shows just its title.
        assertEquals(Arrays.asList("72%", "Test 1"), texts(row(list, 0)));
        assertEquals(Arrays.asList("Test 2"), texts(row(list, 1)));
        click(list, 1);
        Intent next = next(tests);
        assertEquals(GrammarTestByCatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getLongExtra("cat_id", -1));
        // The position extra is the 0-based page index of the tapped row.
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void noQuestionsOpenARandomTestAndTheNoDataLabelReloads() {
        open(ListGrammarCatsActivity.class);
        ListGrammarTestActivity empty = open(ListGrammarTestActivity.class, extra(ListGrammarTestActivity.class, "cat_id", 4));
        Intent random = next(empty);
        assertEquals(GrammarTestByCatActivity.class.getName(), random.getComponent().getClassName());
        // A category without questions goes straight to a test screen, with number 25.
        assertEquals(25, random.getIntExtra("number", -1));

        String base = System.getProperty("learn.server");
        System.setProperty("learn.server", base + "/gone");   // the count call answers 404
        ListGrammarTestActivity tests;
        try {
            tests = open(ListGrammarTestActivity.class, extra(ListGrammarTestActivity.class, "cat_id", 1));
        } finally {
            // Restored in finally so the reload below and later tests reach the server.
            System.setProperty("learn.server", base);
        }
        View noData = tests.findViewById(R.id.noData);
        assertEquals(View.VISIBLE, noData.getVisibility());
        // Tapping the no-data view loads again from the restored address, filling the two pages.
        noData.performClick();
        settle();
        assertEquals(View.GONE, noData.getVisibility());
        assertEquals(2, rows((ListView) tests.findViewById(R.id.listTests)).getCount());
    }

    @Test
    public void aTapBesideTheTestButtonOpensNothing() {
        open(ListGrammarCatsActivity.class);
        ListGrammarLessonsActivity lessons = open(ListGrammarLessonsActivity.class, extra(ListGrammarLessonsActivity.class, "cat_id", 1));
        View footer = (View) lessons.findViewById(R.id.btnToTest).getParent();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Touches 2 px from the list's left edge and 2 px below the footer's top, beside the
            // button, as a down and then an up.
            lessons.findViewById(R.id.listLessons).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, footer.getTop() + 2, 0));
        }
        settle();
        // No intent means neither the footer nor a row started a screen.
        assertNull(next(lessons));
    }
}
