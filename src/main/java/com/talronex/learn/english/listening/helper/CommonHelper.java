/*
 * Reads and writes typed key-value settings through Android SharedPreferences. Most instance
 * methods open the file named after the context's package. The two static String methods open that
 * same file through App.getInstance(), while the two-argument getprefString reads a separate file
 * named "ielts". Every method reassigns the shared static pref, and editor for writes, right
 * before use, so no call depends on an earlier one.
 */
package com.talronex.learn.english.listening.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.talronex.learn.english.listening.App;

/**
 * Preference helper. The instance methods use the package-named SharedPreferences file in private
 * mode. Each setter commits synchronously before returning.
 */
public class CommonHelper {


    /**
     * Used by every instance method to open the preferences file; the static methods never touch
     * it.
     */
    private Context context;

    public CommonHelper(Context context) {

        this.context = context;
    }

    /**
     * Lowercases the whole word, then uppercases its first character, so "hELLO" becomes "Hello".
     * A null word fails at toLowerCase and an empty one at charAt(0); both are caught and the
     * empty string is returned.
     */
    public static String firstUpperCase(String word) {
        String mWord = "";
        try {
            StringBuilder str = new StringBuilder(word.toLowerCase());
            str.setCharAt(0, Character.toUpperCase(str.charAt(0)));
            mWord = str.toString();
        } catch (Exception ex) {
        }
        return mWord;
    }

    /**
     * putLong takes a primitive, so newValue is unboxed and must not be null.
     */
    public void setLongPref(String key, Long newValue) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putLong(key, newValue);
        editor.commit();

    }

    /**
     * An absent key yields 0, boxed into a Long.
     */
    public Long getLongPref(String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    /**
     * Unlike the other getters this reads the file named "ielts", so values written by
     * setPrefString or setStringPref are not seen here.
     */
    public String getprefString(String key, String defaultValue) {
        pref = context.getSharedPreferences("ielts", Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    /**
     * Static, so it takes the application context from App instead of an instance context.
     */
    public static void setStringPref(String key, String newValue) {
        pref = App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, newValue);
        editor.commit();

    }

    public static String getStringPref(String key, String defaultValue) {
        pref = App.getInstance().getSharedPreferences(App.getInstance().getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public void setIntPref(String key, int newValue) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt(key, newValue);
        editor.commit();
    }

    public int getIntPref(String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public int getIntPref(String key, int defaultVal) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getInt(key, defaultVal);
    }

    public void setBoolPref(String key, boolean newValue) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(key, newValue);
        editor.commit();
    }

    public boolean getBoolPref(String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public boolean getBoolPref(String key, boolean defaultVal) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getBoolean(key, defaultVal);
    }

    public void setPrefString(String key, String newValue) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, newValue);
        editor.commit();

    }

    /**
     * An absent key yields null, so callers must check before using the value.
     */
    public String getprefString(String key) {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }


    /**
     * Empties only the package-named file; the "ielts" file read by getprefString(key,
     * defaultValue) keeps its keys.
     */
    public void clearPreference() {
        pref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Static, so all instances and the static methods share and overwrite these fields on each
     * call; each method reads only what it assigned just before.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;
}
