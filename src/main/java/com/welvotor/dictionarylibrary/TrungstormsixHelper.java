/*
 * Bundles Android helpers backed by one Activity: typed values in a private SharedPreferences file
 * named after the app's package, store and app-launch intents, connectivity checks, a file
 * directory and custom-layout toasts. Each preference method reloads the preferences, and for
 * writes a fresh editor, into the two static fields before use, so those fields are shared by
 * every instance and hold only what the last call left. An Activity must be set, through the
 * constructor or setActivity, before any instance method runs; the static string and storage
 * helpers need none.
 */
package com.welvotor.dictionarylibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/** Contains all the common function to use from anywhere inside the application */

public class TrungstormsixHelper {

    /**
     * Every instance method goes through this for preferences, the package manager, system
     * services, inflation and starting intents, so a null here makes those calls throw
     * NullPointerException.
     */
    private Activity tsActivity;

    /**
     * Static, so all instances overwrite the same reference; each method reassigns it rather than
     * relying on an earlier value.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    public TrungstormsixHelper(Activity activity) {
        tsActivity = activity;
    }

    /**
     * Upper-cases only the first character, so "apple" gives "Apple" and "iPhone" gives "IPhone".
     * An empty string throws on charAt(0) and a null throws in the StringBuilder constructor; both
     * are caught and end in the empty string below.
     */
    public static String firstUpperCase(String s) {
        try {
            StringBuilder sb = new StringBuilder(s);
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns null for a null context; otherwise the app-specific external directory when storage
     * is mounted, else the internal files directory, as a path string.
     */
    public static String getFileDir(Context context) {
        if (context == null) return null;
        File file;
        String fileState = Environment.getExternalStorageState();
        if (fileState.equals(Environment.MEDIA_MOUNTED) && isExternalStorageWritable()) {
            file = context.getExternalFilesDir(null);
        } else file = context.getFilesDir();

        return file.toString();
    }

    /**
     * Takes the text after the last '/' of the path, which excludes query and fragment:
     * /audio/word.mp3 gives word.mp3. A path ending in '/' gives an empty string; with no '/'
     * lastIndexOf returns -1, the +1 makes it 0, and the whole path comes back.
     */
    public static String getFileNameFromUrl(URL url) {
        String urlString = url.getPath();
        return urlString.substring(urlString.lastIndexOf('/') + 1);
    }

    /**
     * A string the URL constructor rejects prints the stack trace and yields an empty string
     * instead of throwing.
     */
    public static String getFileNameFromUrl(String url) {
        try {
            URL url2 = new URL(url);
            String urlString = url2.getPath();
            return urlString.substring(urlString.lastIndexOf('/') + 1);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only mounts and every other state return false.
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Removes every key from the package-named file only; commit writes synchronously before
     * returning.
     */
    public void clearPreference() {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.clear();
        editor.commit(); // commit changes
    }

    /**
     * An absent key returns false; the other getters on the package-named file follow this pattern
     * with 0 or the caller's default.
     */
    public boolean getBoolPref(String key) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public boolean getBoolPref(String key, boolean defaultValue) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getBoolean(key, defaultValue);
    }

    public float getFloatPref(String key) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getFloat(key, 0);
    }

    public float getFloatPref(String key, float defaultValue) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getFloat(key, defaultValue);
    }

    public int getIntPref(String key) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }

