/*
 * Maps GrammarLesson to GRAMMAR_LESSON and resolves GrammarCat's lessons relation. Inserts and
 * updates go through bindValues and reads through readEntity, both tied to the ordinals 0 to 7 in
 * Properties. _queryGrammarCat_Lessons joins GRAMMAR_LESSON to GRAMMAR_CAT_LESSON on LESSON_ID and
 * filters on CAT_ID. It builds that query once, caches it, then gives each calling thread its own
 * copy with the requested category id. Dates travel as millisecond longs and the boolean as 0 or
 * 1.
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
 * Maps GrammarLesson to the GRAMMAR_LESSON table.
 */
@SuppressWarnings("all")
public class GrammarLessonDao extends AbstractDao<GrammarLesson, Long> {

    public static final String TABLENAME = "GRAMMAR_LESSON";

    /**
     * Properties of entity GrammarLesson.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Numb_liked = new Property(4, int.class, "numb_liked", false, "NUMB_LIKED");
        public final static Property Published = new Property(5, int.class, "published", false, "PUBLISHED");
        /**
         * Declared as Date, but the column is INTEGER and holds getTime() milliseconds.
         */
        public final static Property Updated_at = new Property(6, java.util.Date.class, "updated_at", false, "UPDATED_AT");
        /**
         * Declared as boolean, but stored as INTEGER 0 or 1.
         */
        public final static Property Liked = new Property(7, boolean.class, "liked", false, "LIKED");
    }

    /**
     * Built on the first lessons lookup and reused afterwards; it is created under a lock on this
     * DAO.
     */
    private Query<GrammarLesson> grammarCat_LessonsQuery;

    public GrammarLessonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // UPDATED_AT is nullable because Date is an object, while NUMB_LIKED, PUBLISHED and LIKED
        // are NOT NULL because they map from primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"GRAMMAR_LESSON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"CONTENT\" TEXT," + // 3: content
                "\"NUMB_LIKED\" INTEGER NOT NULL ," + // 4: numb_liked
                "\"PUBLISHED\" INTEGER NOT NULL ," + // 5: published
                "\"UPDATED_AT\" INTEGER," + // 6: updated_at
                "\"LIKED\" INTEGER NOT NULL );"); // 7: liked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GRAMMAR_LESSON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GrammarLesson entity) {
        // Clearing matters because nullable fields are skipped below; without it a reused
        // statement would carry the previous lesson's title, thumbnail, content or date.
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

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getNumb_liked());
        stmt.bindLong(6, entity.getPublished());

        // For example, new Date(1500) binds as 1500, and a null date leaves index 7 unbound, which
        // writes NULL.
        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at.getTime());
        }
        // true binds as 1 and false as 0.
        stmt.bindLong(8, entity.getLiked() ? 1L : 0L);
    }

    /**
     * Mirrors the overload above for SQLiteStatement; the two must bind the same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, GrammarLesson entity) {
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

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
        stmt.bindLong(5, entity.getNumb_liked());
        stmt.bindLong(6, entity.getPublished());

        java.util.Date updated_at = entity.getUpdated_at();
        if (updated_at != null) {
            stmt.bindLong(7, updated_at.getTime());
        }
        stmt.bindLong(8, entity.getLiked() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so with offset 3 _id is column
        // 3 and LIKED is column 10.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GrammarLesson readEntity(Cursor cursor, int offset) {
        // The arguments follow ordinals 0 to 7. UPDATED_AT becomes a Date only when it is not
        // NULL, and LIKED is true for any non-zero value, so a stored 2 also reads as true.
        GrammarLesson entity = new GrammarLesson( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
                cursor.getInt(offset + 4), // numb_liked
                cursor.getInt(offset + 5), // published
                cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // updated_at
                cursor.getShort(offset + 7) != 0 // liked
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, GrammarLesson entity, int offset) {
        // Refills an existing instance field by field, with the same conversions as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNumb_liked(cursor.getInt(offset + 4));
        entity.setPublished(cursor.getInt(offset + 5));
        entity.setUpdated_at(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setLiked(cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(GrammarLesson entity, long rowId) {
        // rowId equals _id because _id is an INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GrammarLesson entity) {
        // A null entity gives a null key, while hasKey expects a non-null entity.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GrammarLesson entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "lessons" to-many relationship of GrammarCat. */
    public List<GrammarLesson> _queryGrammarCat_Lessons(Long catId) {
        // The lock covers only building the cached query, so two threads arriving together still
        // build it a single time.
        synchronized (this) {
            if (grammarCat_LessonsQuery == null) {
                QueryBuilder<GrammarLesson> queryBuilder = queryBuilder();
                // Matches each lesson's _id to GRAMMAR_CAT_LESSON.LESSON_ID and filters on CAT_ID.
                // The catId passed here only fills the first build, and every call sets its own
                // value through setParameter below.
                queryBuilder.join(GrammarCatLesson.class, GrammarCatLessonDao.Properties.LessonId)
                    .where(GrammarCatLessonDao.Properties.CatId.eq(catId));
                grammarCat_LessonsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query owned by this thread, so setting its parameter does not
        // clash with other threads using the cached query.
        Query<GrammarLesson> query = grammarCat_LessonsQuery.forCurrentThread();
        // Parameter 0 is the CAT_ID value from the where clause. With catId 5 the list holds each
        // lesson linked by a row whose CAT_ID is 5, and a category with no link rows gives an
        // empty list.
        query.setParameter(0, catId);
        return query.list();
    }

}
