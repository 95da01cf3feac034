/*
 * Tests the listening categories screen and provides helpers reused by the other listening tests.
 * openCats clears the CatsModel singleton through reflection before opening the screen, so each
 * test syncs from scratch. rows renders every adapter row to read one text view, and toast reads
 * the text field of the latest toast's view. The tests cover the synced list with the seventeenth
 * category repeated on top, the taps on its rows, reloads after a category is unpublished, and the
 * saved-words row together with the promotion offered on back.
 */
package com.talronex.learn.english.listening;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.talronex.learn.english.listening.listening.IOSQrCodeActivity;
import com.talronex.learn.english.listening.listening.ListListeningCatsActivity;
import com.talronex.learn.english.listening.listening.ListListeningDialogsActivity;
import com.talronex.learn.english.listening.models.CatsModel;
import com.welvotor.dictionarylibrary.DicApp;
import com.welvotor.dictionarylibrary.ListVocDicActivity;
import com.welvotor.dictionarylibrary.entities.Vocabulary;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListeningCatsTest extends AppTestBase {

    /** The categories screen, synced; CatsModel lives as long as the process, and each test is a new one. */
    static ListListeningCatsActivity openCats() {
        // CatsModel keeps its instance in a static field that outlives a test; setting it to null
        // forces the next screen to build a new model instead of reusing the previous test's one.
        try {
            java.lang.reflect.Field instance = CatsModel.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        return open(ListListeningCatsActivity.class);
    }

    /** The text of view textId in each row the list shows. */
    static List<String> rows(ListView list, int textId) {
        List<String> texts = new ArrayList<>();
        // getView with a null convertView inflates a fresh row for each position, so the text is
        // read without the list being laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Only toasts whose view contains a text view with id text can be read this way.
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void syncedCategoriesShowThe17thOnTopAndOpenTheirScreens() {
        ListListeningCatsActivity screen = openCats();
        ListView list = screen.findViewById(R.id.listCats);
        List<String> titles = rows(list, R.id.catTitle);
        // Eighteen rows are seventeen categories plus a copy of the seventeenth, Short stories,
        // placed first and shown again at index 17.
        assertEquals(18, titles.size());
        assertEquals("Short stories", titles.get(0));
        assertEquals("Daily life", titles.get(1));
        assertEquals("Short stories", titles.get(17));
        assertEquals(View.GONE, screen.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rlWordList).getVisibility());

        // Position 2 is a regular category row, and tapping it opens that category's lesson list.
        list.performItemClick(null, 2, 2);
        assertEquals(ListListeningDialogsActivity.class.getName(), next(screen).getComponent().getClassName());
        // The first child of the content root holds the fixed rows below the list; child 1 opens
        // the lesson list with cat_id 0, which the lesson tests use as favorites, and child 3
        // opens the QR code screen.
        ViewGroup rows = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        rows.getChildAt(1).performClick();
        assertEquals(0L, next(screen).getLongExtra("cat_id", -1));
        rows.getChildAt(3).performClick();
        assertEquals(IOSQrCodeActivity.class.getName(), next(screen).getComponent().getClassName());
        open(IOSQrCodeActivity.class);
    }

    @Test
    public void the17thIsCopiedOnlyWhile17ArePublishedAndTheListRefillsInPlace() {
        ListView first = openCats().findViewById(R.id.listCats);
        // Pushing the next sync time to the far future makes the next opens read only the local
        // database.
        prefs().edit().putLong("nextSynListeningcCats", Long.MAX_VALUE).commit();
        ListView again = open(ListListeningCatsActivity.class).findViewById(R.id.listCats);
        assertEquals(18, again.getAdapter().getCount());

        ListeningCatDao dao = app().getDaoSession().getListeningCatDao();
        // Unpublishing category 5 leaves sixteen published, so the copy of the seventeenth is no
        // longer added and Daily life comes first.
        ListeningCat health = dao.load(5L);
        health.setPublished(0);
        dao.update(health);
        List<String> titles = rows(open(ListListeningCatsActivity.class).findViewById(R.id.listCats), R.id.catTitle);
        assertEquals(16, titles.size());
        assertEquals("Daily life", titles.get(0));
        assertTrue(!titles.contains("Health"));
        // The first screen's adapter, still alive, also reports sixteen, so the shared list was
        // refilled rather than replaced.
        assertEquals(16, first.getAdapter().getCount());
    }

    @Test
    public void wordListRowShowsWithSavedWordsAndBackOffersThePromotion() {
        Vocabulary word = new Vocabulary();
        word.setWord("house");
        // A word saved in the dictionary library's own database makes the word list row visible.
        new DicApp(app()).getDaoSession().getVocabularyDao().insert(word);
        // With these two prefs set, back shows the promotion dialog.
        prefs().edit().putInt("dontShowRate", 1).putLong("lastclickad", Long.MAX_VALUE).commit();
        ListListeningCatsActivity screen = openCats();
        View wordList = screen.findViewById(R.id.rlWordList);
        assertEquals(View.VISIBLE, wordList.getVisibility());
        wordList.performClick();
        assertEquals(ListVocDicActivity.class.getName(), next(screen).getComponent().getClassName());

        // The first back shows the promotion, whose positive button opens a store page; the second
        // back's negative button closes the screen.
        screen.onBackPressed();
        AlertDialog promotion = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(promotion.isShowing());
        assertEquals("Vocabulary Builder", shadowOf(promotion).getTitle().toString());
        promotion.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(next(screen).getData().toString().endsWith("id=com.example.vocabulary.builder"));
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backClosesTheScreenOfflineWhenNoRatePromptShows() {
        // Offline and with the rate prompt turned off, back finishes the screen at once.
        prefs().edit().putInt("dontShowRate", 1).commit();
        DictionaryDialogTest.offline();
        ListListeningCatsActivity screen = openCats();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
