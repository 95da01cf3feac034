/*
 * Exercises idiom search end to end against a database seeded by store(), which each test calls
 * first. A search intent drives IdiomSearchActivity, and the test checks the list order and the
 * row contents. The suggestions() helper rebuilds the query that system search makes from
 * res/xml/searchable and sends it to the content provider. The resulting view intent is then
 * followed into IdiomDetailActivity, where the test checks the shown and hidden fields, the like
 * toggle and audio playback, including recovery after a player error and release on close.
 */
package com.talronex.learn.english.listening.idiom;

import android.app.SearchManager;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talronex.learn.english.listening.AppTestBase;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Idiom search, its suggestions provider and the idiom's detail screen. */
public class IdiomSearchTest extends AppTestBase {
    /**
     * Namespace for reading android: attributes off the searchable element.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static IdiomDao store() {
        IdiomDao dao = app().getDaoSession().getIdiomDao();
        // Ids are inserted out of order (1, 3, 2). The 3 and true on idiom 1 are what row 1 later
        // shows as "3 " and a filled heart. Idiom 1 is the only one with an audio file name and an
        // example, and idiom 2 has an empty meaning.
        dao.insertInTx(new Idiom(1L, "let the cat out of the bag", "silence.wav", "<p>to tell a secret by mistake</p>",
                        "<p>Who let the cat out of the bag?</p>", 3, 1, null, true),
                new Idiom(3L, "Under the weather", "", "<p>feeling a little ill</p>", null, 0, 1, null, false),
                new Idiom(2L, "hold your horses", "", "", null, 0, 1, null, false));
        return dao;
    }

    private static Intent search(String query) {
        // Carries the query the way a typed search arrives: ACTION_SEARCH with the
        // SearchManager.QUERY extra.
        return intent(IdiomSearchActivity.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
    }

    /** The suggestions that the system's search asks for as res/xml/searchable says. */
    private static List<Uri> suggestions(String query) throws Exception {
        // The parser starts before the document, so the loop advances until it sits on the
        // searchable start tag, where its attributes can be read.
        XmlResourceParser xml = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.searchable);
        while (!"searchable".equals(xml.getName())) xml.next();
        Uri suggest = new Uri.Builder().scheme("content").authority(xml.getAttributeValue(ANDROID, "searchSuggestAuthority"))
                .appendPath(SearchManager.SUGGEST_URI_PATH_QUERY).build();
        List<Uri> data = new ArrayList<>();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(suggest, null,
                xml.getAttributeValue(ANDROID, "searchSuggestSelection"), new String[]{query}, null)) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                // Each returned row must contain the query regardless of case: "WEATHER" matches
                // "Under the weather".
                assertTrue(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)).toLowerCase().contains(query.toLowerCase()));
                // The row's SUGGEST_COLUMN_INTENT_DATA_ID is appended as a path segment to
                // searchSuggestIntentData, giving the data URI of the view intent.
                data.add(Uri.withAppendedPath(Uri.parse(xml.getAttributeValue(ANDROID, "searchSuggestIntentData")),
                        cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))));
            }
        }
        // A picked suggestion must arrive as ACTION_VIEW, which is what the test sends to
        // IdiomSearchActivity afterwards.
        assertEquals(Intent.ACTION_VIEW, xml.getAttributeValue(ANDROID, "searchSuggestIntentAction"));
        return data;
    }

    private static String text(android.app.Activity screen, int id) {
        // trim() drops surrounding whitespace so that meanings stored as HTML paragraphs compare
        // as plain words.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    @Test
    public void aSearchListsMatchesSortedAndASuggestionOpensTheIdiom() throws Exception {
        store();
        // "e" occurs in all three titles, so every idiom is listed.
        IdiomSearchActivity results = open(IdiomSearchActivity.class, search("e"));
        ListView list = results.findViewById(R.id.lv_words);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.lessonTitle)).getText().toString());
        }
        // "Under" comes after "let" although 'U' sorts before 'l' in plain string order, so the
        // list must be sorted ignoring case.
        assertEquals(List.of("hold your horses", "let the cat out of the bag", "Under the weather"), titles);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("3 ", ((TextView) row.findViewById(R.id.tvNumbLike)).getText().toString());
        assertEquals(R.drawable.ic_action_favorite,
                shadowOf(((ImageView) row.findViewById(R.id.imgGrmLike)).getDrawable()).getCreatedFromResId());
        // Position 1 is "let the cat out of the bag" (id 1), so the started intent must carry
        // idiom_id 1.
        list.performItemClick(row, 1, 1);
        assertEquals(1L, next(results).getLongExtra("idiom_id", 0));

        List<Uri> picked = suggestions("WEATHER");
        assertEquals(1, picked.size());
        // The suggestion URI is sent back as ACTION_VIEW data. The activity must forward to the
        // detail screen and finish itself.
        IdiomSearchActivity view = open(IdiomSearchActivity.class,
                intent(IdiomSearchActivity.class).setAction(Intent.ACTION_VIEW).setData(picked.get(0)));
        Intent detail = next(view);
        assertTrue(view.isFinishing());
        assertEquals(IdiomDetailActivity.class.getName(), detail.getComponent().getClassName());
        IdiomDetailActivity idiom = open(IdiomDetailActivity.class, detail);
        assertEquals("Under the weather", text(idiom, R.id.idiom));
        assertEquals("feeling a little ill", text(idiom, R.id.meaning));
        // Idiom 3 has a null example and an empty audio name, so both views stay hidden.
        assertEquals(View.GONE, idiom.findViewById(R.id.example).getVisibility());
        assertEquals(View.GONE, idiom.findViewById(R.id.imgVocAudio).getVisibility());
        prefs().edit().putInt("langPos", 16).putString("lang", "fr").commit();
        // Word index 2 of "feeling a little ill" is "little" (0 feeling, 1 a, 2 little). The
        // language preferences are stored just before this lookup.
        assertEquals("little", IdiomScreensTest.lookedUp(idiom.findViewById(R.id.meaning), 2));

        idiom.findViewById(R.id.imgVocLike).performClick();
        settle();
        // Clearing the DAO session drops its cached entities, so load() reads the stored row and
        // proves the like was written.
        app().getDaoSession().clear();
        assertTrue(app().getDaoSession().getIdiomDao().load(3L).getLiked());
        assertEquals(R.drawable.ic_action_favorite,
                shadowOf(((ImageView) idiom.findViewById(R.id.imgVocLike)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noMatchSaysSoAndTheDetailHidesAnEmptyMeaningAndPlaysAudio() throws Exception {
        store();
        // "zebra" matches no title: the list is empty, the not-found message shows and no
        // suggestions come back.
        IdiomSearchActivity results = open(IdiomSearchActivity.class, search("zebra"));
        assertEquals(0, ((ListView) results.findViewById(R.id.lv_words)).getAdapter().getCount());
        assertEquals("Can not found the vocabulary you requested. :(", text(results, R.id.searching));
        assertTrue(suggestions("zebra").isEmpty());

        // Idiom 2's meaning is the empty string, so both the meaning and its heading must be gone.
        IdiomDetailActivity idiom = open(IdiomDetailActivity.class, intent(IdiomDetailActivity.class).putExtra("idiom_id", 2L));
        assertEquals("hold your horses", text(idiom, R.id.idiom));
        assertEquals(View.GONE, idiom.findViewById(R.id.meaning).getVisibility());
        assertEquals(View.GONE, idiom.findViewById(R.id.meanTitle).getVisibility());

        // Only idiom 1 has an audio file name, so only its audio button can start playback.
        IdiomDetailActivity withAudio = open(IdiomDetailActivity.class, intent(IdiomDetailActivity.class).putExtra("idiom_id", 1L));
        withAudio.findViewById(R.id.imgVocAudio).performClick();
        idle();
        assertTrue(withAudio.mediaPlayer.isPlaying());
        assertEquals(R.drawable.ic_audio_on,
                shadowOf(((ImageView) withAudio.findViewById(R.id.imgVocAudio)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theDetailsAudioPlaysAgainAfterAnErrorAndStopsWhenTheScreenCloses() {
        store();
        ActivityController<IdiomDetailActivity> controller = Robolectric.buildActivity(IdiomDetailActivity.class,
                intent(IdiomDetailActivity.class).putExtra("idiom_id", 1L)).setup();
        IdiomDetailActivity idiom = controller.get();
        idiom.findViewById(R.id.imgVocAudio).performClick();
        idle();
        // With ASSERT, any call the player's current state forbids fails the test. After the
        // error, the second click must bring the player back to a usable state before starting it.
        shadowOf(idiom.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        shadowOf(idiom.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idiom.findViewById(R.id.imgVocAudio).performClick();
        idle();
        assertTrue(idiom.mediaPlayer.isPlaying());
        // Closing the screen must release the player, which leaves the shadow in END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(idiom.mediaPlayer).getState());
    }
}
