/*
 * Tests the idiom screens against the DAO session and the data their syncs receive. It covers the
 * category list with its favourites row, sync delay and search threshold; a category's idiom list
 * and the favourites ordering; and the pager with next, like, audio and word lookup. Fixtures are
 * inserted directly through IdiomDao and IdiomCatDao, and screens are opened so their own syncs
 * run. Tests that read stored values clear the session first, so loads hit the database rather
 * than cached entities.
 */
package com.talronex.learn.english.listening.idiom;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.talronex.learn.english.listening.AppTestBase;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomCat;
import com.talronex.learn.english.listening.entities.IdiomCatIdiomDao;
import com.talronex.learn.english.listening.entities.IdiomDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Idiom categories, a category's idioms, the idiom pager. */
public class IdiomScreensTest extends AppTestBase {

    private static IdiomDao idioms() {
        return app().getDaoSession().getIdiomDao();
    }

    private static Idiom idiom(long id, String text, int likes, boolean liked) {
        // Only id, text, like count and liked flag vary between fixture idioms. The meaning is a
        // paragraph naming the id.
        return new Idiom(id, text, "", "<p>meaning " + id + "</p>", null, likes, 1, null, liked);
    }

    private static List<String> rows(ListView list, int textId) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return rows;
    }

    private static int icon(View view, int id) {
        // Reads the drawable resource the ImageView's image was created from, so icon states
        // compare as resource ids.
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        // The message is read from the toast view's R.id.text view, not from a plain toast text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static View page(IdiomsDetailActivity pager, int position) {
        // Returns the view of the fragment at position, taken from the pager's
        // FragmentPagerItemAdapter.
        return ((FragmentPagerItemAdapter) ((ViewPager) pager.findViewById(R.id.container)).getAdapter()).getPage(position).getView();
    }

    /** Taps the index-th word of the view's text: the word that the dictionary dialog then shows. */
    static String lookedUp(TextView view, int index) {
        Spanned spans = (Spanned) view.getText();
        // The span is invoked directly, as a tap on that word would be. An index beyond the spans
        // found throws ArrayIndexOutOfBoundsException.
        spans.getSpans(0, spans.length(), ClickableSpan.class)[index].onClick(view);
        settle();
        // The dialog must be showing, so the word read next comes from the dialog this tap opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ((com.rey.material.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.word)).getText().toString();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void categoriesAreSyncedAndATapOpensTheCategory() {
        IdiomCatsActivity screen = open(IdiomCatsActivity.class);
        ListView list = screen.findViewById(R.id.listCats);
        // The favourites row leads the synced categories. Row 1's idiom count is shown with a
        // leading space, and the stored next-sync time lies more than a day ahead.
        assertEquals(List.of("Favorite Idioms", "Animals", "Weather"), rows(list, R.id.catTitle));
        assertEquals(" 2", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.numbIdiom)).getText());
        assertTrue(prefs().getLong("nextSynIdiomCats", 0) > System.currentTimeMillis() + Duration.ofDays(1).toMillis());
        // Position 2 is Weather, which opens ListIdiomsActivity with cat_id 2.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        Intent next = next(screen);
        assertEquals(ListIdiomsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2L, next.getLongExtra("cat_id", -1));
    }

    @Test
    public void categoriesWaitTwoDaysUnlessSyncedFromTheMenuAndShowOnlyPublishedByTitle() {
        // Colours is published and Apples is not. With the sync held off a day, only Colours
        // shows; after the menu sync the list holds the server's categories and Colours sorted by
        // title, and Apples stays hidden.
        app().getDaoSession().getIdiomCatDao().insert(new IdiomCat(50L, "Colours", 3, 1));
        app().getDaoSession().getIdiomCatDao().insert(new IdiomCat(51L, "Apples", 1, 0));
        prefs().edit().putLong("nextSynIdiomCats", System.currentTimeMillis() + Duration.ofDays(1).toMillis()).commit();
        IdiomCatsActivity screen = open(IdiomCatsActivity.class);
        ListView list = screen.findViewById(R.id.listCats);
        assertEquals(List.of("Favorite Idioms", "Colours"), rows(list, R.id.catTitle));
        shadowOf(screen).clickMenuItem(R.id.sync);
        settle();
        assertEquals(List.of("Favorite Idioms", "Animals", "Colours", "Weather"), rows(list, R.id.catTitle));
    }

    @Test
    public void searchIsOfferedOnlyWithMoreThan500Idioms() {
        // 500 idioms with ids 1000 to 1499 leave the search item hidden, and one more makes it
        // visible.
        List<Idiom> many = new ArrayList<>();
        for (long id = 1000; id < 1500; id++) many.add(idiom(id, "idiom " + id, 0, false));
        idioms().insertInTx(many);
        IdiomCatsActivity screen = open(IdiomCatsActivity.class);
        Menu menu = ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.search).isVisible());
        idioms().insert(idiom(1500, "one more", 0, false));
        // The menu is rebuilt here so the added idiom is counted.
        screen.invalidateOptionsMenu();
        settle();
        assertTrue(menu.findItem(R.id.search).isVisible());
    }

    @Test
    public void aCategorysIdiomsAreSyncedAndATapOpensThePager() {
        app().getDaoSession().getIdiomCatDao().insert(new IdiomCat(1L, "Animals", 2, 1));
        ListIdiomsActivity screen = open(ListIdiomsActivity.class, intent(ListIdiomsActivity.class).putExtra("cat_id", 1L));
        ListView list = screen.findViewById(R.id.listLessons);
        // Opening the category syncs its idioms, shows them in this order with the category title
        // in the screen title, and links both to category 1.
        assertEquals(List.of("let the cat out of the bag", "hold your horses"), rows(list, R.id.lessonTitle));
        assertEquals("English Idiom - Animals", screen.getTitle().toString());
        assertEquals(2, app().getDaoSession().getIdiomCatIdiomDao().queryBuilder()
                .where(IdiomCatIdiomDao.Properties.CatId.eq(1L)).count());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = next(screen);
        assertEquals(IdiomsDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1L, next.getLongExtra("cat_id", -1));
        // The pager intent carries the category and the tapped row's position.
        assertEquals(1, next.getIntExtra("position", -1));
    }

    @Test
    public void syncKeepsTheUsersLikeAndStoredExamplesAndLinksOnce() {
        app().getDaoSession().getIdiomCatDao().insert(new IdiomCat(2L, "Weather", 1, 1));
        // Idiom 4 is stored liked with its own examples. After sync, the text and published flag
        // (now 0) come from the server, while liked and the examples are kept.
        Idiom mine = idiom(4, "old text", 0, true);
        mine.setExamples("<p>kept</p>");
        idioms().insert(mine);
        ListIdiomsActivity screen = open(ListIdiomsActivity.class, intent(ListIdiomsActivity.class).putExtra("cat_id", 2L));
        shadowOf(screen).clickMenuItem(R.id.sync);
        settle();
        app().getDaoSession().clear();
        Idiom synced = idioms().load(4L);
        assertEquals("it never rains but it pours", synced.getIdiom());
        assertTrue(synced.getLiked());
        assertEquals("<p>kept</p>", synced.getExamples());
        assertEquals(0, synced.getPublished());
        // After the menu sync, category 2 still has exactly two links, with no duplicates.
        assertEquals(2, app().getDaoSession().getIdiomCatIdiomDao().queryBuilder()
                .where(IdiomCatIdiomDao.Properties.CatId.eq(2L)).count());
    }

    @Test
    public void favoritesListTheLikedIdiomsMostLikedFirstAndRefreshOnResume() {
        ActivityController<ListIdiomsActivity> controller = Robolectric.buildActivity(ListIdiomsActivity.class,
                intent(ListIdiomsActivity.class).putExtra("cat_id", 0L)).setup();
        ListIdiomsActivity screen = controller.get();
        TextView noData = screen.findViewById(R.id.noData);
        // With no liked idioms, the favourites list shows the no-favourite message.
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(screen.getString(R.string.no_favorite_lesson), noData.getText().toString());
        idioms().insertInTx(idiom(101, "a liked idiom", 3, true), idiom(102, "the most liked", 7, true),
                idiom(103, "not liked", 9, false));
        // Pausing and resuming reloads the list. Only liked idioms appear, 7 likes before 3, and
        // the unliked idiom with 9 likes is left out.
        controller.pause().resume();
        assertEquals(List.of("the most liked", "a liked idiom"), rows(screen.findViewById(R.id.listLessons), R.id.lessonTitle));
    }

    @Test
    public void pagerShowsEachIdiomWithNextLikeAudioAndWordLookup() {
        prefs().edit().putInt("langPos", 16).putString("lang", "fr").commit();
        app().getDaoSession().getIdiomCatDao().insert(new IdiomCat(1L, "Animals", 2, 1));
        ListIdiomsActivity list = open(ListIdiomsActivity.class, intent(ListIdiomsActivity.class).putExtra("cat_id", 1L));
        ListView rows = list.findViewById(R.id.listLessons);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        IdiomsDetailActivity pager = open(IdiomsDetailActivity.class, next(list));
        ViewPager viewPager = pager.findViewById(R.id.container);
        assertEquals("Animals - English Idiom", pager.getTitle().toString());
        // Page titles are numbered from 1 while positions start at 0, and the pager opens at the
        // tapped position 1.
        assertEquals("1. let the cat out of the bag", viewPager.getAdapter().getPageTitle(0).toString());
        assertEquals(1, viewPager.getCurrentItem());
        View second = page(pager, 1);
        assertEquals("hold your horses", text(second, R.id.idiom));
        assertEquals("wait; don't rush", text(second, R.id.meaning));
        assertEquals(View.GONE, second.findViewById(R.id.imgVocAudio).getVisibility());

        // With two idioms, next from the last page wraps to page 0.
        pager.findViewById(R.id.fab).performClick();
        settle();
        assertEquals(0, viewPager.getCurrentItem());
        View first = page(pager, 0);
        assertEquals("Who let the cat out of the bag about the party?", text(first, R.id.example));

        // The stored count is read first. With n likes, the tap must give liked true, n+1 likes,
        // the filled icon and a toast naming n others; for example, 4 gives "You and 4 others".
        int before = idioms().load(1L).getNumb_liked();
        first.findViewById(R.id.imgVocLike).performClick();
        settle();
        app().getDaoSession().clear();
        Idiom liked = idioms().load(1L);
        assertTrue(liked.getLiked());
        assertEquals(before + 1, liked.getNumb_liked());
        assertEquals(R.drawable.ic_action_favorite, icon(first, R.id.imgVocLike));
        assertEquals("You and " + before + " others like this this vocabulary!", toast());

        // The tap shows the on icon, and after five seconds of main-looper time the off icon is
        // back.
        first.findViewById(R.id.imgVocAudio).performClick();
        idle();
        assertEquals(R.drawable.ic_audio_on, icon(first, R.id.imgVocAudio));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(R.drawable.ic_audio_off, icon(first, R.id.imgVocAudio));

        // The second clickable span of the first page's meaning opens the dictionary on "tell".
        assertEquals("tell", lookedUp(first.findViewById(R.id.meaning), 1));
    }

    @Test
    public void favoritesPagerFollowsTheListsOrderAndAFailedVoteChangesNothing() {
        idioms().insertInTx(idiom(101, "a liked idiom", 3, true), idiom(102, "the most liked", 7, true));
        ListIdiomsActivity list = open(ListIdiomsActivity.class, intent(ListIdiomsActivity.class).putExtra("cat_id", 0L));
        ListView rows = list.findViewById(R.id.listLessons);
        // Row 1 of the favourites is idiom 101, with fewer likes, and the pager opens on that same
        // idiom, following the list's order.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        IdiomsDetailActivity pager = open(IdiomsDetailActivity.class, next(list));
        View shown = page(pager, ((ViewPager) pager.findViewById(R.id.container)).getCurrentItem());
        assertEquals("a liked idiom", text(shown, R.id.idiom));
        // the server knows no idiom 101: the vote is refused
        shown.findViewById(R.id.imgVocLike).performClick();
        settle();
        app().getDaoSession().clear();
        // After the refused vote, the stored liked flag and the filled icon are unchanged.
        assertTrue(idioms().load(101L).getLiked());
        assertEquals(R.drawable.ic_action_favorite, icon(shown, R.id.imgVocLike));
    }

    @Test
    public void aPageWhoseAudioFailedPlaysAgainOnTheNextTap() {
        app().getDaoSession().getIdiomCatDao().insert(new IdiomCat(1L, "Animals", 2, 1));
        open(ListIdiomsActivity.class, intent(ListIdiomsActivity.class).putExtra("cat_id", 1L));
        IdiomsDetailActivity pager = open(IdiomsDetailActivity.class, intent(IdiomsDetailActivity.class).putExtra("cat_id", 1L));
        // The fragment's mediaPlayer field is reached directly so the test can inject an error
        // into it.
        IdiomDetailFragment first = (IdiomDetailFragment) ((FragmentPagerItemAdapter) ((ViewPager) pager.findViewById(R.id.container)).getAdapter()).getPage(0);
        View play = first.getView().findViewById(R.id.imgVocAudio);
        play.performClick();
        idle();
        // ASSERT makes any call that is illegal in the player's current state fail the test, so
        // the replay on the next tap must not drive the player from its error state.
        shadowOf(first.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(first.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // After the error the icon returns to off, and the next tap must leave the player playing.
        assertEquals(R.drawable.ic_audio_off, icon(first.getView(), R.id.imgVocAudio));
        play.performClick();
        idle();
        assertTrue(first.mediaPlayer.isPlaying());
    }
}
