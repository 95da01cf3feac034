/*
 * Loads one listening dialog by id and keeps it in the public lesson field for reading and saving.
 * updateDialog writes the in-memory lesson back. setVote sends a like or unlike to the server and
 * stores the like count it returns.
 */
package com.talronex.learn.english.listening.models;

import android.util.Log;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;
import com.talronex.learn.english.listening.entities.ListeningQuestionDao;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class DialogModel {
    private static final String TAG = "DialogModel";
    DaoSession daoSession;
    ListeningCatDao catDao;
    ListeningDialogDao dialogDao;
    ListeningQuestionDao questionDao;
    App app;
    public ListeningDialog lesson;

    public DialogModel(App app, Long lessonId){
        daoSession = app.getDaoSession();
        catDao = daoSession.getListeningCatDao();
        dialogDao = daoSession.getListeningDialogDao();
        questionDao = daoSession.getListeningQuestionDao();

        this.app = app;
        // lesson is null when no dialog has this id.
        this.lesson = dialogDao.load(lessonId);
    }

    public void updateDialog(){
        dialogDao.update(this.lesson);
    }

    public void setVote(final FutureCallback<Boolean> onVoteServerCompleteListener) {
        String vote = "0";
        // The Liked flag is toggled in memory before the request and written only after a
        // successful reply. On failure it is toggled back.
        lesson.setLiked(!lesson.getLiked());
        if (lesson.getLiked()) {
            vote = "1";
        }
        // vote is 1 when the toggle made the dialog liked and 0 when it made it unliked; e.g. a
        // dialog that was liked sends vote=0.
        String link = AppConfig.SERVER_LISTENING_LINK+"/vote?id=" + lesson.getId() + "&vote=" + vote;
        Log.v("link", link);
        Ion.with(this.app)
            .load(link)
            .asString()
            .withResponse()
            .setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> response) {
                    if (response == null || response.getHeaders().code() != 200) {
                        lesson.setLiked(!lesson.getLiked());
                        onVoteServerCompleteListener.onCompleted(e, false);
                        return;
                    }
                    try {
                        // The body must be a plain integer, the new like count; anything else
                        // makes Integer.valueOf throw NumberFormatException, an
                        // IllegalArgumentException caught just below.
                        lesson.setNumb_liked(Integer.valueOf(response.getResult().toString()));

                        // Only here are the toggled Liked flag and the new count saved to the
                        // database.
                        dialogDao.update(lesson);
                        onVoteServerCompleteListener.onCompleted(null, true);
                    } catch(IllegalArgumentException ie){
                        lesson.setLiked(!lesson.getLiked());
                        onVoteServerCompleteListener.onCompleted(ie, false);
                    } catch(Exception e2){
                        lesson.setLiked(!lesson.getLiked());
                        onVoteServerCompleteListener.onCompleted(e2, false);
                    }

                }
            }
        );
    }
}
