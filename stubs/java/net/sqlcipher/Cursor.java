/*
 * Stand-in for SQLCipher for Android's net.sqlcipher.Cursor, not the real library (its native
 * library runs only on Android). It wraps the cursor of android.database.sqlite.
 */
package net.sqlcipher;

import android.database.CursorWrapper;

public class Cursor extends CursorWrapper {
    public Cursor(android.database.Cursor cursor) {
        super(cursor);
    }
}
