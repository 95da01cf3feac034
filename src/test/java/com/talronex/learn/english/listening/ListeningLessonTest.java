/*
 * Tests the lesson screen ListeningActivity: its transcript, vocabulary, subtitle and question
 * tabs, answer scoring, the PlayAudioView player, download and deletion of the audio file, and the
 * menu actions. Each test first runs openCat(1) so lessons and questions are synced into the
 * database, then opens a lesson by its dialog_id. player takes the player view placed first in
 * audioControlWrapper. touch sends a single ACTION_DOWN event, which is enough to press the
 * player's buttons. check picks answers by index and presses the last child of the question
 * container.
 */
package com.talronex.learn.english.listening;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.listening.ListeningActivity;
import com.talronex.learn.english.listening.view.PlayAudioView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Date;

import static com.talronex.learn.english.listening.ListeningCatsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListeningLessonTest extends AppTestBase {

    static ListeningActivity lesson(long id) {
        return open(ListeningActivity.class, intent(ListeningActivity.class).putExtra("dialog_id", id));
    }

    static PlayAudioView player(ListeningActivity lesson) {
        return (PlayAudioView) ((ViewGroup) lesson.findViewById(R.id.audioControlWrapper)).getChildAt(0);
    }

    static void touch(View view) {
        // The event has down time, event time, x, y and meta state all 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Checks answer index answers[i] of question i, then Check Answers. */
    static void check(ListeningActivity lesson, int... answers) {
        ViewGroup questions = lesson.findViewById(R.id.Question);
        for (int i = 0; i < answers.length; i++) {
            // The question container alternates a question text and its RadioGroup, so group i is
            // child 2i + 1: question 0 at 1, question 1 at 3. Giving fewer answers than questions
            // leaves the rest unchecked.
            RadioGroup group = (RadioGroup) questions.getChildAt(2 * i + 1);
            group.check(group.getChildAt(answers[i]).getId());
        }
        // The last child of the container is the Check Answers button.
        questions.getChildAt(questions.getChildCount() - 1).performClick();
    }

    @Test
    public void aLessonShowsTranscriptVocabularySubtitlesQuestionsAndItsPlayer() {
        ListeningDialogsTest.openCat(1);
        ListeningActivity lesson = lesson(1);
        // The lesson title is shown with a fixed suffix.
        assertEquals("Good morning - English Listening", lesson.getTitle().toString());
        assertTrue(text(lesson.getWindow().getDecorView(), R.id.dialogText).contains("Anna: Good morning, Ben!"));

        BottomNavigationView navigation = lesson.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.mn_voc);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.vocabularyContainer).getVisibility());
        assertTrue(text(lesson.getWindow().getDecorView(), R.id.vocabularyText).contains("lunch: the midday meal"));

        navigation.setSelectedItemId(R.id.mn_cc);
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.subTitleWrapper).getVisibility());
        ViewGroup subs = lesson.findViewById(R.id.linear_subs);
        // Lesson 1 has two subtitle cues; the second holds the reply line.
        assertEquals(2, subs.getChildCount());
        assertEquals("Morning! Did you sleep well?", text(subs.getChildAt(1), R.id.subText));

        navigation.setSelectedItemId(R.id.mn_test);
        // Answers 0 and 1 are both right, giving 2/2, and the lesson's published value becomes 2,
        // the value a pass stores.
        check(lesson, 0, 1);
        assertEquals("Your Score is: 2/2  (100%)", toast());
        assertEquals(2, app().getDaoSession().getListeningDialogDao().load(1L).getPublished());

        PlayAudioView player = player(lesson);
        Spinner speeds = player.findViewById(R.id.speedOptions);
        assertEquals(View.VISIBLE, player.findViewById(R.id.speedWrapper).getVisibility());
        assertEquals("1.0", speeds.getSelectedItem());
        touch(player.findViewById(R.id.btnPlay));
        assertTrue(player.isPlaying());
    }

    @Test
    public void checkAnswersWantsEveryAnswerAndPassesFrom80Percent() {
        ListeningDialogsTest.openCat(1);
        ListeningDialogDao dao = app().getDaoSession().getListeningDialogDao();
        ListeningActivity lesson = lesson(2);
        // Lesson 2 has no vocabulary, so the navigation without that tab is shown.
        assertEquals(View.VISIBLE, lesson.findViewById(R.id.navigation_no_voc).getVisibility());
        // Four answers for five questions are refused with a toast, and published stays 1.
        check(lesson, 0, 0, 0, 0);
        assertEquals("Please answer all questions first!", toast());
        assertEquals(1, dao.load(2L).getPublished());
        // 4/5 is 80 percent, which passes and sets published to 2.
        check(lesson, 0, 0, 0, 0, 1);
        assertEquals("Your Score is: 4/5  (80%)", toast());
        assertEquals(2, dao.load(2L).getPublished());

        // On a fresh screen 3/5 is 60 percent, below 80, so published goes back to 1.
        check(lesson(2), 0, 0, 0, 1, 1);
        assertEquals("Your Score is: 3/5  (60%)", toast());
        assertEquals(1, dao.load(2L).getPublished());
    }

    @Test
    public void thePlayingCueIsHighlightedAndATapSeeksToItsCue() {
        ListeningDialogsTest.openCat(1);
        ListeningActivity lesson = lesson(1);
        ((BottomNavigationView) lesson.findViewById(R.id.navigation)).setSelectedItemId(R.id.mn_cc);
        ViewGroup subs = lesson.findViewById(R.id.linear_subs);
        View first = subs.getChildAt(0), second = subs.getChildAt(1);
        touch(player(lesson).findViewById(R.id.btnPlay));
        // After 600 ms of play the second cue is the current one and is drawn selected with white
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(second.isSelected());
        assertFalse(first.isSelected());
        assertEquals(Color.WHITE, ((TextView) second.findViewById(R.id.subText)).getCurrentTextColor());

        // Tapping a cue's play button seeks to that cue, and 100 ms later it is the selected one.
        first.findViewById(R.id.subPlay).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(first.isSelected());
        assertFalse(second.isSelected());

        // Tapping the play button of the cue already playing pauses the player.
        first.findViewById(R.id.subPlay).performClick();
        assertFalse(player(lesson).isPlaying());
    }

    @Test
    public void theAudioDownloadsPlaysOfflineFromTheFileAndDeletes() {
        ListeningDialogsTest.openCat(1);
        ListeningActivity lesson = lesson(1);
        // The downloaded audio is kept under the app's file directory by its file name; the fake
        // server serves 4044 bytes.
        File file = new File(TrungstormsixHelper.getFileDir(lesson) + "/silence.wav");
        touch(player(lesson).findViewById(R.id.btnDownload));
        settle();
        assertEquals(4044, file.length());

        // With no network the reopened lesson plays from the downloaded file.
        shadowOf(lesson.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        lesson = lesson(1);
        PlayAudioView player = player(lesson);
        touch(player.findViewById(R.id.btnPlay));
        assertTrue(player.isPlaying());
        touch(player.findViewById(R.id.btnDownload));
        // On a downloaded file the download button asks first, and the neutral button deletes the
        // file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(file.exists());
        // Deleting also leaves a pref keyed by the file's path that holds 1000.
        assertEquals(1000, prefs().getInt(file.getPath(), 0));

        // Offline and without the file, the lesson only shows the connect-to-internet toast.
        lesson(1);
        assertEquals(app().getString(R.string.connect_internet), toast());
    }

    @Test
    public void menuFavoriteFlipsOnlyOnTheServersCountReportRatesAndASentenceTranslates() {
        ListeningDialogsTest.openCat(1);
        // The translation target comes from the lang pref, here French.
        prefs().edit().putInt("langPos", 16).putString("lang", "fr").commit();
        ListeningDialogDao dao = app().getDaoSession().getListeningDialogDao();
        ListeningActivity lesson = lesson(1);
        // The favorite menu sets liked only after the server returns its count.
        shadowOf(lesson).clickMenuItem(R.id.favorite);
        settle();
        assertTrue(dao.load(1L).getLiked());
        assertTrue(toast().startsWith("You and "));

        shadowOf(lesson).clickMenuItem(R.id.report);
        // The report menu opens the store page of the app's own package.
        assertEquals("market://details?id=" + lesson.getPackageName(), next(lesson).getData().toString());

        ViewGroup subs = lesson.findViewById(R.id.linear_subs);
        // The first cue's translate button opens a web translation of its text, URL-encoded with
        // %20 for space and %2C for comma.
        subs.getChildAt(0).findViewById(R.id.imgTranslate).performClick();
        Intent translate = next(lesson);
        assertEquals(Intent.ACTION_VIEW, translate.getAction());
        assertEquals("https://translate.google.com/?sl=en&tl=fr&text=Good%20morning%2C%20Ben!&op=translate",
                translate.getData().toString());

        // a lesson the server doesn't hold: its vote is refused, and it stays out of favorites
        dao.insert(new ListeningDialog(99L, "Local", "", "<p>Hi</p>", "", "", "", 0, 1, 0, 0L, new Date(), false));
        // Lesson 99 has a small transcript so the screen can open it.
        ListeningActivity local = lesson(99);
        shadowOf(local).clickMenuItem(R.id.favorite);
        settle();
        assertFalse(dao.load(99L).getLiked());
    }

    @Test
    public void aStreamThatFailsWhilePreparingIsPreparedAgainOnTheNextPlay() {
        ListeningDialogsTest.openCat(1);
        DataSource stream = DataSource.toDataSource(AppConfig.server("http://media.example/audios/listening/silence.wav"));
        // A negative preparation delay makes ShadowMediaPlayer never finish preparing the stream.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(1000, -1));
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        // The listener captures the shadow of the player the view creates, so an error can be
        // raised on it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> created[0] = shadow);
        PlayAudioView player = player(lesson(1));
        created[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        // The stream now prepares at once, and the next play must prepare it again after the
        // error.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(1000, 0));
        touch(player.findViewById(R.id.btnPlay));
        idle();
        // The 1000 ms duration is shown as 0:01.
        assertEquals("0:01", text(player, R.id.songTotalDurationLabel));
    }

    @Test
    public void playWaitsWhileTheDownloadedFilePrepares() {
        ListeningDialogsTest.openCat(1);
        ListeningActivity lesson = lesson(1);
        // The downloaded file is set never to finish preparing, so play meets a player still
        // preparing.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TrungstormsixHelper.getFileDir(lesson) + "/silence.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, -1));
        PlayAudioView player = player(lesson);
        touch(player.findViewById(R.id.btnDownload));
        settle();
        touch(player.findViewById(R.id.btnPlay));
        // Play while preparing only shows a wait toast.
        assertEquals("audio is preparing, please wait...", toast());
    }
}
