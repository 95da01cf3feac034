/*
 * Maps ListeningDialog objects to and from the LISTENING_DIALOG SQLite table for greenDAO's
 * AbstractDao, which calls these overrides during inserts, updates and loads. Each column has one
 * fixed position: its Property ordinal, which is also the offset added to the cursor start, with
 * the statement index one higher. bindValues writes an entity into a statement, the readEntity
 * forms read a cursor row back, and updateKeyAfterInsert completes an insert by storing the new
 * row id. A cached join query lists the dialogs linked to a category through ListeningCatDialog,
 * newest first.
 */
package com.talronex.learn.english.listening.entities;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Maps ListeningDialog to the LISTENING_DIALOG table.
 */
@SuppressWarnings("all")
public class ListeningDialogDao extends AbstractDao<ListeningDialog, Long> {

    public static final String TABLENAME = "LISTENING_DIALOG";

    /**
     * Properties of entity ListeningDialog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset of the key, and its bind index is 1; the key column is
         * named _id, unlike the upper-case names of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Audio = new Property(2, String.class, "audio", false, "AUDIO");
        public final static Property Dialog = new Property(3, String.class, "dialog", false, "DIALOG");
        public final static Property Grammars = new Property(4, String.class, "grammars", false, "GRAMMARS");
        public final static Property Vocabularies = new Property(5, String.class, "vocabularies", false, "VOCABULARIES");
        public final static Property Questions = new Property(6, String.class, "questions", false, "QUESTIONS");
        public final static Property Numb_liked = new Property(7, int.class, "numb_liked", false, "NUMB_LIKED");
        public final static Property Published = new Property(8, int.class, "published", false, "PUBLISHED");
        public final static Property AudioLength = new Property(9, int.class, "audioLength", false, "AUDIO_LENGTH");
        public final static Property AudioSize = new Property(10, Long.class, "audioSize", false, "AUDIO_SIZE");
        /**
         * Declared as Date but kept in an INTEGER column as milliseconds, through getTime() on
         * write and new Date(long) on read.
         */
        public final static Property Updated_at = new Property(11, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        public final static Property Liked = new Property(12, boolean.class, "liked", false, "LIKED");
    }

    /**
     * Built lazily by _queryListeningCat_Dialogs, then reused for every category with only its
     * parameter changed.
     */
    private Query<ListeningDialog> listeningCat_DialogsQuery;

