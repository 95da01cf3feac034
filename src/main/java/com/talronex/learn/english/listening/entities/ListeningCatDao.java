/*
 * Stores ListeningCat objects in the LISTENING_CAT table through AbstractDao. bindValues writes
 * the four columns for inserts and updates. readKey and the readEntity overloads rebuild objects
 * from cursor rows. updateKeyAfterInsert copies the assigned rowid back into the entity. The
 * DaoSession passed to the constructor is kept and handed to each attached ListeningCat, which
 * needs it for getDialogs to load its dialogs. Properties ordinals, the CREATE TABLE column order,
 * bind indexes (ordinal plus one) and cursor offsets all describe one layout and must change
 * together.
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
 * Maps ListeningCat to the LISTENING_CAT table.
 */
@SuppressWarnings("all")
public class ListeningCatDao extends AbstractDao<ListeningCat, Long> {

    public static final String TABLENAME = "LISTENING_CAT";

    /**
     * Properties of entity ListeningCat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset; true marks the primary key, stored in SQLite's _id
         * column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Published = new Property(2, int.class, "published", false, "PUBLISHED");
        /**
         * Declared as long, unlike the int published value, and read back with getLong.
         */
        public final static Property LessonCount = new Property(3, long.class, "lessonCount", false, "LESSON_COUNT");
    }

    /**
     * Kept only so attachEntity can give it to each ListeningCat; without it, getDialogs throws a
     * DaoException.
     */
    private DaoSession daoSession;

    public ListeningCatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is; otherwise SQLite reports an
        // error if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LISTENING_CAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"PUBLISHED\" INTEGER NOT NULL ," + // 2: published
                "\"LESSON_COUNT\" INTEGER NOT NULL );"); // 3: lessonCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LISTENING_CAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListeningCat entity) {
        // Null fields are skipped below, so clearing is what turns them into SQL NULL instead of
        // values left over from the previous entity.
        stmt.clearBindings();

        // A null id is left unbound, so the INTEGER PRIMARY KEY column receives a new rowid on
        // insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
        // The primitives are always bound, matching the two NOT NULL columns.
        stmt.bindLong(3, entity.getPublished());
        stmt.bindLong(4, entity.getLessonCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ListeningCat entity) {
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
        stmt.bindLong(4, entity.getLessonCount());
    }

    @Override
    protected final void attachEntity(ListeningCat entity) {
        super.attachEntity(entity);
        // Gives the entity the session that getDialogs uses to reach ListeningDialogDao.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ListeningCat readEntity(Cursor cursor, int offset) {
        // Only id and title can be NULL and are checked. The NOT NULL published and lesson count
        // columns are read directly.
        ListeningCat entity = new ListeningCat( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.getInt(offset + 2), // published
                cursor.getLong(offset + 3) // lessonCount
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ListeningCat entity, int offset) {
        // Refills an existing instance, using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPublished(cursor.getInt(offset + 2));
        entity.setLessonCount(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ListeningCat entity, long rowId) {
        // For example, inserting with a null id into an empty table gives rowId 1, which getId()
        // then returns.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ListeningCat entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListeningCat entity) {
        // Requires a non-null entity; it reports false while the id is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
