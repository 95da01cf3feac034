/*
 * Drives the dictionary dialog from a grammar lesson. A lesson is stored with a given text and
 * French preferences, and a word in it is tapped through its clickable span. The dialog's
 * meanings, examples, pronunciations, save button and language picker are then read back. Saved
 * words are checked in the dictionary library's VocabularyDao and on the StubServer by API token.
 * Some tests turn the network off or point the "learn.server" property at a small local
 * HttpServer, and put the property back in a finally block so later tests reach the shared server
 * again.
 */
package com.talronex.learn.english.listening;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talronex.learn.english.listening.entities.GrammarLesson;
import com.welvotor.dictionarylibrary.DicApp;
import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DictionaryDialogTest extends AppTestBase {

    /** The visible texts under view, joined by "|". */
    static String texts(View view) {
        // A hidden view drops out together with all its children, even visible ones.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Each shown TextView adds its text plus "|", e.g. texts "maison" and "foyer" give
        // "maison|foyer|"; an empty one still adds "|".
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    /** Opens a lesson whose content is text, with French as the dictionary's language. */
    static GrammarLessonActivity lesson(String text) {
        // The language picker test shows position 16 storing "fr", so both values are set together
        // here as the picker would set them.
        prefs().edit().putInt("langPos", 16).putString("lang", "fr").commit();
        // Fixed id 7 is the one the lesson_id extra below names; the text is wrapped in a
        // paragraph tag.
        app().getDaoSession().getGrammarLessonDao().insert(new GrammarLesson(7L, "Nouns", "", "<p>" + text + "</p>", 0, 1, new java.util.Date(), false));
        return open(GrammarLessonActivity.class, intent(GrammarLessonActivity.class).putExtra("lesson_id", 7L));
    }

    /** Taps word in the lesson's text and returns the dictionary dialog once it has settled. */
    static Dialog tap(GrammarLessonActivity lesson, String word) {
        TextView content = lesson.findViewById(R.id.lessonContent);
        Spanned text = (Spanned) content.getText();
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class))
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(word)) span.onClick(content);
        settle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Compares the resource id the ImageView's drawable was created from, so icon changes can be
     * asserted.
     */
    static int icon(Dialog dialog, int id) {
        return shadowOf(((ImageView) dialog.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static VocabularyDao words() {
        // Builds a DicApp over the application to reach the dictionary library's VocabularyDao.
        return new DicApp(RuntimeEnvironment.getApplication()).getDaoSession().getVocabularyDao();
    }

    @Test
    public void tappedWordShowsMeaningsExamplesPronunciationsAndIsSaved() {
        Dialog dialog = tap(lesson("My house is big."), "house");
        assertTrue(dialog.isShowing());
        // The main translation, the definition and a second translation come out in this order
        // from the visible TextViews.
        assertEquals("maison|a building where people live|foyer|", texts(dialog.findViewById(R.id.meaning)));
        // A translated example follows its English sentence, with "-> " in front of it.
        assertEquals("This is my house.|-> C'est ma maison.|", texts(dialog.findViewById(R.id.examples)));
        assertEquals("/haʊs/", ((TextView) dialog.findViewById(R.id.pronUs)).getText().toString());
        assertEquals("/haʊs/", ((TextView) dialog.findViewById(R.id.pronUk)).getText().toString());
        int idle = icon(dialog, R.id.pronUsAudio);
        dialog.findViewById(R.id.pronUsAudio).performClick();
        // Playing swaps the speaker icon; two seconds of looper time later it is back to the idle
        // one.
        assertNotEquals(idle, icon(dialog, R.id.pronUsAudio));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(idle, icon(dialog, R.id.pronUsAudio));
        dialog.findViewById(R.id.save).performClick();
        // unique() throws if more than one row exists, so the tap saved just this one word.
        Vocabulary saved = words().queryBuilder().unique();
        assertEquals("house", saved.getWord());
        assertTrue(saved.getFavorite());
        assertTrue(saved.getMean().contains("maison"));
        // The filled favourite icon marks the word as saved.
        assertEquals(R.drawable.ic_action_favorite, icon(dialog, R.id.save));
    }

    static void offline() {
        // With no active network info, the app's connectivity check sees no network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The server's count for a word it answers, read the way the dialog reads it (so it counts too). */
    int count(String word) throws Exception {
        // try-with-resources closes the stream once the JSON's count field is read.
        try (InputStream in = new URL(server.baseUrl() + "/api/looked-up?word=" + word + "&lang=fr").openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), "UTF-8")).getAsJsonObject().get("count").getAsInt();
        }
    }

    @Test
    public void wordWithoutAnAnswerIsShownFromItsPostedPage() {
        Dialog dialog = tap(lesson("Down by the river."), "river");
        assertEquals("rivière|a natural stream of water|fleuve|", texts(dialog.findViewById(R.id.meaning)));
        // With no examples, the list shows one fallback line; the pronunciation row is hidden
        // while saving stays possible.
        assertEquals("No example found!|", texts(dialog.findViewById(R.id.examples)));
        assertEquals(View.GONE, dialog.findViewById(R.id.pronUsWrapper).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.save).getVisibility());
    }

    @Test
    public void cannotFoundWithoutAPageOrMeaningsAndWithoutPostingOnceTheCountIsBelowMinusFive() throws Exception {
        GrammarLessonActivity lesson = lesson("Zzyzx qwerty.");
        Dialog dialog = tap(lesson, "Zzyzx");
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cannotfound).getVisibility());
        // Five more lookups of qwerty run before the counted one, each ending with the loading
        // view hidden.
        for (int i = 0; i < 5; i++) {
            dialog.dismiss();
            idle();
            tap(lesson, "qwerty");
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.cannotfound).getVisibility());
            assertEquals(View.GONE, dialog.findViewById(R.id.loadingDic).getVisibility());
        }
        // Below -5 the dialog shows "cannot found" without posting the page again: its lookup is
        // the only one between the two reads (a post would count one more).
        int before = count("qwerty");
        dialog.dismiss();
        idle();
        tap(lesson, "qwerty");
        // Two fewer: the dialog's lookup and the second read each take one off.
        assertEquals(before - 2, count("qwerty"));
    }

    @Test
    public void savedWordIsSentWithTheTokenAndUnsavingDropsIt() {
        // The token is stored first so the save and unsave calls carry it; the server keys the
        // word list by it.
        prefs().edit().putString("api_token", "token-dict").commit();
        Dialog dialog = tap(lesson("My house is big."), "house");
        dialog.findViewById(R.id.save).performClick();
        settle();
        assertTrue(server.userWords("token-dict").contains("house"));
        dialog.findViewById(R.id.save).performClick();
        settle();
        assertFalse(server.userWords("token-dict").contains("house"));
        // Unsaving also deletes the local row, not just the server's copy.
        assertEquals(0, words().count());
        assertEquals(R.drawable.ic_action_favorite_outline, icon(dialog, R.id.save));
    }

    @Test
    public void storedWordShowsOfflineAndAnUnstoredOneAsksForTheInternet() {
        GrammarLessonActivity lesson = lesson("My house is big.");
        // The stored row holds meanings as JSON objects with a phrase text, and examples as
        // first/second pairs.
        words().insert(new Vocabulary(null, "house", "", "", "", "", "[{\"phrase\":{\"text\":\"logis\"}}]",
                "[{\"first\":\"A house.\",\"second\":\"Un logis.\"}]", "", 0, null, true));
        offline();
        Dialog dialog = tap(lesson, "house");
        assertEquals("logis|", texts(dialog.findViewById(R.id.meaning)));
        assertEquals(R.drawable.ic_action_favorite, icon(dialog, R.id.save));
        tap(lesson, "big");
        // An unstored word looked up offline gets a toast and leaves the dialog on the previous
        // word's meanings.
        assertEquals("Please check your internet!|", texts(ShadowToast.getLatestToast().getView()));
        assertEquals("logis|", texts(dialog.findViewById(R.id.meaning)));
    }

    @Test
    public void languagePickerStoresTheLanguageAndLooksTheWordUpAgain() {
        Dialog dialog = tap(lesson("My house is big."), "house");
        Spinner languages = dialog.findViewById(R.id.chooseLanguage);
        // Position 0 is stored as "en"; house then has no meanings, so the cannot-found view
        // shows.
        languages.setSelection(0);
        settle();
        assertEquals("en", prefs().getString("lang", null));
        assertEquals(0, prefs().getInt("langPos", -1));
        assertEquals("", texts(dialog.findViewById(R.id.meaning)));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cannotfound).getVisibility());
        languages.setSelection(16);
        settle();
        assertEquals("fr", prefs().getString("lang", null));
        assertEquals("maison|a building where people live|foyer|", texts(dialog.findViewById(R.id.meaning)));
    }

    /** A lookup server that answers every call with json; stop() leaves its port closed. */
    static HttpServer answering(String json) throws Exception {
        // Port 0 lets the system pick a free loopback port; a backlog of 0 takes the system
        // default.
        HttpServer answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answers.createContext("/", call -> {
            // The length sent is that of the UTF-8 bytes, not the characters, so non-ASCII text is
            // not cut short.
            byte[] body = json.getBytes("UTF-8");
            call.sendResponseHeaders(200, body.length);
            call.getResponseBody().write(body);
            call.close();
        });
        answers.start();
        // Points the app's lookups at this server; callers must put the property back to the
        // shared server afterwards.
        System.setProperty("learn.server", "http://127.0.0.1:" + answers.getAddress().getPort());
        return answers;
    }

    @Test
    public void examplesWithoutMeaningsAreShown() throws Exception {
        // The answer carries examples and no meanings field.
        HttpServer answers = answering("{\"result\":\"ok\",\"examples\":[{\"first\":\"A big house.\",\"second\":\"Une grande maison.\"}],\"count\":1}");
        try {
            Dialog dialog = tap(lesson("My house is big."), "house");
            assertEquals("A big house.|-> Une grande maison.|", texts(dialog.findViewById(R.id.examples)));
        } finally {
            answers.stop(0);
            System.setProperty("learn.server", server.baseUrl());
        }
    }

    @Test
    public void unsavingWithoutTheServerStillDropsTheWord() throws Exception {
        prefs().edit().putString("api_token", "token-dict").commit();
        Dialog dialog = tap(lesson("My house is big."), "house");
        dialog.findViewById(R.id.save).performClick();
        settle();
        // Starting and at once stopping a server leaves learn.server naming a closed port, so the
        // unsave call reaches no server.
        answering("{}").stop(0);
        try {
            dialog.findViewById(R.id.save).performClick();
            settle();
        } finally {
            System.setProperty("learn.server", server.baseUrl());
        }
        // The local row goes even though the server call failed.
        assertEquals(0, words().count());
    }

    @Test
    public void theShownWordAskedForFromAnotherThreadShowsTheDialogOnTheMainThread() throws Exception {
        GrammarLessonActivity lesson = lesson("My house is big.");
        Dialog dialog = tap(lesson, "house");
        // Hidden, not dismissed, so the same dialog object can be checked for being shown again.
        dialog.hide();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread other = new Thread(() -> lesson.translateWord("house"));
        // An exception thrown in the other thread would otherwise be lost; it is kept here for the
        // assertion below.
        other.setUncaughtExceptionHandler((thread, e) -> failure.set(e));
        other.start();
        // join waits for translateWord to return; anything it posted to the main looper runs in
        // settle.
        other.join();
        settle();
        assertNull(failure.get());
        assertTrue(dialog.isShowing());
    }
}
