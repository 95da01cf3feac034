/*
 * Stores Idiom objects in the IDIOM table and answers IdiomCat's to-many idioms relation.
 * bindValues and readEntity translate between entity fields and columns. The Date becomes epoch
 * milliseconds in an INTEGER column, and the boolean becomes 0 or 1. _queryIdiomCat_Idioms builds
 * its join query once, keeps it in a field shared by all callers, and gives each call a per-thread
 * copy with the category id set. Column order is shared by Properties, createTable, the bind
 * indexes and the cursor offsets 0 to 8, so all of them must move together.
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
 * Maps Idiom to the IDIOM table.
 */
@SuppressWarnings("all")
public class IdiomDao extends AbstractDao<Idiom, Long> {

    public static final String TABLENAME = "IDIOM";

    /**
     * Properties of entity Idiom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the cursor offset; the bind index is the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Idiom = new Property(1, String.class, "idiom", false, "IDIOM");
        public final static Property Audio = new Property(2, String.class, "audio", false, "AUDIO");
        public final static Property Mean = new Property(3, String.class, "mean", false, "MEAN");
        public final static Property Examples = new Property(4, String.class, "examples", false, "EXAMPLES");
        public final static Property Numb_liked = new Property(5, int.class, "numb_liked", false, "NUMB_LIKED");
        public final static Property Published = new Property(6, int.class, "published", false, "PUBLISHED");
        /**
         * Persisted as milliseconds from Date.getTime in a nullable INTEGER column.
         */
        public final static Property Updated_at = new Property(7, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        /**
         * Persisted as 1 or 0 in an INTEGER NOT NULL column.
         */
        public final static Property Liked = new Property(8, boolean.class, "liked", false, "LIKED");
    }

    /**
     * Built on the first call to _queryIdiomCat_Idioms, under this DAO's lock, then reused for
     * every category; parameter 0 is reset on each call.
     */
    private Query<Idiom> idiomCat_IdiomsQuery;

    public IdiomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The quoted names must match the Properties column names, and the order here sets the
        // cursor offsets used by readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"IDIOM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"IDIOM\" TEXT," + // 1: idiom
                "\"AUDIO\" TEXT," + // 2: audio
                "\"MEAN\" TEXT," + // 3: mean
                "\"EXAMPLES\" TEXT," + // 4: examples
                "\"NUMB_LIKED\" INTEGER NOT NULL ," + // 5: numb_liked
                "\"PUBLISHED\" INTEGER NOT NULL ," + // 6: published
                "\"UPDATED_AT\" INTEGER," + // 7: updated_at
                "\"LIKED\" INTEGER NOT NULL );"); // 8: liked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IDIOM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Idiom entity) {
        // Null fields below are skipped rather than bound, so clearing is what makes them NULL
        // instead of leftovers from the previous entity.
        stmt.clearBindings();

        // A null id is left unbound, so the primary key column receives a new rowid on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String idiom = entity.getIdiom();
        if (idiom != null) {
            stmt.bindString(2, idiom);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(4, mean);
        }

        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(5, examples);
        }
        // These two ints are always bound, matching their NOT NULL columns.
        stmt.bindLong(6, entity.getNumb_liked());
        stmt.bindLong(7, entity.getPublished());

        // For example, a Date 1500 ms after the epoch binds 1500. A null Date leaves UPDATED_AT as
        // NULL.
        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(8, updated_at.getTime());
        }
        // true binds 1 and false binds 0, because SQLite has no boolean type.
        stmt.bindLong(9, entity.getLiked() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Idiom entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String idiom = entity.getIdiom();
        if (idiom != null) {
            stmt.bindString(2, idiom);
        }

        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }

        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(4, mean);
        }

        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(5, examples);
        }
        stmt.bindLong(6, entity.getNumb_liked());
        stmt.bindLong(7, entity.getPublished());

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(8, updated_at.getTime());
        }
        stmt.bindLong(9, entity.getLiked() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Idiom readEntity(Cursor cursor, int offset) {
        // updated_at is rebuilt from stored milliseconds when present. liked is true for any
        // non-zero value, so 1 reads as true and 0 as false.
        Idiom entity = new Idiom( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // idiom
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // audio
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // mean
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // examples
                cursor.getInt(offset + 5), // numb_liked
                cursor.getInt(offset + 6), // published
                cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)), // updated_at
                cursor.getShort(offset + 8) != 0 // liked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Idiom entity, int offset) {
        // Refills an existing Idiom from the row, using the same offsets and conversions as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIdiom(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAudio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMean(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExamples(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNumb_liked(cursor.getInt(offset + 5));
        entity.setPublished(cursor.getInt(offset + 6));
        entity.setUpdated_at(cursor.isNull(offset + 7) ? null : new java.util.Date(cursor.getLong(offset + 7)));
        entity.setLiked(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(Idiom entity, long rowId) {
        // Copies the SQLite-assigned rowid into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Idiom entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Idiom entity) {
        // Requires a non-null entity; an Idiom with a null id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "idioms" to-many relationship of IdiomCat. */
    public List<Idiom> _queryIdiomCat_Idioms(Long catId) {
        // The lock plus the null check inside it make only one thread build and store the query,
        // even if several threads make their first call at once.
        synchronized (this) {
            if (idiomCat_IdiomsQuery == null) {
                QueryBuilder<Idiom> queryBuilder = queryBuilder();
                // Joins link rows whose IDIOM_ID equals the Idiom primary key, then keeps those
                // whose CAT_ID equals the category. The catId given on the first call becomes
                // parameter 0.
                queryBuilder.join(IdiomCatIdiom.class, IdiomCatIdiomDao.Properties.IdiomId)
                    .where(IdiomCatIdiomDao.Properties.CatId.eq(catId));
                idiomCat_IdiomsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands this thread its own copy, so setting the parameter does not
        // disturb another thread using the same cached query.
        Query<Idiom> query = idiomCat_IdiomsQuery.forCurrentThread();
        // Replaces the value captured when the query was built. For example, after a build with
        // catId 3, a call with 5 lists category 5's idioms.
        query.setParameter(0, catId);
        // Returns every matched Idiom, or an empty list when no link rows name the category. This
        // query sets no ordering.
        return query.list();
    }

}
