/*
 * Maps ListeningQuestion objects to the LISTENING_QUESTION table for greenDAO's AbstractDao. For
 * the four columns, each Property ordinal is also the cursor offset, and the statement index is
 * one higher. bindValues writes an entity, readEntity reads a row back into a new or an existing
 * object, and updateKeyAfterInsert stores the generated row id. Unlike the dialog DAO, it has no
 * relation or cached query.
 */
package com.talronex.learn.english.listening.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps ListeningQuestion to the LISTENING_QUESTION table.
 */
@SuppressWarnings("all")
public class ListeningQuestionDao extends AbstractDao<ListeningQuestion, Long> {

    public static final String TABLENAME = "LISTENING_QUESTION";

    /**
     * Properties of entity ListeningQuestion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps the id field to SQLite's _id column; the other three map to upper-case
         * names.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Question = new Property(1, String.class, "question", false, "QUESTION");
        public final static Property Answers = new Property(2, String.class, "answers", false, "ANSWERS");
        public final static Property Correct = new Property(3, String.class, "correct", false, "CORRECT");
    }

    public ListeningQuestionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only the key carries a constraint; the three TEXT columns accept NULL, matching the
        // String fields.
        db.execSQL("CREATE TABLE " + constraint + "\"LISTENING_QUESTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"QUESTION\" TEXT," + // 1: question
                "\"ANSWERS\" TEXT," + // 2: answers
                "\"CORRECT\" TEXT);"); // 3: correct
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LISTENING_QUESTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListeningQuestion entity) {
        // Cleared first so that a null field, which is skipped below, binds as NULL rather than
        // keeping a value from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key unbound, so SQLite picks the row id on insert.
            stmt.bindLong(1, id);
        }

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }

        String answers = entity.getAnswers();
        if (answers != null) {
            stmt.bindString(3, answers);
        }

        String correct = entity.getCorrect();
        if (correct != null) {
            stmt.bindString(4, correct);
        }
    }

    /**
     * Same bindings as the DatabaseStatement form, for Android's statement type; the two must be
     * edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ListeningQuestion entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String question = entity.getQuestion();
        if (question != null) {
            stmt.bindString(2, question);
        }

        String answers = entity.getAnswers();
        if (answers != null) {
            stmt.bindString(3, answers);
        }

        String correct = entity.getCorrect();
        if (correct != null) {
            stmt.bindString(4, correct);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ListeningQuestion readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that SQL NULL becomes a null field.
        ListeningQuestion entity = new ListeningQuestion( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // question
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // answers
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // correct
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ListeningQuestion entity, int offset) {
        // Overwrites all four fields of an existing instance, using the same offsets as the
        // constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuestion(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAnswers(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCorrect(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ListeningQuestion entity, long rowId) {
        // For example, an insert given row id 12 makes getId() return 12 afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ListeningQuestion entity) {
        // Returns null for a null entity rather than failing; hasKey below requires a non-null
        // entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListeningQuestion entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update and refresh stored questions.
        return true;
    }

}
