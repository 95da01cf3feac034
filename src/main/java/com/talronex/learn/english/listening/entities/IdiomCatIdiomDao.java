/*
 * Stores IdiomCatIdiom link rows in IDIOM_CAT_IDIOM through AbstractDao, using the same bind, read
 * and key callbacks as the other DAOs. All three columns are nullable Longs, so each is bound only
 * when set and read back through an isNull check. No session is stored and attachEntity is not
 * overridden, because the link entity has no relations to resolve. IdiomDao's category query joins
 * on IDIOM_ID and filters on CAT_ID through the Properties below, so renaming them affects that
 * query.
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
 * Maps IdiomCatIdiom to the IDIOM_CAT_IDIOM table.
 */
@SuppressWarnings("all")
public class IdiomCatIdiomDao extends AbstractDao<IdiomCatIdiom, Long> {

    public static final String TABLENAME = "IDIOM_CAT_IDIOM";

    /**
     * Properties of entity IdiomCatIdiom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Referenced by IdiomDao._queryIdiomCat_Idioms, with IdiomId as the join column and CatId
         * as the filter.
         */
        public final static Property CatId = new Property(1, Long.class, "catId", false, "CAT_ID");
        public final static Property IdiomId = new Property(2, Long.class, "idiomId", false, "IDIOM_ID");
    }

    public IdiomCatIdiomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CAT_ID and IDIOM_ID have no NOT NULL or UNIQUE constraint, so the same pair can be
        // stored twice. The join in IdiomDao then returns that idiom once per matching row.
        db.execSQL("CREATE TABLE " + constraint + "\"IDIOM_CAT_IDIOM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAT_ID\" INTEGER," + // 1: catId
                "\"IDIOM_ID\" INTEGER);"); // 2: idiomId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDIOM_CAT_IDIOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IdiomCatIdiom entity) {
        // Clearing is required because the null fields below are skipped. Without it, a reused
        // statement would keep the previous row's values for them.
        stmt.clearBindings();

        // A null id is left unbound, so SQLite assigns a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null catId stays NULL in the row. Such a row never satisfies the CAT_ID equality
        // filter in IdiomDao, because NULL compares equal to nothing.
        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long idiomId = entity.getIdiomId();
        if (idiomId != null) {
            stmt.bindLong(3, idiomId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IdiomCatIdiom entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long idiomId = entity.getIdiomId();
        if (idiomId != null) {
            stmt.bindLong(3, idiomId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key at the entity's starting offset; a NULL column gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IdiomCatIdiom readEntity(Cursor cursor, int offset) {
        // Each column goes through isNull because all three may be NULL, and a missing link id has
        // to stay null.
        IdiomCatIdiom entity = new IdiomCatIdiom( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // catId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // idiomId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IdiomCatIdiom entity, int offset) {
        // Refills an existing instance with the same offsets used by the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIdiomId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(IdiomCatIdiom entity, long rowId) {
        // Stores the assigned rowid in the entity so later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IdiomCatIdiom entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(IdiomCatIdiom entity) {
        // Requires a non-null entity; it reports false until an id is set or assigned.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
