/*
 * Downloads one URL into a file in app storage on a background thread and reports the outcome to a
 * Handler. The constructor stores the URL, file name and handler, and doInBackground ignores its
 * arguments. It streams the response into getFileDir()/local_file and returns "done" or "false".
 * onPostExecute then posts that string to the handler under the key "RESPONSE".
 */
package com.talronex.learn.english.listening.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download extends AsyncTask<String,Void,String> {

    String urlDownload = "";
    String local_file = "";
    Context context;
    private Handler handler;


    public Download(Context context, String urlDownload, String local_file, Handler handler) {
        Log.v("download","downloading");
        this.context = context;
        this.urlDownload = urlDownload;
        this.local_file = local_file;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        Log.v("DOWNLOAD", "Wait for downloading url : " + urlDownload);
    }

    ProgressDialog mProgressDialog;

    @Override
    protected String doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(urlDownload);
            Log.w("DOWNLOAD", "URL TO CALL : " + url.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            File storedDir = getFileDir();
            if (!storedDir.exists()) {
                storedDir.mkdir();
            }

            File storedOutputFile = new File(storedDir, local_file);

            try (FileOutputStream fileOutput = new FileOutputStream(storedOutputFile);
                 InputStream inputStream = connection.getInputStream()) {
                // getContentLength returns -1 when the server sends no length, so the logged total
                // can be -1; the value is only logged.
                int totalSize = connection.getContentLength();
                int downloaddingVal = 0;
                byte[] buffer = new byte[1024];
                int bufferLength = 0;
                // read returns -1 at the end of the body, which ends the loop; progress goes only
                // to the log, never to publishProgress.
                while ((bufferLength = inputStream.read(buffer)) > 0) {

                    fileOutput.write(buffer, 0, bufferLength);
                    downloaddingVal += bufferLength;
                    Log.v("DOWNLOADDING", "progress " + downloaddingVal + " / " + totalSize);
                }
            }
            // Reached only after the whole body is written and both streams are closed by the
            // try-with-resources.
            return "done";

        } catch (MalformedURLException e) {

            Log.e("DOWNLOAD", "ERROR : " + e);
            return "false";
        } catch (IOException e) {


            // Covers connect, file and read errors, including an HTTP error status, for which
            // HttpURLConnection.getInputStream throws.
            Log.e("DOWNLOAD", "ERROR : " + e);
            return "false";
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    public File getFileDir() {
        File appDir = null;
        // The app-specific external folder is used when storage is mounted and internal storage
        // otherwise, so the same local_file name can land in different folders.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            appDir = context.getExternalFilesDir(null);

            appDir.mkdir();
        } else {
            appDir = context.getFilesDir();
        }
        return appDir;
    }

    @Override
    protected void onPostExecute(String result) {

        // update UI if need
        Message msg = handler.obtainMessage();
        // onPostExecute runs on the UI thread; the handler, which must not be null, receives
        // "done" or "false" under "RESPONSE".
        Bundle b = new Bundle();
        b.putString("RESPONSE", result);
        msg.setData(b);
        handler.sendMessage(msg);
    }
}
