/*
 * Maps Vocabulary objects to rows of the VOCABULARY SQLite table for greenDAO's AbstractDao. The
 * Properties ordinals, the column order in createTable, the 1-based bind positions in bindValues
 * and the cursor offsets in readEntity all follow one sequence, id at 0 through favorite at 11, so
 * adding or moving a column means changing all four together. Writes bind each field into a reused
 * statement, reads build or refill an entity from a cursor row, and after an insert the new row id
 * is written back into the entity.
 */
package com.welvotor.dictionarylibrary.entities;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

@SuppressWarnings("all")
public class VocabularyDao extends AbstractDao<Vocabulary, Long> {

    /**
     * Same name the entity declares through nameInDb and the SQL below spells out.
     */
    public static final String TABLENAME = "VOCABULARY";

    /**
     * Properties of entity Vocabulary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: it equals the cursor offset in readEntity and
         * is one less than the bind position; Id is the primary key and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property En_us_pron = new Property(2, String.class, "en_us_pron", false, "EN_US_PRON");
        public final static Property En_us_mp3 = new Property(3, String.class, "en_us_mp3", false, "EN_US_MP3");
        public final static Property En_uk_pron = new Property(4, String.class, "en_uk_pron", false, "EN_UK_PRON");
        public final static Property En_uk_mp3 = new Property(5, String.class, "en_uk_mp3", false, "EN_UK_MP3");
        public final static Property Mean = new Property(6, String.class, "mean", false, "MEAN");
        public final static Property Examples = new Property(7, String.class, "examples", false, "EXAMPLES");
        public final static Property Img = new Property(8, String.class, "img", false, "IMG");
        /**
         * Primitive int, so the column is NOT NULL and always bound.
         */
        public final static Property Stars = new Property(9, int.class, "stars", false, "STARS");
        public final static Property Note = new Property(10, String.class, "note", false, "NOTE");
        /**
         * A boolean kept in an INTEGER NOT NULL column as 1 or 0.
         */
        public final static Property Favorite = new Property(11, boolean.class, "favorite", false, "FAVORITE");
    }


    public VocabularyDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also takes a DaoSession, passed straight to the base class.
     */
    public VocabularyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS "VOCABULARY", so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOCABULARY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WORD\" TEXT," + // 1: word
                "\"EN_US_PRON\" TEXT," + // 2: en_us_pron
                "\"EN_US_MP3\" TEXT," + // 3: en_us_mp3
                "\"EN_UK_PRON\" TEXT," + // 4: en_uk_pron
                "\"EN_UK_MP3\" TEXT," + // 5: en_uk_mp3
                "\"MEAN\" TEXT," + // 6: mean
                "\"EXAMPLES\" TEXT," + // 7: examples
                "\"IMG\" TEXT," + // 8: img
                "\"STARS\" INTEGER NOT NULL ," + // 9: stars
                "\"NOTE\" TEXT," + // 10: note
                "\"FAVORITE\" INTEGER NOT NULL );"); // 11: favorite
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists true gives DROP TABLE IF EXISTS "VOCABULARY", which does not fail when the
        // table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOCABULARY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Vocabulary entity) {
        // Resets every parameter to NULL first because the statement is reused across entities; a
        // null field is simply skipped below, so it is stored as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, and SQLite then assigns a new rowid to the
            // INTEGER PRIMARY KEY column on insert.
            stmt.bindLong(1, id);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }

        String en_us_pron = entity.getEn_us_pron();
        if (en_us_pron != null) {
            stmt.bindString(3, en_us_pron);
        }

        String en_us_mp3 = entity.getEn_us_mp3();
        if (en_us_mp3 != null) {
            stmt.bindString(4, en_us_mp3);
        }

        String en_uk_pron = entity.getEn_uk_pron();
        if (en_uk_pron != null) {
            stmt.bindString(5, en_uk_pron);
        }

        String en_uk_mp3 = entity.getEn_uk_mp3();
        if (en_uk_mp3 != null) {
            stmt.bindString(6, en_uk_mp3);
        }

        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(7, mean);
        }

        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(8, examples);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(9, img);
        }
        // stars is primitive and always bound, which keeps its NOT NULL constraint satisfied.
        stmt.bindLong(10, entity.getStars());

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(12, entity.getFavorite() ? 1L : 0L);
    }

    /**
     * Same bindings as the DatabaseStatement overload, for Android's SQLiteStatement; both must
     * change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Vocabulary entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }

        String en_us_pron = entity.getEn_us_pron();
        if (en_us_pron != null) {
            stmt.bindString(3, en_us_pron);
        }

        String en_us_mp3 = entity.getEn_us_mp3();
        if (en_us_mp3 != null) {
            stmt.bindString(4, en_us_mp3);
        }

        String en_uk_pron = entity.getEn_uk_pron();
        if (en_uk_pron != null) {
            stmt.bindString(5, en_uk_pron);
        }

        String en_uk_mp3 = entity.getEn_uk_mp3();
        if (en_uk_mp3 != null) {
            stmt.bindString(6, en_uk_mp3);
        }

        String mean = entity.getMean();
        if (mean != null) {
            stmt.bindString(7, mean);
        }

        String examples = entity.getExamples();
        if (examples != null) {
            stmt.bindString(8, examples);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(9, img);
        }
        stmt.bindLong(10, entity.getStars());

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(11, note);
        }
        stmt.bindLong(12, entity.getFavorite() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _id; SQL NULL becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Vocabulary readEntity(Cursor cursor, int offset) {
        // Every index is shifted by offset, so the entity's columns can start anywhere in the row.
        // Id and text columns map NULL to null; stars uses getInt and favorite getShort, relying
        // on their NOT NULL columns.
        Vocabulary entity = new Vocabulary( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // word
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // en_us_pron
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // en_us_mp3
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // en_uk_pron
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // en_uk_mp3
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mean
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // examples
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // img
                cursor.getInt(offset + 9), // stars
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // note
                cursor.getShort(offset + 11) != 0 // favorite
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Vocabulary entity, int offset) {
        // Refills an existing entity in place with the same mapping as the constructor form above,
        // overwriting every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEn_us_pron(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEn_us_mp3(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEn_uk_pron(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEn_uk_mp3(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMean(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExamples(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStars(cursor.getInt(offset + 9));
        entity.setNote(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setFavorite(cursor.getShort(offset + 11) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(Vocabulary entity, long rowId) {
        // Copies the insert's row id into the entity: inserting one with a null id that SQLite
        // stores as row 7 leaves getId() returning 7.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Vocabulary entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(Vocabulary entity) {
        // Unlike getKey, needs a non-null entity; true once an id is set, by the caller or after
        // insert.
        return entity.getId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
