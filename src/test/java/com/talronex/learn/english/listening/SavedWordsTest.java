/*
 * Tests the saved-word flow that starts from a grammar lesson. Two words are stored as saved, a
 * tap on a lesson word opens the dictionary dialog, its word-list icon starts ListVocDicActivity,
 * and a row of that list reopens the dictionary for its word. Toggling save in that dialog and
 * closing it must remove the word from the list behind.
 */
package com.talronex.learn.english.listening;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.welvotor.dictionarylibrary.ListVocDicActivity;
import com.welvotor.dictionarylibrary.entities.Vocabulary;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.talronex.learn.english.listening.DictionaryDialogTest.lesson;
import static com.talronex.learn.english.listening.DictionaryDialogTest.tap;
import static com.talronex.learn.english.listening.DictionaryDialogTest.texts;
import static com.talronex.learn.english.listening.DictionaryDialogTest.words;
import static org.junit.Assert.assertEquals;

public class SavedWordsTest extends AppTestBase {

    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Each item's string form is joined with a trailing bar, so an empty list gives an empty
        // string and the order of items is part of the comparison.
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(list.getAdapter().getItem(i)).append("|");
        return all.toString();
    }

    @Test
    public void dialogOpensTheSavedWordsAndATapLooksTheWordUp() {
        GrammarLessonActivity lesson = lesson("My house is big.");
        words().insert(new Vocabulary(null, "house", "", "", "", "", null, null, "", 0, null, true));
        words().insert(new Vocabulary(null, "apple", "", "", "", "", null, null, "", 0, null, true));
        Dialog dialog = tap(lesson, "house");
        dialog.findViewById(R.id.imgWordList).performClick();
        Intent next = next(lesson);
        assertEquals(ListVocDicActivity.class.getName(), next.getComponent().getClassName());

        ListVocDicActivity saved = open(ListVocDicActivity.class, next);
        ListView list = saved.findViewById(R.id.listWords);
        // apple, inserted second, is listed first.
        assertEquals("apple|house|", rows(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("pomme|a round fruit|the tree's fruit|", texts(dialog.findViewById(R.id.meaning)));
        // When opened from the saved list, the dialog hides its word-list icon.
        assertEquals(View.GONE, dialog.findViewById(R.id.imgWordList).getVisibility());
        dialog.findViewById(R.id.save).performClick();
        dialog.dismiss();
        settle();
        // After save is toggled and the dialog dismissed, the list behind drops apple and keeps
        // house.
        assertEquals("house|", rows(list));
    }
}
