/*
 * Maps PicVocCatVoc link rows to the PIC_VOC_CAT_VOC table for greenDAO's AbstractDao. The table
 * stores pairs of ids with no uniqueness or reference constraint, so the same pair can be inserted
 * more than once. bindValues writes the three Long fields, the readEntity forms read them back
 * with nulls preserved, and updateKeyAfterInsert records the generated id.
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
 * Maps PicVocCatVoc to the PIC_VOC_CAT_VOC table.
 */
@SuppressWarnings("all")
public class PicVocCatVocDao extends AbstractDao<PicVocCatVoc, Long> {

    public static final String TABLENAME = "PIC_VOC_CAT_VOC";

    /**
     * Properties of entity PicVocCatVoc.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The source side of PicVocCat's join; VocId is the target side.
         */
        public final static Property CatId = new Property(1, Long.class, "catId", false, "CAT_ID");
        public final static Property VocId = new Property(2, Long.class, "vocId", false, "VOC_ID");
    }

    public PicVocCatVocDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Both id columns are plain nullable INTEGERs, so a link row may lack either id.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_VOC_CAT_VOC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAT_ID\" INTEGER," + // 1: catId
                "\"VOC_ID\" INTEGER);"); // 2: vocId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_VOC_CAT_VOC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PicVocCatVoc entity) {
        // Cleared first because null ids are skipped below, and a reused statement would otherwise
        // keep earlier bindings.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // A null catId binds as NULL, and under SQL equality such a row matches no category.
        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long vocId = entity.getVocId();
        if (vocId != null) {
            stmt.bindLong(3, vocId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PicVocCatVoc entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long catId = entity.getCatId();
        if (catId != null) {
            stmt.bindLong(2, catId);
        }

        Long vocId = entity.getVocId();
        if (vocId != null) {
            stmt.bindLong(3, vocId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PicVocCatVoc readEntity(Cursor cursor, int offset) {
        // Each column is null-checked so that a NULL id stays null instead of becoming a number.
        PicVocCatVoc entity = new PicVocCatVoc( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // catId
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // vocId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PicVocCatVoc entity, int offset) {
        // Overwrites an existing instance using the same offsets, 0 to 2.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCatId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVocId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(PicVocCatVoc entity, long rowId) {
        // For example, a link inserted as row 9 ends with getId() returning 9.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PicVocCatVoc entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PicVocCatVoc entity) {
        // Requires a non-null entity, unlike getKey; a null id means the row has not been stored
        // yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
