/*
 * Opens a prebuilt SQLCipher-encrypted database for greenDAO, copying it from the APK assets when
 * no readable copy exists. The constructor records the name and folder in static fields and calls
 * createDataBase. That method probes the file with databaseExists, copies it from assets when the
 * probe fails, and then opens it once with App.secret. Every open uses a hook that switches the
 * connection to SQLCipher 3 compatibility after keying. greenDAO schema upgrades from version 1 or
 * 2 add two columns to LISTENING_DIALOG.
 */
package com.talronex.learn.english.listening.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.entities.DaoMaster;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.database.SQLiteDatabaseHook;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.EncryptedDatabase;

public class DatabaseEncryptOpenHelper extends DaoMaster.DevOpenHelper {
    private Context context;

    /**
     * Static and reset by each constructor call, so the latest instance decides the path every
     * instance opens. DB_PATH is the parent folder of getDatabasePath(name) plus a trailing slash,
     * so DB_PATH + DB_NAME is the full file path.
     */
    private static String DB_PATH;
    private static String DB_NAME;



    public DatabaseEncryptOpenHelper(Context context, String name) {
        super(context, name);
        this.context = context;
        DB_NAME = name;
        DB_PATH = context.getDatabasePath(name).getParent() + "/";
        try {
            createDataBase();
        } catch (Exception ex) {
            // A failed asset copy or a failed open after copying becomes an Error, so construction
            // either ends with an openable file or throws.
            throw new Error("Unable to create database: " + ex.getMessage());

        }
    }

    /**
     * The framework SQLiteDatabase callback only logs; schema changes are made in the greenDAO
     * Database overload below.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,
                          int newVersion) {
        Log.v("database_upgrade", "Upgrade from: " + oldVersion + " to "
                + newVersion);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion,
                          int newVersion) {
        Log.i("greenDAO_upgrade", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by creating new tables");
        // Only versions 1 and 2 get the AudioLength and AudioSize columns; other old versions are
        // left as they are. Column names come from the generated ListeningDialogDao properties, so
        // they match what the DAO reads.
        if (oldVersion == 1 || oldVersion == 2) {
            db.execSQL("ALTER TABLE LISTENING_DIALOG ADD COLUMN '" + ListeningDialogDao.Properties.AudioLength.columnName+ "' INTEGER;");
            db.execSQL("ALTER TABLE LISTENING_DIALOG ADD COLUMN '" + ListeningDialogDao.Properties.AudioSize.columnName + "' LONG;");
        }
    }


    /**
     * Does nothing when a file that opens is already there. Otherwise the asset copy runs and its
     * errors are thrown on. The open and close afterwards tries the copied file with App.secret.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = databaseExists();
        if (!dbExist) {
            // Copy the bundled database from the assets, then open it once
            copyDataBase();
            getEncryptedWritableDb(App.secret).close();
        }
    }

    @Override
    public Database getEncryptedWritableDb(String secret) {
        try {
            SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                @Override
                public void preKey(net.sqlcipher.database.SQLiteDatabase database) {
                }

                @Override
                public void postKey(net.sqlcipher.database.SQLiteDatabase database) {
                    database.rawExecSQL("PRAGMA cipher_compatibility=3;");
                }
            };
            // The native SQLCipher libraries must be loaded before openDatabase can be called.
            net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
            // The secret argument is not used; the key is always App.secret, the same key
            // databaseExists probes with.
            net.sqlcipher.database.SQLiteDatabase sqLiteDatabase = net.sqlcipher.database.SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,App.secret, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE,hook);
            return new EncryptedDatabase(sqLiteDatabase);

        }catch (Exception e){
            throw e;
        }
    }

    private boolean databaseExists() {

        String myPath = DB_PATH + DB_NAME;

        Database res = null;
        File file = new File(myPath);
        try {
            if (file.exists()) {
                SQLiteDatabaseHook hook = new SQLiteDatabaseHook() {
                    @Override
                    public void preKey(net.sqlcipher.database.SQLiteDatabase database) {
                    }

                    @Override
                    public void postKey(net.sqlcipher.database.SQLiteDatabase database) {
                        database.rawExecSQL("PRAGMA cipher_compatibility=3;");
                    }
                };
                net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
                // Only a successful open here makes the method return true; the file merely being
                // present is not enough.
                net.sqlcipher.database.SQLiteDatabase sqLiteDatabase = net.sqlcipher.database.SQLiteDatabase.openDatabase(myPath,App.secret, null, net.sqlcipher.database.SQLiteDatabase.OPEN_READWRITE,hook);
                res = new EncryptedDatabase(sqLiteDatabase);
            }
        } catch (SQLiteException e) {
            // The existing file can't be opened, so drop it
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        } catch (Exception e) {
            if (file.exists()) {
                file.delete();
            }
            e.printStackTrace();
        }

        if (res != null) {
            // The probe connection is closed at once; callers open their own through
            // getEncryptedWritableDb.
            res.close();
        }

        return res != null ? true : false;
    }


    /**
     * Overwrites DB_PATH + DB_NAME with assets/databases/DB_NAME in 1024-byte chunks. I/O errors
     * are thrown to the caller, and the streams are closed either way.
     */
    public void copyDataBase() throws IOException {
        byte[] buffer = new byte[1024];
        String outFileName = DB_PATH + DB_NAME;
        // The databases folder may not exist yet, and FileOutputStream fails without it.
        new File(DB_PATH).mkdirs();
        // Open your local db as the input stream, and the empty db as the output stream
        try (InputStream myInput = context.getAssets().open("databases/" + DB_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName)) {
            // transfer bytes from the input file to the output file
            int length;
            // read returns -1 at the end of the asset, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
                myOutput.flush();
            }
        }
    }




}
