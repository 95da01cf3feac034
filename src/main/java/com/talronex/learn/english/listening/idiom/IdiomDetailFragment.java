/*
 * Shows one idiom as a page in IdiomsDetailActivity's pager: onCreateView asks the host for the
 * Idiom at this page's pager index, fills the idiom, meaning and example views, and wires the like
 * and audio buttons. Meaning and example text is rendered from HTML, and all three text views are
 * registered with CustomSpanWordUtils with this fragment as listener, whose translateWord hands
 * the word to a dictionary dialog. Audio is streamed from a server URL through a MediaPlayer built
 * on the first tap; isPlay says whether a prepared player exists, isPlaying whether it is
 * sounding, and onDestroy releases it.
 */
package com.talronex.learn.english.listening.idiom;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdiomDetailFragment extends Fragment  implements TranslateWordListenner {
    IdiomsDetailActivity idiomsActivity;
    Idiom lesson;
    /**
     * The two title views are hidden together with their bodies whenever the body text is empty.
     */
    TextView tvMeaning,tvMeaningTitle,tvIdiom,tvExample,tvExampleTitle;
    ImageView imgPlay,imgLike;
    /**
     * Pager index of this page, read from the fragment arguments; it indexes the host activity's
     * lessons list.
     */
    int position;
    int currentPos=0;
    /**
     * Views that receive tappable word spans; refilled on each onCreateView.
     */
    List<TextView> tvs=new ArrayList<TextView>();
    /**
     * True while sound is playing; the completion listener resets it, and a tap only restarts the
     * player while it is false.
     */
    boolean isPlaying = false;
    MediaPlayer mediaPlayer = null;
    /**
     * True once a player has been created and given its URL; cleared on a player error or
     * IOException so the next tap builds a new player.
     */
    Boolean isPlay = false;
    TrungstormsixHelper helper;
    DictionaryDialogGlobe dicDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        helper=new TrungstormsixHelper(getActivity());
        idiomsActivity = (IdiomsDetailActivity) getActivity();
        // The adapter stores the index in the arguments; the host must already hold its lessons,
        // since getLesson reads its list directly.
        position = FragmentPagerItem.getPosition(getArguments());
        lesson = idiomsActivity.getLesson(position);
        View v = inflater.inflate(R.layout.idiom_fragment_detail, container, false);
        tvIdiom=(TextView)v.findViewById(R.id.idiom);
        tvMeaning=(TextView)v.findViewById(R.id.meaning);
        tvMeaningTitle=(TextView)v.findViewById(R.id.meanTitle);
        tvExample=(TextView)v.findViewById(R.id.example);
        tvExampleTitle=(TextView)v.findViewById(R.id.exampleTitle);
        // onCreateView can run again on the same fragment when the pager rebuilds its view, so the
        // list is cleared to drop the earlier views.
        tvs.clear();
        tvs.add(tvIdiom);
        tvs.add(tvMeaning);
        tvs.add(tvExample);

        imgLike = (ImageView) v.findViewById(R.id.imgVocLike);
        // The icon reflects the stored liked flag; a tap goes to the activity's setVote, which
        // redraws this same ImageView once the server answers.
        if (lesson.getLiked()) {
            imgLike.setImageResource(R.drawable.ic_action_favorite);
        } else
            imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
        imgLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IdiomsDetailActivity) getActivity()).setVote(lesson.getId(), imgLike);
            }
        });
        imgPlay=(ImageView)v.findViewById(R.id.imgVocAudio);
        // Either hides the play button or wires its click; nothing plays until the button is
        // tapped.
        _playAudio();
        _initView();
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.adView);
        // The banner hook runs only on pages whose index leaves 2 when divided by 5, so pages 2,
        // 7, 12 and so on; the activity hides the slot when ads are off.
        if (position % 5 == 2) {
            IdiomsDetailActivity activity = (IdiomsDetailActivity) getActivity();
            activity.loadFragmentBanner(layout);
        }
        // The dialog must exist before words can be tapped, as translateWord uses it.
        dicDialog=new DictionaryDialogGlobe(getActivity());
        for(TextView tv:tvs) {
            CustomSpanWordUtils.init(tv, this);
        }
        return v;
    }

    @Override
    public void translateWord(String s) {
        dicDialog.translate(s);
    }

    /**
     * getMean must not be null, since isEmpty is called on it directly, while a null example list
     * is treated like an empty one.
     */
    private void _initView() {
        tvIdiom.setText(lesson.getIdiom());
        if(!lesson.getMean().isEmpty())  tvMeaning.setText(Html.fromHtml(lesson.getMean()));
        else  {
            tvMeaning.setVisibility(View.GONE);
            tvMeaningTitle.setVisibility(View.GONE);
        }
        if(lesson.getExamples()!=null && !lesson.getExamples().isEmpty()) tvExample.setText(Html.fromHtml(lesson.getExamples()));
        else  {
            tvExample.setVisibility(View.GONE);
            tvExampleTitle.setVisibility(View.GONE);
        }
    }

    private void _playAudio() {
        // The button is shown only when the idiom names a non-empty audio file.
        if(lesson.getAudio()!=null && !lesson.getAudio().isEmpty()) {
            imgPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked on every tap, before the icon changes.
                    if (!helper.isInternetConnected()) {
                        Toast.makeText(getActivity(), "Please connect to internet to listen!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ((ImageView) v).setImageResource(R.drawable.ic_audio_on);
                    // First tap, or first tap after an error: a new player is built and the URL is
                    // the fixed audio path plus the file name, passed through AppConfig.server.
                    // Later taps call start only when nothing is sounding, so a tap during
                    // playback changes just the icon.
                    if (!isPlay) {
                        mediaPlayer = new MediaPlayer();
                        isPlay = true;
                        playMp3(AppConfig.server("http://media-host.example/audio/picvoc/" + lesson.getAudio()));
                        isPlaying = true;
                    } else {
                        if (helper.isInternetConnected()) {
                            if (!isPlaying) {
                                mediaPlayer.start();
                                isPlaying = true;
                            }
                        }
                    }
                }
            });
        }
        else imgPlay.setVisibility(View.GONE);
    }

    /**
     * Sets listeners and the data source, then prepares asynchronously; playback begins in
     * onPrepared. Registering the prepared listener after prepareAsync still works because the
     * callback arrives through the caller's looper after this method returns.
     */
    public void playMp3(String urlA) {
        try {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        imgPlay.setImageResource(R.drawable.ic_audio_off);
                        isPlaying = false;
                    } catch (Exception e) {
                    }
                }
            });

            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(urlA);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer also call the completion listener, which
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
            mediaPlayer.release();
            isPlay = false;
            imgPlay.setImageResource(R.drawable.ic_audio_off);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an IdiomsDetailActivity, or this cast fails; the pager's current item
        // is recorded at attach time.
        currentPos = ((IdiomsDetailActivity) getActivity()).getPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player only if one was ever created; any exception raised while releasing
        // is caught.
        try {
            if (mediaPlayer != null)
                mediaPlayer.release();
            Log.v("stop","stop voc");
        }
        catch (IllegalArgumentException e) {

            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        } catch (Exception e) {
        }
    }
}
