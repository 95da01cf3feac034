/*
 * Tests the start screen and the encrypted database helper. Opening MainActivity must leave the
 * grammar category table queryable and show a four-item grid in which each tap starts a different
 * section screen. The helper must fail with a readable reason when its asset is absent, and again
 * when its file is removed before the first open.
 */
package com.talronex.learn.english.listening;

import android.database.sqlite.SQLiteException;
import android.widget.GridView;
import android.widget.TextView;

import com.talronex.learn.english.listening.helper.DatabaseEncryptOpenHelper;
import com.talronex.learn.english.listening.idiom.IdiomCatsActivity;
import com.talronex.learn.english.listening.listening.ListListeningCatsActivity;
import com.talronex.learn.english.listening.picvoc.PicVocCatsActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startOpensTheDatabaseAndEachSectionOpensItsScreen() {
        MainActivity main = open(MainActivity.class);
        assertNotNull(app().getDaoSession().getGrammarCatDao().queryBuilder().list());
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        Class<?>[] screens = {ListGrammarCatsActivity.class, ListListeningCatsActivity.class,
                PicVocCatsActivity.class, IdiomCatsActivity.class};
        for (int i = 0; i < 4; i++) {
            // getView builds a fresh item for position i, so the click carries the view, position
            // and id a real tap would give. Each started intent is checked against screens[i] in
            // the same order.
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid);
        // Runs of whitespace are collapsed to one space before comparing, so a line break inside
        // the grid label does not fail the check.
        assertEquals("English Grammar", first.getText().toString().replaceAll("\\s+", " "));
    }

    @Test
    public void aDatabaseThatCannotBeCopiedOrOpenedFailsWithItsReason() {
        // A name with no matching asset makes the constructor itself throw an Error, and its
        // message names the asset path under databases/.
        Error error = assertThrows(Error.class, () -> new DatabaseEncryptOpenHelper(app(), "missing.sqlite"));
        assertEquals("Unable to create database: databases/missing.sqlite", error.getMessage());
        DatabaseEncryptOpenHelper helper = new DatabaseEncryptOpenHelper(app(), "learnEnglishFree.sqlite");
        // The helper is built first and its file deleted afterwards, so only the later open with
        // App.secret meets the missing file and throws SQLiteException. delete() returning true
        // shows the file existed once the helper was built.
        assertTrue(app().getDatabasePath("learnEnglishFree.sqlite").delete());
        assertThrows(SQLiteException.class, () -> helper.getEncryptedWritableDb(App.secret));
    }
}