    public int getIntPref(String key, int defaultValue) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getInt(key, defaultValue);
    }

    /**
     * The stored long is autoboxed, with 0 for a missing key, so the result is never null.
     */
    public Long getLongPref(String key) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getLong(key, 0);
    }

    public String getStringPref(String key, String defaultValue) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    /**
     * Returns null, not an empty string, when the key is absent.
     */
    public String getprefString(String key) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    public String getprefString(String key, String defaultValue) {
        // Unlike the other getters, reads a fixed-named file, so values written by setPrefString
        // or setStringPref to the package-named file are not read here unless the package name
        // equals that name.
        pref = tsActivity.getSharedPreferences("ielts", Activity.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    /**
     * With no launch intent found, opens the store listing for the package id through the market
     * scheme, falling back to the web address when no activity handles that scheme; otherwise
     * starts the app. An installed package without a launcher entry counts as not installed and
     * goes to the store.
     */
    public void gotoApp(String appUrl) {
        if (!isAppInstalled(appUrl))
            try {
                tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUrl)));
            } catch (ActivityNotFoundException anfe) {
                tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appUrl)));
            }
        else {
            Intent LaunchIntent = tsActivity.getPackageManager().getLaunchIntentForPackage(appUrl);
            tsActivity.startActivity(LaunchIntent);
        }
    }

    /**
     * Expects a package name; true only when the package manager returns a launch intent for it.
     */
    public boolean isAppInstalled(String uri) {
        PackageManager pm = tsActivity.getPackageManager();
        Intent LaunchIntent = pm.getLaunchIntentForPackage(uri);
        return LaunchIntent != null;
    }

    /**
     * True only when an active network exists and reports connected; a missing network or any
     * logged exception gives false.
     */
    public boolean isInternetConnected() {
        boolean HaveConnect = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) tsActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected())
                HaveConnect = true;
        } catch (Exception ex) {
            Log.v("error", ex.toString());
        }
        return HaveConnect;
    }

    /**
     * A null NetworkInfo for the Wi-Fi type throws inside the try and, like any other exception,
     * ends in false.
     */
    public boolean isWifi() {
        try {
            ConnectivityManager cm = (ConnectivityManager) tsActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mNetwork.isConnected())
                return true;
        } catch (Exception e) {

        }
        return false;
    }

    public void otherApps() {
        try {
            tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=welvoTor+App")));
        } catch (ActivityNotFoundException anfe) {
            tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/developer?id=welvoTor+App")));
        }
    }

    /**
     * Same market-then-web fallback as gotoApp, but always goes to the store listing, installed or
     * not.
     */
    public void rateUs(String packageName) {
        try {
            tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            tsActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Lets one helper serve another Activity; later calls use its package name for preferences and
     * its window for toasts.
     */
    public void setActivity(Activity activity) {
        tsActivity = activity;
    }

    /**
     * commit writes synchronously and its boolean result is discarded, so the caller gets no
     * success flag.
     */
    public void setBoolPref(String key, boolean value) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putBoolean(key, value); // Storing boolean - true/false
        editor.commit(); // commit changes
    }

    public void setFloatPref(String key, float value) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit(); // commit changes
    }

    public void setIntPref(String key, int value) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putInt(key, value);
        editor.commit(); // commit changes
    }

    /**
     * putLong unboxes the Long, so a null value throws NullPointerException.
     */
    public void setLongPref(String key, Long value) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putLong(key, value);
        editor.commit(); // commit changes
    }

    public void setPrefString(String key, String value) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit(); // commit changes
    }

    /**
     * Stores 1 or 0 under IS_PREMIUM; it must be read with getIntPref, whose default 0 makes an
     * unset key read as not premium.
     */
    public void setProVersion(boolean isPremium) {
        setIntPref("IS_PREMIUM", isPremium ? 1 : 0);
    }

    public void setStringPref(String key, String value) {
        pref = tsActivity.getSharedPreferences(tsActivity.getPackageName(), Activity.MODE_PRIVATE);
        editor = pref.edit();
        editor.putString(key, value);
        editor.commit(); // commit changes
    }

    /**
     * Inflates the custom layout, sets the message and shows it briefly at the bottom, raised 250
     * pixels; the layout comes from the Activity, the toast from the application context.
     */
    public void shortToast(String message) {
        LayoutInflater inflater = tsActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) tsActivity.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(tsActivity.getApplicationContext());
        toast.setGravity(Gravity.BOTTOM, 0, 250);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The Integer is unboxed, so setText picks its int overload and treats the value as a string
     * resource id rather than printing the number; shown long and centred horizontally.
     */
    public void toast(Integer message) {
        LayoutInflater inflater = tsActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) tsActivity.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(tsActivity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same layout and placement as the Integer overload, but shows the text as given.
     */
    public void toast(String message) {
        LayoutInflater inflater = tsActivity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast, (ViewGroup) tsActivity.findViewById(R.id.toast_layout_root));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(tsActivity.getApplicationContext());
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
}
