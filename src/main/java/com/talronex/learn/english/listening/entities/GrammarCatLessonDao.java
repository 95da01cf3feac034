/*
 * Maps GrammarCatLesson link rows to GRAMMAR_CAT_LESSON through the DDL, statement binding and
 * cursor reading that greenDAO's AbstractDao relies on. GrammarLessonDao joins lessons to
 * categories through the CatId and LessonId properties, so renaming those columns changes that
 * query. Unlike GrammarCatDao, it keeps no session and overrides no attach step, because the link
 * entity has no relations of its own.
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
 * Maps GrammarCatLesson to the GRAMMAR_CAT_LESSON table.
 */
@SuppressWarnings("all")
public class GrammarCatLessonDao extends AbstractDao<GrammarCatLesson, Long> {

    public static final String TABLENAME = "GRAMMAR_CAT_LESSON";

    /**
     * Properties of entity GrammarCatLesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CatId = new Property(1, Long.class, "catId", false, "CAT_ID");
        /**
         * This is the join column: GrammarLessonDao matches it against each lesson's _id.
         */
        public final static Property LessonId = new Property(2, Long.class, "lessonId", false, "LESSON_ID");
    }

    public GrammarCatLessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CAT_ID and LESSON_ID carry no NOT NULL or unique constraint, so a pair stored twice
        // would make the lesson appear twice in the category's lesson list.
        db.execSQL("CREATE TABLE " + constraint + "\"GRAMMAR_CAT_LESSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAT_ID\" INTEGER," + // 1: catId
                "\"LESSON_ID\" INTEGER);"); // 2: lessonId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRAMMAR_CAT_LESSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GrammarCatLesson entity) {
        // Without clearing, a null catId or lessonId would reuse the previous entity's binding
        // instead of writing NULL.
        stmt.clearBindings();

        // The bind index is the column ordinal plus one, for example LESSON_ID at ordinal 2 binds
        // at 3.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
    }

    /**
     * Same bindings for the Android SQLiteStatement overload; keep both overloads matched.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GrammarCatLesson entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long lessonId = entity.getLessonId();
        if (lessonId != null) {
            stmt.bindLong(3, lessonId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GrammarCatLesson readEntity(Cursor cursor, int offset) {
        // Every column is nullable here, so each one is null-checked before getLong.
        GrammarCatLesson entity = new GrammarCatLesson( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // catId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // lessonId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GrammarCatLesson entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setLessonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(GrammarCatLesson entity, long rowId) {
        // The SQLite row id equals _id because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GrammarCatLesson entity) {
        // Returns null for a null entity, while hasKey below reads the id without such a check.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GrammarCatLesson entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on link rows.
        return true;
    }

}
