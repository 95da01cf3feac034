/*
 * Moves PicVocVoc objects to and from SQLite rows for greenDAO's AbstractDao. bindValues writes
 * the twelve fields as statement parameters 1 to 12; readKey and readEntity read them back by
 * cursor offset; updateKeyAfterInsert stores the new row id in the entity. Properties,
 * createTable, bindValues and readEntity all use the same column order 0 to 11, so adding or
 * moving a field means changing all four together. One cached join query lists a category's words
 * through the PicVocCatVoc link table.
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
 * Maps PicVocVoc to the PIC_VOC_VOC table.
 */
@SuppressWarnings("all")
public class PicVocVocDao extends AbstractDao<PicVocVoc, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PIC_VOC_VOC";

    /**
     * Properties of entity PicVocVoc.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used with cursor offsets. Only Id is marked as
         * the primary key, and it maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Voc = new Property(1, String.class, "voc", false, "VOC");
        public final static Property Audio = new Property(2, String.class, "audio", false, "AUDIO");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property Pronunciation = new Property(5, String.class, "pronunciation", false, "PRONUNCIATION");
        public final static Property Mean = new Property(6, String.class, "mean", false, "MEAN");
        public final static Property Examples = new Property(7, String.class, "examples", false, "EXAMPLES");
        /**
         * These int properties map to NOT NULL columns, and bindValues always binds them.
         */
        public final static Property Numb_liked = new Property(8, int.class, "numb_liked", false, "NUMB_LIKED");
        public final static Property Published = new Property(9, int.class, "published", false, "PUBLISHED");
        public final static Property Updated_at = new Property(10, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        /**
         * bindValues stores the flag as 1 or 0, and readEntity reads any nonzero value as true.
         */
        public final static Property Liked = new Property(11, boolean.class, "liked", false, "LIKED");
    }

    /**
     * Built once on first use and then shared. Each call takes its own per-thread copy through
     * forCurrentThread.
     */
    private Query<PicVocVoc> picVocCat_VocsQuery;

    public PicVocVocDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is kept and the statement does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because "_id" is INTEGER PRIMARY KEY, it aliases SQLite's rowid, so an insert with a
        // NULL id receives a new row id.
        db.execSQL("CREATE TABLE " + constraint + "\"PIC_VOC_VOC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOC\" TEXT," + // 1: voc
                "\"AUDIO\" TEXT," + // 2: audio
                "\"IMAGE\" TEXT," + // 3: image
                "\"TYPE\" TEXT," + // 4: type
                "\"PRONUNCIATION\" TEXT," + // 5: pronunciation
                "\"MEAN\" TEXT," + // 6: mean
                "\"EXAMPLES\" TEXT," + // 7: examples
                "\"NUMB_LIKED\" INTEGER NOT NULL ," + // 8: numb_liked
                "\"PUBLISHED\" INTEGER NOT NULL ," + // 9: published
                "\"UPDATED_AT\" INTEGER," + // 10: updated_at
                "\"LIKED\" INTEGER NOT NULL );"); // 11: liked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, a missing table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PIC_VOC_VOC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PicVocVoc entity) {
        // Null fields are skipped rather than bound, so clearing first is required. Without it, a
        // reused statement would keep the previous entity's value in those slots instead of NULL.
        stmt.clearBindings();

        // Statement parameters are 1-based, so ordinal n binds at position n+1. For example, voc
        // (ordinal 1) goes to parameter 2.
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, and SQLite then assigns the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String voc = entity.getVoc();
        if (voc != null) {
            stmt.bindString(2, voc);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String pronunciation = entity.getPronunciation();
        if (pronunciation != null) {
            stmt.bindString(6, pronunciation);
        }

        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(7, mean);
        }

        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(8, examples);
        }
        // Both ints are always bound, matching their NOT NULL columns.
        stmt.bindLong(9, entity.getNumb_liked());
        stmt.bindLong(10, entity.getPublished());

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            // The date is bound as milliseconds since the epoch; readEntity rebuilds it with new
            // Date(long).
            stmt.bindLong(11, updated_at.getTime());
        }
        // true binds 1 and false binds 0, so the NOT NULL column never receives NULL.
        stmt.bindLong(12, entity.getLiked() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PicVocVoc entity) {
        // Performs the same binding for the platform SQLiteStatement; the two versions must change
        // together.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String voc = entity.getVoc();
        if (voc != null) {
            stmt.bindString(2, voc);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }

        String pronunciation = entity.getPronunciation();
        if (pronunciation != null) {
            stmt.bindString(6, pronunciation);
        }

        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(7, mean);
        }

        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(8, examples);
        }
        stmt.bindLong(9, entity.getNumb_liked());
        stmt.bindLong(10, entity.getPublished());

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(11, updated_at.getTime());
        }
        stmt.bindLong(12, entity.getLiked() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in the row. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PicVocVoc readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, in constructor order. Nullable columns
        // check isNull first, so a NULL column becomes a null field.
        PicVocVoc entity = new PicVocVoc( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voc
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // audio
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // image
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // type
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // pronunciation
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mean
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // examples
                cursor.getInt(offset + 8), // numb_liked
                cursor.getInt(offset + 9), // published
                cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)), // updated_at
                cursor.getShort(offset + 11) != 0 // liked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PicVocVoc entity, int offset) {
        // Fills an existing instance instead of creating one, using the same offsets as the
        // constructor version.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVoc(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAudio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPronunciation(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMean(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExamples(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setNumb_liked(cursor.getInt(offset + 8));
        entity.setPublished(cursor.getInt(offset + 9));
        entity.setUpdated_at(cursor.isNull(offset + 10) ? null : new java.util.Date(cursor.getLong(offset + 10)));
        entity.setLiked(cursor.getShort(offset + 11) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(PicVocVoc entity, long rowId) {
        // Copies SQLite's row id into the entity, so later update or delete calls can find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PicVocVoc entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PicVocVoc entity) {
        // Unlike getKey, this needs a non-null entity. A null id means the entity has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update() on these entities; PicVocVocActivity calls it after a vote.
        return true;
    }

    /** Internal query to resolve the "vocs" to-many relationship of PicVocCat. */
    public List<PicVocVoc> _queryPicVocCat_Vocs(Long catId) {
        // Locking on the DAO ensures that only one thread builds the shared query.
        synchronized (this) {
            if (picVocCat_VocsQuery == null) {
                QueryBuilder<PicVocVoc> queryBuilder = queryBuilder();
                // Joins the link table on its VocId column and filters on CatId. The catId passed
                // here only sets the value the query is first built with.
                queryBuilder.join(PicVocCatVoc.class, PicVocCatVocDao.Properties.VocId)
                    .where(PicVocCatVocDao.Properties.CatId.eq(catId));
                picVocCat_VocsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy lets setParameter change this thread's query without touching other
        // threads.
        Query<PicVocVoc> query = picVocCat_VocsQuery.forCurrentThread();
        // Parameter 0 is the CatId condition, and each call sets it to its own catId. For example,
        // if the query was first built with 3, a later call with 7 lists category 7.
        query.setParameter(0, catId);
        return query.list();
    }

}