    public ListeningDialogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by primitives (the two counters, audio length and the flag) are NOT NULL
        // because bindValues always binds them; the String and boxed columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"LISTENING_DIALOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"AUDIO\" TEXT," + // 2: audio
                "\"DIALOG\" TEXT," + // 3: dialog
                "\"GRAMMARS\" TEXT," + // 4: grammars
                "\"VOCABULARIES\" TEXT," + // 5: vocabularies
                "\"QUESTIONS\" TEXT," + // 6: questions
                "\"NUMB_LIKED\" INTEGER NOT NULL ," + // 7: numb_liked
                "\"PUBLISHED\" INTEGER NOT NULL ," + // 8: published
                "\"AUDIO_LENGTH\" INTEGER NOT NULL ," + // 9: audioLength
                "\"AUDIO_SIZE\" INTEGER," + // 10: audioSize
                "\"UPDATED_AT\" INTEGER," + // 11: updated_at
                "\"LIKED\" INTEGER NOT NULL );"); // 12: liked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LISTENING_DIALOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListeningDialog entity) {
        // Clearing first matters because the statement is reused: a null field below is skipped,
        // and without this it would keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();

        // A null id leaves the key unbound, so SQLite assigns a fresh row id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String dialog = entity.getDialog();
        if (dialog != null) {
            stmt.bindString(4, dialog);
        }

        String grammars = entity.getGrammars();
        if (grammars != null) {
            stmt.bindString(5, grammars);
        }

        String vocabularies = entity.getVocabularies();
        if (vocabularies != null) {
            stmt.bindString(6, vocabularies);
        }

        String questions = entity.getQuestions();
        if (questions != null) {
            stmt.bindString(7, questions);
        }
        // Indices 8 to 10 are bound without null checks because their getters return primitives.
        stmt.bindLong(8, entity.getNumb_liked());
        stmt.bindLong(9, entity.getPublished());
        stmt.bindLong(10, entity.getAudioLength());

        Long audioSize = entity.getAudioSize();
        if (audioSize != null) {
            stmt.bindLong(11, audioSize);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // For example, a Date whose getTime() is 5000 stores 5000 in UPDATED_AT.
            stmt.bindLong(12, updated_at.getTime());
        }
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        stmt.bindLong(13, entity.getLiked() ? 1L : 0L);
    }

    /**
     * Same index mapping as the DatabaseStatement overload, for Android's own statement type; a
     * column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListeningDialog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String dialog = entity.getDialog();
        if (dialog != null) {
            stmt.bindString(4, dialog);
        }

        String grammars = entity.getGrammars();
        if (grammars != null) {
            stmt.bindString(5, grammars);
        }

        String vocabularies = entity.getVocabularies();
        if (vocabularies != null) {
            stmt.bindString(6, vocabularies);
        }

        String questions = entity.getQuestions();
        if (questions != null) {
            stmt.bindString(7, questions);
        }
        stmt.bindLong(8, entity.getNumb_liked());
        stmt.bindLong(9, entity.getPublished());
        stmt.bindLong(10, entity.getAudioLength());

        Long audioSize = entity.getAudioSize();
        if (audioSize != null) {
            stmt.bindLong(11, audioSize);
        }

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(12, updated_at.getTime());
        }
        stmt.bindLong(13, entity.getLiked() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ListeningDialog readEntity(Cursor cursor, int offset) {
        // String and boxed fields test isNull first so that SQL NULL becomes Java null, while the
        // primitive columns are NOT NULL and are read directly.
        ListeningDialog entity = new ListeningDialog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // audio
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dialog
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // grammars
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // vocabularies
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // questions
                cursor.getInt(offset + 7), // numb_liked
                cursor.getInt(offset + 8), // published
                cursor.getInt(offset + 9), // audioLength
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // audioSize
                cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)), // updated_at
                cursor.getShort(offset + 12) != 0 // liked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ListeningDialog entity, int offset) {
        // Refreshes an existing instance in place using the same offsets as the constructing form,
        // so the two have to change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAudio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDialog(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGrammars(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVocabularies(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setQuestions(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNumb_liked(cursor.getInt(offset + 7));
        entity.setPublished(cursor.getInt(offset + 8));
        entity.setAudioLength(cursor.getInt(offset + 9));
        entity.setAudioSize(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setUpdated_at(cursor.isNull(offset + 11) ? null : new java.util.Date(cursor.getLong(offset + 11)));
        // The comparison turns the stored 1 or 0 back into the flag; a stored 2 would also read as
        // true.
        entity.setLiked(cursor.getShort(offset + 12) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(ListeningDialog entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity so later updates and deletes can
        // find it; an insert that gets row id 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ListeningDialog entity) {
        // Returns null for a null entity, whereas hasKey below dereferences its argument.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListeningDialog entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh existing rows of this entity.
        return true;
    }

    /** Internal query to resolve the "dialogs" to-many relationship of ListeningCat. */
    public List<ListeningDialog> _queryListeningCat_Dialogs(Long catId) {
        // The lock guards only the one-time build of the shared query, so two threads cannot both
        // build it.
        synchronized (this) {
            if (listeningCat_DialogsQuery == null) {
                QueryBuilder<ListeningDialog> queryBuilder = queryBuilder();
                // Joins each dialog to the ListeningCatDialog rows whose DialogId matches the
                // dialog's key and keeps those with the requested CatId; the catId given here is
                // only the initial parameter value of the cached query.
                queryBuilder.join(ListeningCatDialog.class, ListeningCatDialogDao.Properties.DialogId)
                    .where(ListeningCatDialogDao.Properties.CatId.eq(catId));
                // T is the alias the query builder gives the LISTENING_DIALOG table; ordering its
                // UPDATED_AT column descending puts the latest dialogs first.
                queryBuilder.orderRaw("T.'UPDATED_AT' DESC");
                listeningCat_DialogsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands back a copy for the calling thread, so setting the parameter
        // below does not race with other threads using the cached query.
        Query<ListeningDialog> query = listeningCat_DialogsQuery.forCurrentThread();
        // Parameter 0 is the CatId condition; without this, every call after the first would reuse
        // the catId the query was built with.
        query.setParameter(0, catId);
        // Loads all matches at once; a category with no linked dialogs gives an empty list.
        return query.list();
    }

}
