/*
 * Exercises the category grammar test screen and its result screen through a few helpers: page
 * opens one page of category 1, question reaches a question row, answer taps choice B in the first
 * n rows, and checked answers and checks the whole first page. The tests then read views, the
 * shared preferences, the fake server's reports and the intent that next returns as the last one
 * started. The result screen is opened directly with total, correct and title extras, and the main
 * looper runs three seconds before its views are read. Page 0 holds fifteen questions and page 1
 * the last five of the category's twenty.
 */
package com.talronex.learn.english.listening;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import static com.talronex.learn.english.listening.GrammarLessonsTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a grammar test and its result screen. */
public class GrammarTestsTest extends AppTestBase {

    /**
     * The position extra selects the page, so 0 gives questions 1 to 15 and 1 gives the remaining
     * five.
     */
    private static GrammarTestByCatActivity page(int position) {
        Intent intent = intent(GrammarTestByCatActivity.class).putExtra("cat_id", 1L).putExtra("position", position);
        return open(GrammarTestByCatActivity.class, intent);
    }

    /**
     * Question rows are the direct children of txtrung in display order, so index i is the
     * question numbered i + 1 in its text.
     */
    private static LinearLayout question(GrammarTestByCatActivity test, int i) {
        return (LinearLayout) ((LinearLayout) test.findViewById(R.id.txtrung)).getChildAt(i);
    }

    /** Picks answer B of the first n questions. */
    private static void answer(GrammarTestByCatActivity test, int n) {
        // Child 1 of the answers row is the second choice, B; n larger than the row count would
        // reach a missing row and throw.
        for (int i = 0; i < n; i++) {
            ((LinearLayout) question(test, i).findViewById(R.id.answers)).getChildAt(1).performClick();
        }
    }

    /**
     * The checked first page, with all fifteen answered B, is the starting state that several
     * tests share.
     */
    private static GrammarTestByCatActivity checked() {
        GrammarTestByCatActivity test = page(0);
        answer(test, 15);
        test.findViewById(R.id.check).performClick();
        return test;
    }

    @Test
    public void aTestPageIsDecryptedCheckedScoredAndOpensTheResult() {
        GrammarTestByCatActivity test = checked();
        assertEquals(15, ((LinearLayout) test.findViewById(R.id.txtrung)).getChildCount());
        assertEquals("1. She ___ to school every day.", ((TextView) question(test, 0).findViewById(R.id.question)).getText().toString());
        // B is right for all but questions 3, 7, 13 and 14
        assertEquals("Your Score Is: 7.33 (11/15)", ((TextView) test.findViewById(R.id.result)).getText().toString());
        // Report links appear only on wrong answers: question 1 (index 0) is right, so its link is
        // gone, and question 3 (index 2) is wrong, so its link shows.
        assertEquals(View.GONE, question(test, 0).findViewById(R.id.report).getVisibility());
        assertEquals(View.VISIBLE, question(test, 2).findViewById(R.id.report).getVisibility());
        // After a check the explanation shows even for a right answer.
        assertEquals(View.VISIBLE, question(test, 0).findViewById(R.id.wrapExplain).getVisibility());
        assertEquals("Third person singular takes -s in the present simple.",
                ((TextView) question(test, 0).findViewById(R.id.explain)).getText().toString());
        // The score is stored under cat_test_<category>_<position> as a percent: 11 of 15 is 73.3,
        // kept as 73, while the 7.33 on screen is the same ratio out of ten.
        assertEquals(73, prefs().getInt("cat_test_1_0", 0));
        // Checking a fully answered page starts the result screen with the page's total and
        // correct counts.
        Intent result = next(test);
        assertEquals(GrammarTestResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(15, result.getIntExtra("total", 0));
        assertEquals(11, result.getIntExtra("correct", 0));

        ((LinearLayout) question(test, 0).findViewById(R.id.articles)).getChildAt(0).performClick();
        // The first entry of a question's articles list opens grammar lesson 1 with its title.
        Intent article = next(test);
        assertEquals(GrammarLessonActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getLongExtra("lesson_id", 0));
        assertEquals("Present simple", article.getStringExtra("title"));
    }

    @Test
    public void checkRefusesWhileAQuestionIsUnanswered() {
        GrammarTestByCatActivity test = page(1);   // the last 5 of the category's 20
        assertEquals("1. The train ___ at 6 tomorrow.",
                ((TextView) question(test, 0).findViewById(R.id.question)).getText().toString());
        // Leaves the fifth question open, so check must refuse.
        answer(test, 4);
        test.findViewById(R.id.check).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Please answer all questions before check your result."));
        // A refused check starts nothing, keeps the result hidden and stores no score.
        assertNull(next(test));
        assertEquals(View.INVISIBLE, test.findViewById(R.id.result).getVisibility());
        assertTrue(!prefs().contains("cat_test_1_1"));
        // Tapping B again on the first four changes nothing; only the fifth is newly answered.
        answer(test, 5);
        test.findViewById(R.id.check).performClick();
        assertEquals(5, next(test).getIntExtra("total", 0));
        assertEquals(60, prefs().getInt("cat_test_1_1", 0));   // B is right for 3 of 5
    }

    @Test
    public void aReportReachesTheServerRetestResetsAndBackAsksFirst() {
        GrammarTestByCatActivity test = checked();
        // The fake server keeps reports across calls, so the count is taken first and only the new
        // entry is checked.
        int before = server.reports().size();
        // The report link is tapped on a wrong answer, the only kind where it is visible; settle
        // lets the posted request reach the server.
        question(test, 2).findViewById(R.id.report).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) prompt.findViewById(R.id.editTextDialogUserInput)).setText("two answers fit");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        List<Map<String, String>> reports = server.reports();
        assertEquals(before + 1, reports.size());
        // The report carries the question's id as a string and the text typed into the dialog.
        assertEquals("103", reports.get(before).get("q_id"));
        assertEquals("two answers fit", reports.get(before).get("description"));

