/*
 * Periodically pulls listening dialogs for one category from the server and merges them into the
 * local greenDAO tables. onStartCommand schedules syncLessons on a Timer. syncLessons picks the
 * category from a saved preference, else the first stored one, and sends the first dialog's update
 * time as max_date. It then hands the response to an Ion callback, which upserts each dialog and
 * its questions by id, links new dialogs to the category and refreshes the category's cached
 * dialog list. The DAO, category and dialog-list fields are written by syncLessons and read by
 * that callback, so the callback uses whatever they hold when it runs.
 */
package com.talronex.learn.english.listening.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.talronex.learn.english.listening.entities.ListeningCatDialog;
import com.talronex.learn.english.listening.entities.ListeningCatDialogDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;
import com.talronex.learn.english.listening.entities.ListeningQuestion;
import com.talronex.learn.english.listening.entities.ListeningQuestionDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadListeningService extends Service {
    NotificationManager mNotificationManager;
    boolean isNoted = false;
    ListeningDialogDao dialogDao;
    ListeningQuestionDao questionDao;
    ListeningCatDao catDao;
    ListeningCat cat;
    DaoSession daoSession;
    /**
     * Category id read from preferences on each sync; it is 0 when the preference was never
     * stored.
     */
    Long cat_id;
    /**
     * This is the list object the category returned, and the callback refills it in place after
     * saving.
     */
    private List<ListeningDialog> dialogs;
    /**
     * Only one timer lives at a time, because onStartCommand cancels the old one before replacing
     * it.
     */
    private Timer timer;

    public DownloadListeningService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The first sync runs after 20000 ms (20 s), then every 1200000 ms (20 min). START_STICKY
        // asks the system to recreate the service after it is killed. A new start replaces the
        // earlier timer, and onDestroy cancels it.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                syncLessons();
            }
        }, 20000, 1200000);
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (mNotificationManager != null) {
            mNotificationManager.cancel(1);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void syncLessons() {
        // The DAOs are fetched on every timer tick, before the connectivity check, so the callback
        // can use them.
        daoSession = ((App) getApplication()).getDaoSession();
        dialogDao = daoSession.getListeningDialogDao();
        catDao = daoSession.getListeningCatDao();
        questionDao = daoSession.getListeningQuestionDao();
        // Without a connection the tick ends, and the next attempt comes with the next period.
        if (!TrungstormsixHelper.isInternetConnected(this)) {
            return;
        }
        // getLongPref boxes a long with default 0, so cat_id is never null here and the load
        // always runs. When no row has that id, greenDAO's load returns null and the fallback
        // below is used.
        cat_id = getLongPref("listeningLearningCatId");
        if (cat_id != null) {
            cat = catDao.load(cat_id);
        }
        if (cat == null) {
            // The fallback is the first stored category. On an empty list get(0) throws
            // IndexOutOfBoundsException, which the catch turns into an early return.
            List<ListeningCat> cats = catDao.loadAll();
            if (cats == null) return;
            try {
                cat = cats.get(0);
            } catch (Exception ignored) {
                return;
            }
        }
        dialogs = cat.getDialogs();
        String max_date = "";
        // With stored dialogs, max_date is the first dialog's updated_at in yyyy-MM-dd HH:mm:ss
        // form. With none it stays empty, and the request still carries an empty max_date
        // parameter.
        if (dialogs.size() > 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            max_date = sdf.format(dialogs.get(0).getUpdated_at());
        }
        // For category id 5 this builds SERVER_LISTENING_LINK + "/dialogs/5?max_date=…", with
        // appendQueryParameter percent-encoding the space and colons of the timestamp.
        String url = Uri.parse(AppConfig.SERVER_LISTENING_LINK+"/dialogs/"+ cat.getId()).buildUpon()
                .appendQueryParameter("max_date", max_date)
                .build().toString();
        // The request runs asynchronously, so syncLessons returns before the response is handled.
        Ion.with(this)
                .load(url)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // The exception argument is not inspected. A null response or any status
                        // other than 200 leaves the database untouched.
                        if (response == null || response.getHeaders().code() != 200) return;
                        String result = response.getResult();
                        final ListeningCatDialogDao catDiaDao = daoSession.getListeningCatDialogDao();
                        try {
                            JSONArray array = new JSONArray(result);
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // The stored row is loaded first, so on update any fields not set
                                // from the JSON keep their stored values.
                                ListeningDialog item = dialogDao.loadByRowId(jsonObject.getLong("id"));
                                if (item == null) {
                                    item = new ListeningDialog();
                                }
                                item.setId(jsonObject.getLong("id"));
                                item.setTitle(jsonObject.getString("title"));
                                item.setAudio(jsonObject.getString("audio"));
                                item.setDialog(jsonObject.getString("dialog").replace("/\"/g", "\\\""));
                                item.setGrammars(jsonObject.getString("grammars"));
                                // A length of 2 or less covers an empty array "[]", so questions
                                // are processed only when the array has content.
                                if (jsonObject.getString("questions") != null && jsonObject.getString("questions").length() > 2) {
                                    item.setQuestions(jsonObject.getString("question"));
                                    JSONArray arrayQuestions = jsonObject.getJSONArray("questions");
                                    for (int j = 0; j < arrayQuestions.length(); j++) {
                                        JSONObject questionJson = arrayQuestions.getJSONObject(j);
                                        // Each question is inserted when its id is new and updated
                                        // otherwise.
                                        boolean isNewQuestion = false;
                                        ListeningQuestion question = questionDao.loadByRowId(questionJson.getLong("id"));
                                        if (question == null) {
                                            question = new ListeningQuestion();
                                            isNewQuestion = true;
                                        }
                                        question.setId(questionJson.getLong("id"));
                                        question.setQuestion(questionJson.getString("question"));
                                        question.setAnswers(questionJson.getString("answers"));
                                        question.setCorrect(questionJson.getString("correct"));
                                        if (isNewQuestion) {
                                            questionDao.insert(question);
                                        } else {
                                            questionDao.update(question);
                                        }
                                    }
                                }
                                item.setNumb_liked(jsonObject.getInt("liked"));
                                item.setPublished(jsonObject.getInt("status"));
                                // When the date fails to parse, updated_at keeps its previous
                                // value, or stays unset for a new dialog.
                                try {
                                    item.setUpdated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("updated")));
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // The row is looked up again by id to choose insert for new
                                // dialogs and update for stored ones.
                                if (dialogDao.loadByRowId(jsonObject.getLong("id")) == null) {
                                    dialogDao.insert(item);
                                } else {
                                    dialogDao.update(item);
                                }
                                // A link row between category and dialog is created only when none
                                // exists, so repeated syncs add no duplicate links.
                                List<ListeningCatDialog> catDia = catDiaDao
                                        .queryBuilder()
                                        .where(ListeningCatDialogDao.Properties.CatId.eq(cat.getId()))
                                        .where(ListeningCatDialogDao.Properties.DialogId.eq(item.getId()))
                                        .list();
                                if (catDia.size() == 0) {
                                    ListeningCatDialog catDialog = new ListeningCatDialog();
                                    catDialog.setCatId(cat.getId());
                                    catDialog.setDialogId(item.getId());
                                    catDiaDao.insert(catDialog);
                                }
                            }
                        } catch (JSONException e1) {
                            // Any exception ends the loop. Dialogs already written stay saved, and
                            // the refresh below still runs.
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // resetDialogs drops greenDAO's cached to-many list so the next getDialogs
                        // reads the rows just written.
                        cat.resetDialogs();
                        // Both branches end by copying the reloaded dialogs into the shared list,
                        // replacing its earlier contents.
                        if (dialogs.size() == 0) {
                            dialogs.clear();
                            dialogs.addAll(cat.getDialogs());
                        } else {
                            cat.resetDialogs();
                            dialogs.clear();
                            dialogs.addAll(cat.getDialogs());
                        }
                    }
                });
    }

    /**
     * value must be non-null because putLong takes a primitive. commit writes synchronously and
     * returns only after saving.
     */
    public void setLongPref(String key, Long value) {
        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The preferences file is named after the package, and a missing key yields 0.
     */
    public Long getLongPref(String key) {
        SharedPreferences settings = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        return settings.getLong(key, 0);
    }
}
