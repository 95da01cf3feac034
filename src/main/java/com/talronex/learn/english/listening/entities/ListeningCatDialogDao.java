/*
 * Stores ListeningCatDialog link rows in LISTENING_CAT_DIALOG through AbstractDao. Three nullable
 * Long columns (id, catId, dialogId) are bound only when set and read back through isNull checks.
 * The int order column is always bound and read directly. No session is kept and attachEntity is
 * not overridden, because the link entity has no relations. Properties ordinals, the CREATE TABLE
 * column order, bind indexes (ordinal plus one) and cursor offsets describe one layout and must
 * change together.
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
 * Maps ListeningCatDialog to the LISTENING_CAT_DIALOG table.
 */
@SuppressWarnings("all")
public class ListeningCatDialogDao extends AbstractDao<ListeningCatDialog, Long> {

    public static final String TABLENAME = "LISTENING_CAT_DIALOG";

    /**
     * Properties of entity ListeningCatDialog.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CatId = new Property(1, Long.class, "catId", false, "CAT_ID");
        public final static Property DialogId = new Property(2, Long.class, "dialogId", false, "DIALOG_ID");
        /**
         * The column is named ORDER, an SQL keyword, so it only works where the name is quoted, as
         * createTable does.
         */
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
    }

    public ListeningCatDialogDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Each column name is double-quoted; without the quotes, ORDER would be parsed as the
        // keyword and the statement would fail. CAT_ID and DIALOG_ID have no NOT NULL or UNIQUE
        // constraint, so duplicate or empty links can be stored.
        db.execSQL("CREATE TABLE " + constraint + "\"LISTENING_CAT_DIALOG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAT_ID\" INTEGER," + // 1: catId
                "\"DIALOG_ID\" INTEGER," + // 2: dialogId
                "\"ORDER\" INTEGER NOT NULL );"); // 3: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LISTENING_CAT_DIALOG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ListeningCatDialog entity) {
        // Clearing is required because null ids below are skipped. Without it, a reused statement
        // would keep the previous row's values for them.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null catId or dialogId leaves that column NULL in the row.
        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindLong(3, dialogId);
        }
        // order is always bound, matching its NOT NULL column.
        stmt.bindLong(4, entity.getOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ListeningCatDialog entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long dialogId = entity.getDialogId();
        if (dialogId != null) {
            stmt.bindLong(3, dialogId);
        }
        stmt.bindLong(4, entity.getOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ListeningCatDialog readEntity(Cursor cursor, int offset) {
        // The three Long columns go through isNull so missing ids stay null; order is read
        // directly because its column is NOT NULL.
        ListeningCatDialog entity = new ListeningCatDialog( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // catId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // dialogId
                cursor.getInt(offset + 3) // order
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ListeningCatDialog entity, int offset) {
        // Refills an existing instance, using the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDialogId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(ListeningCatDialog entity, long rowId) {
        // Copies the SQLite-assigned rowid into the link entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ListeningCatDialog entity) {
        if (entity != null) {
            // A null entity gives a null key instead of throwing.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ListeningCatDialog entity) {
        // Requires a non-null entity; it reports false while the id is null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that instances may be changed in place, as updateKeyAfterInsert and
        // the three-argument readEntity both do.
        return true;
    }

}
