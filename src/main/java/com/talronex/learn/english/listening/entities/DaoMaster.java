package com.talronex.learn.english.listening.entities;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 3): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 3;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        GrammarCatDao.createTable(db, ifNotExists);
        GrammarCatLessonDao.createTable(db, ifNotExists);
        GrammarLessonDao.createTable(db, ifNotExists);
        ListeningCatDao.createTable(db, ifNotExists);
        ListeningCatDialogDao.createTable(db, ifNotExists);
        ListeningDialogDao.createTable(db, ifNotExists);
        ListeningQuestionDao.createTable(db, ifNotExists);
        PicVocCatDao.createTable(db, ifNotExists);
        PicVocCatVocDao.createTable(db, ifNotExists);
        PicVocVocDao.createTable(db, ifNotExists);
        IdiomCatDao.createTable(db, ifNotExists);
        IdiomCatIdiomDao.createTable(db, ifNotExists);
        IdiomDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        GrammarCatDao.dropTable(db, ifExists);
        GrammarCatLessonDao.dropTable(db, ifExists);
        GrammarLessonDao.dropTable(db, ifExists);
        ListeningCatDao.dropTable(db, ifExists);
        ListeningCatDialogDao.dropTable(db, ifExists);
        ListeningDialogDao.dropTable(db, ifExists);
        ListeningQuestionDao.dropTable(db, ifExists);
        PicVocCatDao.dropTable(db, ifExists);
        PicVocCatVocDao.dropTable(db, ifExists);
        PicVocVocDao.dropTable(db, ifExists);
        IdiomCatDao.dropTable(db, ifExists);
        IdiomCatIdiomDao.dropTable(db, ifExists);
        IdiomDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GrammarCatDao.class);
        registerDaoClass(GrammarCatLessonDao.class);
        registerDaoClass(GrammarLessonDao.class);
        registerDaoClass(ListeningCatDao.class);
        registerDaoClass(ListeningCatDialogDao.class);
        registerDaoClass(ListeningDialogDao.class);
        registerDaoClass(ListeningQuestionDao.class);
        registerDaoClass(PicVocCatDao.class);
        registerDaoClass(PicVocCatVocDao.class);
        registerDaoClass(PicVocVocDao.class);
        registerDaoClass(IdiomCatDao.class);
        registerDaoClass(IdiomCatIdiomDao.class);
        registerDaoClass(IdiomDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
