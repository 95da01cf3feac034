/*
 * Shows a reminder notification for a random picture vocabulary word at set hours, and downloads
 * that category's words when none are stored. onStartCommand starts a Timer that checks the hour
 * every 20 minutes. It uses the "noted" int preference in CommonHelper so that each of hours 7, 11
 * and 22 triggers openNotification at most once. openNotification picks the category from
 * preferences, falling back to id 19. It then posts a notification that opens PicVocVocActivity on
 * the chosen word or, when the category is empty, calls syncLessons. syncLessons fetches the
 * category's words, upserts or deletes them by their published status, and keeps the category link
 * rows in step.
 */
package com.talronex.learn.english.listening.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.PicVocCat;
import com.talronex.learn.english.listening.entities.PicVocCatDao;
import com.talronex.learn.english.listening.entities.PicVocCatVoc;
import com.talronex.learn.english.listening.entities.PicVocCatVocDao;
import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.entities.PicVocVocDao;
import com.talronex.learn.english.listening.helper.CommonHelper;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.picvoc.PicVocVocActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VocabularyNotificationService extends Service {
    NotificationManager mNotificationManager;
    /**
     * Created anew in each onStartCommand; the timer task and openNotification read and write the
     * "noted" flag through it.
     */
    CommonHelper myhelper;
    /**
     * Replaced on every start so only the latest schedule runs, and onDestroy cancels it.
     */
    Timer timer;

    public VocabularyNotificationService() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        myhelper = new CommonHelper(this);
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The first check comes after 1000 ms, then every 1200000 ms (20 minutes).
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // While App.isActivityVisible() is true the tick returns before touching the flag,
                // so neither a notification nor a reset happens.
                if (App.isActivityVisible()) return;
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Example: ticks at 7:05, 7:25 and 7:45 notify once at 7:05 and then see noted =
                // 1. The first tick outside these hours, say 8:05, sets it back to 0 for the next
                // window.
                if (hour == 7 || hour == 11 || hour == 22) {

                    if (myhelper.getIntPref("noted", 0) == 0) {
                        openNotification();
                        // The flag is set even when openNotification returned early to sync, so an
                        // empty category gives no notification for the rest of that hour.
                        myhelper.setIntPref("noted", 1);
                    }
                } else {
                    myhelper.setIntPref("noted", 0);
                }

            }
        }, 1000, 1200000);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void openNotification() {
        DaoSession daoSession = ((App) getApplication()).getDaoSession();
        PicVocCatDao catDao = daoSession.getPicVocCatDao();
        long cat_id = getLongPref("picvoc_cat_id");
        // A missing preference reads as 0 and is replaced by the fixed category id 19.
        if (cat_id == 0){
            cat_id = 19L;
        }
        // The category row must exist, because getVocs on a null result would throw
        // NullPointerException.
        PicVocCat cat_body_parts = catDao.loadByRowId(cat_id);
        List<PicVocVoc> vocs = cat_body_parts.getVocs();
        Random rand = new Random();
        // An empty category triggers a download instead of a notification.
        if (vocs.size() <= 0) {
            syncLessons();
            return;
        }
        // nextInt returns a value from 0 to size-1, always a valid index; with 12 words, position
        // is 0 to 11.
        final int position = rand.nextInt(vocs.size());
        PicVocVoc voc = vocs.get(position);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setTicker("Time to learn - " + voc.getVoc() + "!!!");
        mBuilder.setContentTitle("Remember '" + voc.getVoc() + "' mean?");
        mBuilder.setContentText("Click here to learn!");

        // Creates an explicit intent for an Activity in your app
        final Intent resultIntent = new Intent(this, PicVocVocActivity.class);
        // The index and category id travel as extras so the activity can open the same word from
        // the category's list.
        resultIntent.putExtra("position", position);
        resultIntent.putExtra("cat_id", cat_id);
        resultIntent.putExtra("title", "Vocabulary");
        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras with the newest word.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setAutoCancel(true);
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        mBuilder.setColor(0x0daaaa);
        // The fixed id 1 means a new reminder replaces the previous one, and onDestroy cancels it
        // by the same id.
        mNotificationManager.notify(1, mBuilder.build());
        // The flag is also set here, so any call that reaches this point marks the hour as
        // handled, even one made outside the timer task.
        myhelper.setIntPref("noted", 1);

    }

    /**
     * Downloads every word of the selected category, with no date filter, and merges the words
     * into the local tables.
     */
    private void syncLessons() {
        if (!TrungstormsixHelper.isInternetConnected(this)) {
            return;
        }
        DaoSession daoSession = ((App) getApplication()).getDaoSession();
        PicVocVocDao dao = daoSession.getPicVocVocDao();
        PicVocCatDao catDao = daoSession.getPicVocCatDao();
        // Uses the same 0-to-19 fallback as openNotification, so both methods target one category.
        Long cat_id = getLongPref("picvoc_cat_id");
        if (cat_id == 0){
            cat_id = 19L;
        }
        // The category row is loaded before the request so the callback can link words to its id.
        final PicVocCat cat_body_parts = catDao.loadByRowId(cat_id);
        Ion.with(this)
                .load(AppConfig.SERVER_PICVOC_LINK + "/vocs/" + cat_id)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // A null response ends the callback, and only status 200 leads to parsing.
                        if (response == null) return;
                        if (response.getHeaders().code() == 200) {
                            String result = response.getResult();
                            Log.v("result", result);
                            PicVocCatVocDao catVocDao = daoSession.getPicVocCatVocDao();
                            try {
                                JSONArray array = new JSONArray(result);
                                int length = array.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // The stored row is loaded first, so any fields not in the
                                    // JSON keep their stored values.
                                    PicVocVoc vocab_item = dao.loadByRowId(jsonObject.getLong("id"));
                                    if (vocab_item == null) {
                                        vocab_item = new PicVocVoc();
                                    }
                                    vocab_item.setId(jsonObject.getLong("id"));
                                    vocab_item.setVoc(jsonObject.getString("en_us"));
                                    // When the US audio field is empty, the UK audio field is used
                                    // instead.
                                    if (!jsonObject.getString("en_us_audio").isEmpty()) {
                                        vocab_item.setAudio(jsonObject.getString("en_us_audio"));
                                        vocab_item.setAudio(jsonObject.getString("en_us_audio") );
                                    } else {
                                        vocab_item.setAudio(jsonObject.getString("en_uk_audio") );
                                    }
                                    vocab_item.setImage(jsonObject.getString("image"));
                                    vocab_item.setType(jsonObject.getString("en_us_type"));
                                    vocab_item.setPronunciation(jsonObject.getString("en_us_pr"));
                                    vocab_item.setMean(jsonObject.getString("en_us_mean"));
                                    vocab_item.setExamples(jsonObject.getString("en_us_ex"));
                                    vocab_item.setNumb_liked(jsonObject.getInt("liked"));
                                    vocab_item.setPublished(jsonObject.getInt("status"));
                                    // A parse failure leaves updated_at as it was.
                                    try {
                                        vocab_item.setUpdated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("updated")));
                                    } catch (ParseException e1) {
                                        e1.printStackTrace();
                                    }
                                    // New ids are inserted whatever their status. Stored rows are
                                    // updated when status is 1 and deleted otherwise.
                                    if (dao.loadByRowId(jsonObject.getLong("id")) == null) {
                                        dao.insert(vocab_item);
                                    } else {
                                        if (vocab_item.getPublished() == 1) {
                                            dao.update(vocab_item);
                                        } else {
                                            dao.delete(vocab_item);
                                        }
                                    }
                                    // Link rows joining this category to this word.
                                    List<PicVocCatVoc> catVocItem = catVocDao.queryBuilder()
                                            .where(PicVocCatVocDao.Properties.CatId.eq(cat_body_parts.getId()))
                                            .where(PicVocCatVocDao.Properties.VocId.eq(vocab_item.getId()))
                                            .list();
                                    // Example: a stored, linked word arriving with status 0 is
                                    // deleted and loses its first link row, while a new word with
                                    // status 0 is inserted but gets no link.
                                    if (catVocItem.size() == 0) {
                                        if (vocab_item.getPublished() == 1) {
                                            PicVocCatVoc catBodyPartsItem = new PicVocCatVoc();
                                            catBodyPartsItem.setCatId(cat_body_parts.getId());
                                            catBodyPartsItem.setVocId(vocab_item.getId());
                                            catVocDao.insert(catBodyPartsItem);
                                        }
                                    } else {
                                        if (vocab_item.getPublished() == 0) {
                                            PicVocCatVoc deleteItem = catVocItem.get(0);
                                            catVocDao.delete(deleteItem);
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                // Only JSONException is caught; words saved before the bad entry
                                // stay saved.
                                e1.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * value must be non-null because putLong takes a primitive, and commit writes synchronously.
     */
    public void setLongPref(String key, Long value) {
        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The preferences file is named after the package, and a missing key yields 0, which both
     * callers map to category 19.
     */
    public Long getLongPref(String key) {
        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }
}
