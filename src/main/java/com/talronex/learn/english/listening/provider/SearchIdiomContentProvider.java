/*
 * Serves idiom searches from the local greenDAO database through Android's content provider
 * interface. The URI matcher built in the constructor routes each query. The search-suggestion
 * path returns rows aliased to the columns the search framework reads. The idiom path returns id,
 * text and like columns. Every other URI yields a null cursor. Both searches wrap the first
 * selection argument in wildcards for a substring LIKE match, and writes and type lookups throw.
 */
package com.talronex.learn.english.listening.provider;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.IdiomDao;

import org.greenrobot.greendao.database.Database;

public class SearchIdiomContentProvider extends ContentProvider{
    public static final String AUTHORITY = "com.talronex.learn.english.listening.provider.SearchIdiomContentProvider";
    /**
     * The "idiom" path of this URI is the one the matcher maps to SEARCH_IDIOM.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/idiom");
    private UriMatcher mUriMatcher;
    private static final int SUGGESTIONS_IDIOM = 1;
    private static final int SEARCH_IDIOM = 2;
    private static final int GET_IDIOM = 3;
    /**
     * Taken from App in onCreate and fetched again at the start of every query.
     */
    DaoSession daoSession;

    public SearchIdiomContentProvider() {
        mUriMatcher = buildUriMatcher();
    }

    private UriMatcher buildUriMatcher() {
        Log.v("search", "Created");
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // This pattern has no wildcard segment, so the typed text has to reach query through
        // selectionArgs rather than through the path.
        matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SUGGESTIONS_IDIOM);
        matcher.addURI(AUTHORITY, "idiom" , SEARCH_IDIOM);
        // "#" accepts only a numeric segment, e.g. idioms/42; such URIs match GET_IDIOM, which
        // query answers with a null cursor.
        matcher.addURI(AUTHORITY, "idioms/#", GET_IDIOM);
        return matcher;
    }
    @Override
    public boolean onCreate() {
        Log.v("search", "Created");
        // Assumes the provider's context is the App instance; any other context type makes the
        // cast throw ClassCastException.
        daoSession = ((App) getContext()).getDaoSession();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // query expects selectionArgs with at least one element, because it is read here before
        // any URI check.
        Log.v("search", selectionArgs[0]+ "uri " + uri.toString());
        /* Use the UriMatcher to see what kind of query we have */
        daoSession = ((App) getContext()).getDaoSession();
        Cursor cursor = null;
        Database db = daoSession.getDatabase();
        switch (mUriMatcher.match(uri)) {
            case GET_IDIOM:
                break;
            case SUGGESTIONS_IDIOM:
                // Turns "break a" into "%break a%" so LIKE matches the text anywhere in the idiom.
                selectionArgs[0] = "%" + selectionArgs[0] + "%";
                // suggest_text_1, suggest_icon_1 and suggest_intent_data_id are the column names
                // SearchManager reads from a suggestion cursor.
                String suggestQuery = "Select "+ IdiomDao.Properties.Id.columnName
                        +", "+ IdiomDao.Properties.Idiom.columnName+" as suggest_text_1, "
                        + IdiomDao.Properties.Idiom.columnName +" as suggest_icon_1, "
                        + IdiomDao.Properties.Id.columnName +" as suggest_intent_data_id from IDIOM where "
                        + IdiomDao.Properties.Idiom.columnName + " like ?";
                cursor = db.rawQuery(suggestQuery, new String[]{selectionArgs[0]});
                // moveToFirst only feeds the log here, and the cursor is returned positioned on
                // its first row.
                if (cursor.moveToFirst()) {
                    Log.v("search result", cursor.getString(0));
                }
                break;
            case SEARCH_IDIOM:
                selectionArgs[0] = "%" + selectionArgs[0] + "%";
                String query = "Select "+ IdiomDao.Properties.Id.columnName
                        +", "+ IdiomDao.Properties.Idiom.columnName+", "
                        + IdiomDao.Properties.Numb_liked.columnName+", "
                        + IdiomDao.Properties.Liked.columnName+" from IDIOM where "
                        + IdiomDao.Properties.Idiom.columnName + " like ?";
                cursor = db.rawQuery(query, new String[]{selectionArgs[0]});
                if (cursor.moveToFirst()) {
                    Log.v("search result", cursor.getString(0));
                }
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // Type lookups and every write request throw, so callers can only read through this
        // provider.
        throw new UnsupportedOperationException();
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        throw new UnsupportedOperationException();
    }
}