        // Retest rebuilds the same fifteen rows and returns every control to its unchecked state:
        // result hidden, check shown, report links gone.
        test.findViewById(R.id.start).performClick();
        assertEquals(15, ((LinearLayout) test.findViewById(R.id.txtrung)).getChildCount());
        assertEquals(View.INVISIBLE, test.findViewById(R.id.result).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, question(test, 2).findViewById(R.id.report).getVisibility());

        // Back during a test only shows a confirmation; the screen finishes after the positive
        // button is pressed and the looper idles.
        test.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(test.getString(R.string.really_quit_test), shadowOf(confirm).getMessage().toString());
        assertTrue(!test.isFinishing());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(test.isFinishing());
    }

    private static GrammarTestResultActivity result(int total, int correct, String title) {
        Intent intent = intent(GrammarTestResultActivity.class).putExtra("total", total).putExtra("correct", correct)
                .putExtra("title", title).putExtra("cat_title", "");
        GrammarTestResultActivity result = open(GrammarTestResultActivity.class, intent);
        // Three seconds of main-looper time let work the screen posts or delays run before its
        // views are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return result;
    }

    private static String text(GrammarTestResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void theResultShowsPercentTotalsAndLinksAVocabularyApp() {
        GrammarTestResultActivity result = result(15, 12, "Your Score");
        // 12 of 15 is 80 percent; the mistakes field is total minus correct, 15 - 12 = 3.
        assertEquals("80%", text(result, R.id.result));
        assertEquals(ContextCompat.getColor(result, R.color.reading_color), ((TextView) result.findViewById(R.id.result)).getCurrentTextColor());
        assertEquals("15 12 3", text(result, R.id.total) + " " + text(result, R.id.correct) + " " + text(result, R.id.mistake));
        result.findViewById(R.id.chart).performClick();
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("Total: 15 questions."));
        assertEquals("Learn English Vocabulary via Pictures", text(result, R.id.learnVocabulary));
        result.findViewById(R.id.learnVocabulary).performClick();
        // With the title "Your Score" the vocabulary link opens the store page of the app shown in
        // this assertion.
        assertEquals("market://details?id=com.example.dailyvoc", next(result).getData().toString());
    }

    @Test
    public void theColourBandAndTheLinkedAppFollowScoreAndTitle() {
        // Percents here are 40, 50 and 85, each giving a different colour from the 80 percent case
        // above; the app in the link follows words in the title.
        Object[][] cases = {   // total, correct, title, colour, app
                {10, 4, "Idiom test", R.color.reset_color, "com.sample.idioms"},
                {20, 10, "Academic words", R.color.voc_color, "com.sample.ieltsvocabularies"},
                {20, 17, "TOEIC part 5", R.color.green_color, "com.example.toeicvoc"}};
        for (Object[] c : cases) {
            GrammarTestResultActivity result = result((Integer) c[0], (Integer) c[1], (String) c[2]);
            assertEquals(ContextCompat.getColor(result, (Integer) c[3]), ((TextView) result.findViewById(R.id.result)).getCurrentTextColor());
            result.findViewById(R.id.learnVocabulary).performClick();
            assertEquals("market://details?id=" + c[4], next(result).getData().toString());
        }
    }

    @Test
    public void checkingATestWithNoQuestionsOpensNoResult() {
        // Category 4 has no questions and no position extra; checking then starts no result
        // screen.
        GrammarTestByCatActivity test = open(GrammarTestByCatActivity.class, intent(GrammarTestByCatActivity.class).putExtra("cat_id", 4L));
        test.findViewById(R.id.check).performClick();
        assertNull(next(test));
    }
}
