/*
 * Opens dictionary.db through greenDAO's DevOpenHelper and keeps one DaoSession over a writable
 * connection for callers such as ListVocDicActivity. Each new DicApp opens its own helper and
 * session.
 */
package com.welvotor.dictionarylibrary;

import android.content.Context;

import com.welvotor.dictionarylibrary.entities.DaoMaster;
import com.welvotor.dictionarylibrary.entities.DaoSession;

/**
 * The dictionary's own database (saved words), apart from the app's.
 */
public class DicApp {
    private static final String DATABASE_NAME = "dictionary.db";
    private final DaoSession daoSession;

    public DicApp(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}
