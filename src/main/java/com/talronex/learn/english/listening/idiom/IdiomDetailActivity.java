/*
 * Shows one idiom loaded from the local database by row id, with its meaning and examples rendered
 * as HTML. A like button votes through the server, and a play button streams the idiom's audio.
 * The id comes from the idiom_id extra, or else from the last path segment of the intent data. The
 * three text views are registered with CustomSpanWordUtils, with this activity as listener, and
 * translateWord passes each word they report to the dictionary dialog. Audio state lives in the
 * mediaPlayer, isPlay and isPlaying fields, which the tap handler, playMp3's listeners and
 * onDestroy read or change.
 */
package com.talronex.learn.english.listening.idiom;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.io.IOException;

public class IdiomDetailActivity extends AppCompatActivity implements TranslateWordListenner {

    TextView tvIdiom, tvMeaning, tvExample,  tvMeaningTitle, tvExampleTitle;
    DaoSession daoSession;
    IdiomDao vocDao;
    /**
     * Row id of the idiom shown. After onCreate's fallbacks it is never 0.
     */
    long idiom_id;
    Idiom idiom;
    TrungstormsixHelper helper;
    ImageView imgLike, imgPlay;
    IdiomsDetailActivity idiomsActivity;
    DictionaryDialogGlobe dicDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.idiom_fragment_detail);
        helper = new TrungstormsixHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Idiom");
        Intent intent = getIntent();
        // The default of 0, used when the extra is absent, triggers the fallback below.
        idiom_id = intent.getLongExtra("idiom_id", 0);
        // Fall back to the id in the last path segment of the intent data
        if (idiom_id == 0) {
            idiom_id = Long.parseLong(intent.getData().getLastPathSegment());
            // A parsed 0 is replaced by 1, so the lookup below always uses a non-zero id.
            if (idiom_id == 0l) idiom_id = 1l;
        }
        daoSession = ((App) getApplication()).getDaoSession();
        vocDao = daoSession.getIdiomDao();
        if (idiom_id != 0) {
            // If no row has this id, onCreate returns here, before any view or listener is set up.
            idiom = vocDao.loadByRowId(idiom_id);
            if (idiom == null)
                return;
            setTitle(idiom.getIdiom() + " - English Idiom");
        }
        helper = new TrungstormsixHelper(this);

        tvIdiom = (TextView) findViewById(R.id.idiom);
        tvMeaning = (TextView) findViewById(R.id.meaning);
        tvMeaningTitle = (TextView) findViewById(R.id.meanTitle);
        tvExample = (TextView) findViewById(R.id.example);
        tvExampleTitle = (TextView) findViewById(R.id.exampleTitle);

        imgLike = (ImageView) findViewById(R.id.imgVocLike);
        // The icon starts from the stored liked flag; later changes come only from setVote's
        // callback.
        if (idiom.getLiked()) {
            imgLike.setImageResource(R.drawable.ic_action_favorite);
        } else {
            imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
        }

        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setVote loads the row by id itself rather than using the idiom field.
                setVote(idiom.getId(), imgLike);
            }
        });

        imgPlay = (ImageView) findViewById(R.id.imgVocAudio);
        // _playAudio and _initView both read idiom, so they must run after the load above.
        _playAudio();
        _initView();
        // translateWord relies on dicDialog, which is assigned only at the end of this method.
        CustomSpanWordUtils.init(tvIdiom, this);
        CustomSpanWordUtils.init(tvMeaning, this);
        CustomSpanWordUtils.init(tvExample, this);
        if (helper.isShowAd()) {
            loadFragmentBanner((LinearLayout) findViewById(R.id.adView));
        }
        dicDialog = new DictionaryDialogGlobe(this);
    }

    @Override
    public void translateWord(String word) {
        dicDialog.translate(word);
    }
    private void _initView(){
        tvIdiom.setText(idiom.getIdiom());
        // The meaning is rendered as HTML. When it is empty, both it and its heading are hidden.
        // Examples are handled the same way, but are also hidden when null.
        if(!idiom.getMean().isEmpty()){
            tvMeaning.setText(Html.fromHtml(idiom.getMean()));
        }else{
            tvMeaning.setVisibility(View.GONE);
            tvMeaningTitle.setVisibility(View.GONE);
        }
        if(idiom.getExamples() != null && !idiom.getExamples().isEmpty()){
            tvExample.setText(Html.fromHtml(idiom.getExamples()));
        }else{
            tvExample.setVisibility(View.GONE);
            tvExampleTitle.setVisibility(View.GONE);
        }
    }
    /**
     * isPlaying is true while audio is sounding and is cleared by the completion listener; isPlay
     * is true while a usable player exists, and a failed player clears it.
     */
    boolean isPlaying =false;
    private void _playAudio() {
        // With no audio name, the play button is hidden and no click listener is set.
        if (idiom.getAudio() != null && !idiom.getAudio().isEmpty()) {
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The audio is streamed, so each tap checks the connection first and only
                    // shows a toast when offline.
                    if(!helper.isInternetConnected()){
                        helper.toast("Please connect to internet for this audio!");
                        return;
                    }
                    ImageView img = (ImageView) v;
                    img.setImageResource(R.drawable.ic_audio_on);
                    // The first tap creates the player and starts streaming. Later taps reuse the
                    // same player and restart it only after playback has completed; after an error
                    // the next tap creates a new one.
                    if (!isPlay) {
                        mediaPlayer = new MediaPlayer();
                        isPlay = true;
                        // The address is AppConfig.server applied to a fixed base path with the
                        // idiom's audio file name appended.
                        playMp3(AppConfig.server("http://media-host.example/audio/picvoc/"+idiom.getAudio()));

                        isPlaying = true;
                    } else {
                        // Resume the already prepared player
                        if(helper.isInternetConnected() && !isPlaying) {
                            mediaPlayer.start();
                            isPlaying = true;
                        }
                    }
                }
            });
        } else {
            imgPlay.setVisibility(View.GONE);
        }
    }

    MediaPlayer mediaPlayer = null;
    Boolean isPlay = false;

    /**
     * Sets up the player the caller has just created for streaming from path. It registers
     * completion, prepared and error listeners and prepares asynchronously; playback starts in
     * onPrepared, not here.
     */
    public void playMp3(String path) {
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        // Completion resets the icon and clears isPlaying, which lets the next tap
                        // restart the same player.
                        imgPlay.setImageResource(R.drawable.ic_audio_off);
                        isPlaying = false;
                    } catch (Exception e) {

                    }
                }
            });
            // Stream type and data source are set before prepareAsync, since MediaPlayer needs a
            // data source before it can prepare.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mplayer) {
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer mp, int what, int
                        extra) {
                    // Returning false from onError also invokes the completion listener, which
                    // resets the icon and isPlaying; the next tap creates a new player.
                    mediaPlayer.release();
                    isPlay = false;
                    Log.e("play media", " play media error");
                    return false;
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from setDataSource leaves the player unusable. It is released, isPlay
            // is cleared so the next tap builds a new one, and the icon goes back to off.
            mediaPlayer.release();
            isPlay = false;
            imgPlay.setImageResource(R.drawable.ic_audio_off);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player exists only after the first tap on play, hence the null check.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Uses the same slide animation pair that the category list uses when opening a category.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }



    /**
     * Flips the liked flag on a freshly loaded copy and sends vote=1 or vote=0. The icon and the
     * database change only on HTTP 200; otherwise the flag is flipped back. Returns true when the
     * request was sent and false when offline.
     */
    public boolean setVote(final Long id, final ImageView imgLike) {
        // This never changes, so the method returns true whenever the request is sent, whatever
        // the server answers later.
        boolean isLiked = true;
        if(helper.isInternetConnected()) {
            final Idiom lesson = vocDao.loadByRowId(id);
            // The flip comes first so the vote value follows the new state: an idiom not yet liked
            // sends vote=1 and a liked one sends vote=0.
            lesson.setLiked(!lesson.getLiked());
            String like = "0";
            if (lesson.getLiked()) like = "1";
            Log.v("link", AppConfig.SERVER_IDIOM_LINK + "/vote?id=" + lesson.getId() + "&vote=" + like);

            Ion.with(this)
                    .load(AppConfig.SERVER_IDIOM_LINK + "/vote?id=" + lesson.getId() + "&vote=" + like)
                    .asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {

                            // A null result covers failed requests; it and any status other than
                            // 200 take the else branch.
                            if (result != null && result.getHeaders().code() == 200) {
                                if (lesson.getLiked()) {
                                    imgLike.setImageResource(R.drawable.ic_action_favorite);
                                } else {
                                    imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
                                }

                                // The response body is read as the idiom's total like count and
                                // saved with the new flag. For example, liking with a returned
                                // count of 5 shows "You and 4 others like this this idiom!", and a
                                // count of 1 shows the first-one message.
                                lesson.setNumb_liked(Integer.valueOf(result.getResult().toString()));
                                vocDao.update(lesson);
                                if (lesson.getLiked()) {
                                    if (lesson.getNumb_liked() > 1)
                                        helper.toast("You and " + (lesson.getNumb_liked() - 1) + " others like this this idiom!");
                                    else
                                        helper.toast("You are the first one like this idiom!");
                                } else {
                                    helper.toast("This idiom is removed from your favorites!");
                                }

                            } else {
                                lesson.setLiked(!lesson.getLiked());
                                helper.toast("Can not vote this idiom now, please try again!");
                            }

                        }
                    });
            return isLiked;
        }else{
            helper.toast("Please connect to internet to vote this idiom!");
            return false;
        }
    }
    /**
     * Only hides the given layout when ads are off; it puts nothing into it.
     */
    public void loadFragmentBanner(LinearLayout adLayout){
        if (!helper.isShowAd()) {
            adLayout.setVisibility(View.GONE);
        }

    }

}
