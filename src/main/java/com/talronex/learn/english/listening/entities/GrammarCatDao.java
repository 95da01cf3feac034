/*
 * Maps GrammarCat objects to rows of the GRAMMAR_CAT table for greenDAO's AbstractDao. createTable
 * and dropTable issue the DDL, bindValues copies fields into insert and update statements, and
 * readKey and readEntity rebuild objects from cursor columns. After an insert,
 * updateKeyAfterInsert writes the row id back into the entity, and attachEntity hands each entity
 * the session so GrammarCat.getLessons can query its lessons later. The column order _id, TITLE,
 * PUBLISHED, QUESTIONS (ordinals 0 to 3) is shared by Properties, the CREATE TABLE text, the
 * 1-based bind indexes and the 0-based cursor offsets, so a change must reach all four.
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
 * Maps GrammarCat to the GRAMMAR_CAT table.
 */
@SuppressWarnings("all")
public class GrammarCatDao extends AbstractDao<GrammarCat, Long> {

    public static final String TABLENAME = "GRAMMAR_CAT";

    /**
     * Properties of entity GrammarCat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, and its column is named _id, which matches the DDL below.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Published = new Property(2, int.class, "published", false, "PUBLISHED");
        public final static Property Questions = new Property(3, int.class, "questions", false, "QUESTIONS");
    }

    /**
     * Kept here as well as in the superclass so that attachEntity can hand it to each GrammarCat.
     */
    private DaoSession daoSession;

    public GrammarCatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "GRAMMAR_CAT"
        // (...), so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // PUBLISHED and QUESTIONS are NOT NULL because they come from primitive ints, while TITLE
        // is nullable like its String field.
        db.execSQL("CREATE TABLE " + constraint + "\"GRAMMAR_CAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"PUBLISHED\" INTEGER NOT NULL ," + // 2: published
                "\"QUESTIONS\" INTEGER NOT NULL );"); // 3: questions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRAMMAR_CAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GrammarCat entity) {
        // Clearing first matters because null fields are skipped below, so a reused statement
        // would otherwise keep the previous entity's id or title instead of writing NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // When the id is null its slot stays unbound, which writes NULL, and SQLite then assigns
        // the key that updateKeyAfterInsert stores.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        // The bind index is the column ordinal plus one, so PUBLISHED (ordinal 2) binds at 3;
        // primitives are always bound, matching NOT NULL.
        stmt.bindLong(3, entity.getPublished());
        stmt.bindLong(4, entity.getQuestions());
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement type; both
     * must use the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GrammarCat entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        stmt.bindLong(3, entity.getPublished());
        stmt.bindLong(4, entity.getQuestions());
    }

    @Override
    protected final void attachEntity(GrammarCat entity) {
        // Setting the session is what lets GrammarCat.getLessons resolve its lessons; an entity
        // whose session was never set throws DaoException there.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 4 the id comes
        // from column 4 and questions from column 7.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GrammarCat readEntity(Cursor cursor, int offset) {
        // Only id and title need null checks; the NOT NULL integer columns always hold a value.
        GrammarCat entity = new GrammarCat( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.getInt(offset + 2), // published
                cursor.getInt(offset + 3) // questions
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GrammarCat entity, int offset) {
        // Refills an existing instance in place, with the same column order and null handling as
        // the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPublished(cursor.getInt(offset + 2));
        entity.setQuestions(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(GrammarCat entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value itself, so it can
        // be copied straight into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GrammarCat entity) {
        // A null entity yields a null key here, while hasKey below expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GrammarCat entity) {
        // This is false while id is null, as it is for a GrammarCat built with the no-arg
        // constructor.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on GrammarCat rows.
        return true;
    }

}
