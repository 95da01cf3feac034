/*
 * Shows one vocabulary entry. onCreate loads the same list as the word list screen, picks the
 * entry at "position", fills the views, makes the words of the meaning and examples tappable, and
 * wires the audio and like buttons. Taps on those words come back through translateWord and open
 * the dictionary dialog. playAudio streams the word's audio from the server. setVote sends the
 * vote and, on success, updates the entity in memory, the views and the stored row through vocDao.
 */
package com.talronex.learn.english.listening.picvoc;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.BaseActivity;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.entities.PicVocVocDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.view.PicVocVocItemView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.util.List;

/**
 * One word of a category (cat_id), or of the liked words for cat_id 0, at "position" in the same
 * list ListPicVocVocsActivity shows: picture, word, type, pronunciation, meaning, examples, audio
 * and like vote. Opened from the word list and from the reminder notification.
 */
public class PicVocVocActivity extends BaseActivity implements TranslateWordListenner {

    /**
     * Supplies the connectivity checks, toasts and ad pacing used on this screen.
     */
    TrungstormsixHelper helper;
    PicVocVocDao vocDao;
    /**
     * The shown word. The vote callback changes it and writes it back to the database.
     */
    PicVocVoc voc;
    DictionaryDialogGlobe dicDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvoc_voc);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        // 0 is both the default and the liked-list marker, so an intent without cat_id shows the
        // liked words.
        long cat_id = getIntent().getLongExtra("cat_id", 0);
        vocDao = ((App) getApplication()).getDaoSession().getPicVocVocDao();
        List<PicVocVoc> vocs;
        if (cat_id != 0) {
            // Takes the category's words through its to-many relation, which
            // PicVocVocDao._queryPicVocCat_Vocs resolves.
            vocs = ((App) getApplication()).getDaoSession().getPicVocCatDao().load(cat_id).getVocs();
        } else {
            // Lists liked words, most liked first. This order must match the list screen, or
            // "position" would point at a different word.
            vocs = vocDao.queryBuilder().where(PicVocVocDao.Properties.Liked.eq(true)).orderDesc(PicVocVocDao.Properties.Numb_liked).list();
        }
        // position defaults to 0. A position past the end of the list throws
        // IndexOutOfBoundsException.
        voc = vocs.get(getIntent().getIntExtra("position", 0));
        String title = getIntent().getStringExtra("title");
        // Without a title extra, the word "apple" gives the title "apple - English Vocabulary".
        setTitle(title != null ? title : voc.getVoc() + " - English Vocabulary");

        // The row view's setImage shows the cached images/ file or fetches the server's image.
        new PicVocVocItemView(this).setImage((ImageView) findViewById(R.id.vocImage), voc);
        ((TextView) findViewById(R.id.voc)).setText(Html.fromHtml(voc.getVoc()));
        ((TextView) findViewById(R.id.type)).setText(voc.getType());
        ((TextView) findViewById(R.id.pronunciation)).setText(voc.getPronunciation());
        TextView meaning = (TextView) findViewById(R.id.meaning);
        meaning.setText(Html.fromHtml(voc.getMean()));
        // Must come after setText, because init wraps the view's current text; a later setText
        // would drop the tappable spans.
        CustomSpanWordUtils.init(meaning, this);
        TextView examples = (TextView) findViewById(R.id.examples);
        examples.setText(Html.fromHtml(voc.getExamples()));
        CustomSpanWordUtils.init(examples, this);

        final ImageView imgLike = (ImageView) findViewById(R.id.imgVocLike);
        final TextView numbLike = (TextView) findViewById(R.id.tvNumbLike);
        imgLike.setImageResource(voc.getLiked() ? R.drawable.ic_action_favorite : R.drawable.ic_action_favorite_outline);
        numbLike.setText(voc.getNumb_liked() + " ");
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVote(imgLike, numbLike);
            }
        });
        final ImageView imgPlay = (ImageView) findViewById(R.id.imgVocAudio);
        // Hides the button when there is no audio name. The listener is still attached, but the
        // hidden view receives no taps.
        if (voc.getAudio() == null || voc.getAudio().isEmpty()) imgPlay.setVisibility(View.GONE);
        imgPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(imgPlay);
            }
        });
        dicDialog = new DictionaryDialogGlobe(this);
        // A banner loads only when the ad pacing rule allows it.
        if (helper.isShowAd()) {
            ((App) getApplication())._loadBanner(this, helper);
        }
    }

    @Override
    public void translateWord(String word) {
        // Called by the spans CustomSpanWordUtils attached to the meaning and examples.
        dicDialog.translate(word);
    }

    /**
     * Streams the word's audio from the server; the icon shows "on" until playback ends.
     */
    private void playAudio(final ImageView imgPlay) {
        // Checked before the icon changes, so the icon stays off when offline.
        if (!helper.isInternetConnected()) {
            helper.toast("Please connect to internet for this audio!");
            return;
        }
        imgPlay.setImageResource(R.drawable.ic_audio_on);
        // A new player is created for each tap; the completion listener releases it.
        MediaPlayer mediaPlayer = new MediaPlayer();
        // prepareAsync returns at once, and playback starts here once the stream is ready.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                imgPlay.setImageResource(R.drawable.ic_audio_off);
                mp.release();
            }
        });
        try {
            mediaPlayer.setDataSource(AppConfig.server("http://media-host.example/audio/picvoc/" + voc.getAudio()));
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // setDataSource refuses a source it cannot open (IOException, IllegalArgumentException)
            e.printStackTrace();
            // Puts the icon back, because no completion callback will follow.
            imgPlay.setImageResource(R.drawable.ic_audio_off);
        }
    }

    /**
     * Flips the like flag and sends vote=1 or vote=0; the icon, count and stored row change only
     * on a 200 answer, whose body is the new like count.
     */
    public boolean setVote(final ImageView imgLike, final TextView numbVote) {
        if (!helper.isInternetConnected()) {
            helper.toast("Please connect to internet to vote this vocabulary!");
            return false;
        }
        // The requested state is the opposite of the stored one. It is applied only after the
        // server confirms.
        final boolean liked = !voc.getLiked();
        Ion.with(this)
                .load(AppConfig.SERVER_PICVOC_LINK + "/vote?id=" + voc.getId() + "&vote=" + (liked ? "1" : "0"))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // On an error or any code other than 200, nothing changes and no message
                        // is shown.
                        if (result != null && result.getHeaders().code() == 200) {
                            voc.setLiked(liked);
                            imgLike.setImageResource(liked ? R.drawable.ic_action_favorite : R.drawable.ic_action_favorite_outline);
                            numbVote.setText(result.getResult().trim() + " ");
                            // The trimmed body is parsed as the new count; for example, "5\n"
                            // gives 5.
                            voc.setNumb_liked(Integer.valueOf(result.getResult().trim()));
                            // Writes the new flag and count to PIC_VOC_VOC, so both lists reflect
                            // the vote.
                            vocDao.update(voc);
                            // For example, with a count of 5 after liking, the message reads "You
                            // and 4 others"; with a count of 1 it says this is the first like.
                            if (!liked)
                                helper.toast("This vocabulary is removed from your favorites!");
                            else if (voc.getNumb_liked() > 1)
                                helper.toast("You and " + (voc.getNumb_liked() - 1) + " others like this this vocabulary!");
                            else
                                helper.toast("You are the first one like this vocabulary!");
                        }
                    }
                });
        // Returns true once the request is sent, not when it succeeds.
        return true;
    }
}
