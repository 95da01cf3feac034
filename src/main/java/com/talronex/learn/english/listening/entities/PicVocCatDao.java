/*
 * Maps PicVocCat objects to the PIC_VOC_CAT table for greenDAO's AbstractDao, and connects each
 * category it attaches to the DaoSession so that its vocs relation can be resolved. Each column's
 * Property ordinal is also its cursor offset, and its statement index is one higher. bindValues
 * writes an entity, the readEntity forms read rows back, and updateKeyAfterInsert records the
 * generated id.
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
 * Maps PicVocCat to the PIC_VOC_CAT table.
 */
@SuppressWarnings("all")
public class PicVocCatDao extends AbstractDao<PicVocCat, Long> {

    public static final String TABLENAME = "PIC_VOC_CAT";

    /**
     * Properties of entity PicVocCat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key's cursor offset, and its bind index is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property NumVoc = new Property(3, int.class, "numVoc", false, "NUM_VOC");
        public final static Property Published = new Property(4, int.class, "published", false, "PUBLISHED");
    }

    /**
     * Kept so that attachEntity can hand it to each entity; PicVocCat.getVocs throws when no
     * session has been handed over.
     */
    private DaoSession daoSession;

    public PicVocCatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // numVoc and published are NOT NULL because they are primitives and always bound; title
        // and thumbnail accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_VOC_CAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"NUM_VOC\" INTEGER NOT NULL ," + // 3: numVoc
                "\"PUBLISHED\" INTEGER NOT NULL );"); // 4: published
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_VOC_CAT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PicVocCat entity) {
        // Clearing matters because null ids and strings are skipped below, and a reused statement
        // would otherwise keep earlier values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        // Bound unconditionally because the getters return ints; a category made with the empty
        // constructor binds 0 for both.
        stmt.bindLong(4, entity.getNumVoc());
        stmt.bindLong(5, entity.getPublished());
    }

    /**
     * Identical mapping for Android's SQLiteStatement; keep the two forms in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PicVocCat entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        stmt.bindLong(4, entity.getNumVoc());
        stmt.bindLong(5, entity.getPublished());
    }

    @Override
    protected final void attachEntity(PicVocCat entity) {
        // The base attach runs first and the session is set afterwards, so an attached entity can
        // resolve getVocs without throwing.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PicVocCat readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row; the vocs list and the session are not set here but by
        // attachEntity.
        PicVocCat entity = new PicVocCat( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
                cursor.getInt(offset + 3), // numVoc
                cursor.getInt(offset + 4) // published
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PicVocCat entity, int offset) {
        // Refreshes an existing entity in place and leaves its cached vocs list as it was.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNumVoc(cursor.getInt(offset + 3));
        entity.setPublished(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(PicVocCat entity, long rowId) {
        // For example, an insert assigned row id 3 leaves getId() at 3, which getVocs then uses to
        // find its links.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PicVocCat entity) {
        // A null entity gives a null key; hasKey, in contrast, needs a non-null argument.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PicVocCat entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update and refresh stored categories.
        return true;
    }

}
