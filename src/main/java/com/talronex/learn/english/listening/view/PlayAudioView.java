/*
 * Plays one ListeningDialog's audio in an inflated control bar, from a local copy under the app's
 * files folder when present and otherwise streamed from the server, and lets the user download
 * that copy. _init must run after construction: it stores the helper and article, builds the
 * MediaPlayer and starts async preparation. That preparation state, held in isPrepaired, gates
 * play, seek and drag handling. Once prepared, a Handler re-posts mUpdateTimeTask every
 * delayHandler ms to move the seekbar and time labels and to report the position to an optional
 * SubPlayerListener. Detaching from the window stops the timer, releases the player and cancels
 * Ion requests.
 */
package com.talronex.learn.english.listening.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.welvotor.dictionarylibrary.helpers.Utilities;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own completion and seekbar listener, so onCompletion and the tracking-touch methods
 * below receive events from mp and songProgressBar.
 */
public class PlayAudioView extends LinearLayout implements
        MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Created only in _initAudio after the audio name passes both checks, so it stays null when
     * the controls are hidden; the null checks below cover that case.
     */
    MediaPlayer mp;
    private int isPrepaired = 0; // 0: not prepaird, 1: preparing 2: prepaired
    private int isLoading = 0;
    private String audioFile = null;
    /**
     * Absolute path of the local copy. It is the download target and also the preference key for
     * the saved duration.
     */
    private String filename = null;
    private String audioFileName = null;
    /**
     * Built with the constructing thread's looper, so mUpdateTimeTask runs on that thread and can
     * touch the views.
     */
    private Handler mHandler = new Handler();
    private Utilities utils;
    /**
     * Track length in milliseconds, set in onPrepared; the timer and seek code scale positions by
     * it.
     */
    int totalDucation = 0;
    // UI variables
    ListeningDialog article;
    ImageView btnPlay;
    SeekBar songProgressBar;
    TextView songCurrentDurationLabel;
    TextView songTotalDurationLabel;
    ImageView btnDownload;
    protected ProgressBar downloadProgressBar;
    /**
     * Seekbar range, so positions map to 0..1000 rather than to milliseconds.
     */
    protected int maxProgress = 1000;
    /**
     * Milliseconds between runs of mUpdateTimeTask.
     */
    protected int delayHandler = 10;
    TrungstormsixHelper helper;
    Context mContext;
    /**
     * True from the start of an Ion download until its callback finishes, so repeated taps do not
     * start a second download.
     */
    boolean isDownloading = false;
    SubPlayerListener subPlayerListener;

    /**
     * Update timer on seekbar
     */
    public void updateProgressBar() {
        // Each call posts another run; removeCallbacks elsewhere drops every pending post of the
        // task at once.
        mHandler.postDelayed(mUpdateTimeTask, delayHandler);
    }

    /**
     * Periodically updates the time labels and the seekbar
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        // Reposts itself, so it loops until removed. Progress is the played share scaled to
        // maxProgress: 30000 ms of 120000 ms gives 250 of 1000.
        public void run() {
            long totalDuration = totalDucation;
            long currentDuration = mp.getCurrentPosition();
            // Displaying Total Duration time
            songTotalDurationLabel.setText(""
                    + utils.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText(""
                    + utils.milliSecondsToTimer(currentDuration));

            // Updating progress bar
            int progress = (int) ((double) currentDuration
                    / (double) totalDuration * maxProgress);
            songProgressBar.setProgress(progress);

            // Running this again after delayHandler milliseconds
            mHandler.postDelayed(this, delayHandler);
            songCurrentDurationLabel.setVisibility(View.VISIBLE);
            songTotalDurationLabel.setVisibility(View.VISIBLE);
            // The listener hears positions only while playing, though the labels keep refreshing
            // when paused.
            if (mp.isPlaying() && subPlayerListener != null) {
                subPlayerListener.onDurationChang(mp.getCurrentPosition());
            }

        }
    };

    public PlayAudioView(Context context) {
        super(context);
        mContext = context;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.play_audio, this, true);
    }

    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.play_audio, this, true);
    }

    /**
     * Must be called before any play, seek or download method, since those read helper, article
     * and the views looked up here.
     */
    public void _init(TrungstormsixHelper helper, ListeningDialog article) {
        this.helper = helper;
        this.article = article;
        _initAudio();
    }

    private void _initAudio() {
        LinearLayout audioControl = (LinearLayout) findViewById(R.id.audioControl);
        // A name of four characters or fewer, including empty, counts as no audio; "a.mp3", at
        // five characters, passes.
        if (article.getAudio() == null || article.getAudio().length() <= 4) {
            audioControl.setVisibility(View.GONE);
            return;
        } else {
            audioControl.setVisibility(View.VISIBLE);
        }
        btnPlay = (ImageView) findViewById(R.id.btnPlay);
        btnDownload = (ImageView) findViewById(R.id.btnDownload);
        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        downloadProgressBar = (ProgressBar) findViewById(R.id.download_progress);
        downloadProgressBar.setVisibility(View.GONE);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        songCurrentDurationLabel.setVisibility(View.GONE);
        songTotalDurationLabel.setVisibility(View.GONE);
        audioFileName = article.getAudio();
        filename = TrungstormsixHelper.getFileDir(mContext) + "/"
                + audioFileName;
        // Rejects names whose canonical path leaves the files folder, such as one starting with
        // "../", and hides the controls instead.
        if (!isInsideFolder(new File(TrungstormsixHelper.getFileDir(mContext)),
                new File(filename))) {
            audioControl.setVisibility(View.GONE);
            return;
        }

        // AudioPlayer
        utils = new Utilities();
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        songProgressBar.setOnSeekBarChangeListener(this);
        mp.setOnCompletionListener(this);
        // Prepares without playing, so the duration and speed options are ready before the first
        // tap.
        _setAudioDatasource(false);
        //listener
        btnPlay.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                _playAudio();
                return false;
            }
        });
        // The download icon reflects a copy already on disk.
        if (new File(filename).exists()) {
            btnDownload.setImageResource(R.drawable.ic_download_complete);
        }
        btnDownload.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Taps during a running download are ignored.
                if (isDownloading) {
                    return false;
                }
                if (new File(filename).exists()) {
                    new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)
                            .setTitle("File exist, delete and re-download?")
                            .setIcon(R.drawable.ic_launcher)
                            .setMessage(
                                    "Do you really want to delete the old file and download the file again? Click Re-download, this may take about 1 minute. Or click Delete to only delete the file.")
                            .setPositiveButton("Re-download",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            _downloadAudio();
                                        }
                                    })
                            .setNeutralButton("Delete",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            if (new File(filename).exists()) {
                                                // Saves the known duration under the file path
                                                // before deleting. If a later streamed prepare
                                                // reports 0, onPrepared can still take the larger
                                                // saved value.
                                                helper.setIntPref(filename,
                                                        totalDucation);
                                                new File(filename).delete();
                                                btnDownload
                                                        .setImageResource(R.drawable.ic_download);
                                            }
                                        }
                                    })
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    }).show();
                } else {
                    _downloadAudio();
                }
                return false;
            }
        });

    }

    /**
     * Resets mp so setDataSource is allowed from any state, then uses the local file if present or
     * else the server stream. isPlay starts playback once preparation finishes.
     */
    private void _setAudioDatasource(final boolean isPlay) {
        try {
            mp.reset();
            filename = TrungstormsixHelper.getFileDir(mContext) + "/"
                    + audioFileName;
            final File file = new File(filename);
            if (file.exists()) {
                mp.setDataSource(filename);
            } else {
                // Offline with no local file, it returns with isPrepaired unchanged, so a later
                // tap in state 0 tries again.
                if (!TrungstormsixHelper.isInternetConnected(getContext())) {
                    helper.toast(getResources().getString(R.string.connect_internet));
                    btnPlay.setImageResource(R.drawable.ic_play);
                    return;
                } else {
                    mp.setDataSource(AppConfig.server("http://media.example/audios/listening/"
                            + article.getAudio()));
                }
            }
            songCurrentDurationLabel.setVisibility(View.VISIBLE);
            songCurrentDurationLabel.setText(R.string.preparing_audio);
            // Speed choices stay hidden until onPrepared shows them.
            findViewById(R.id.speedWrapper).setVisibility(View.GONE);
            songTotalDurationLabel.setVisibility(View.VISIBLE);
            mp.prepareAsync();
            isPrepaired = 1;
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    isPrepaired = 2;
                    songProgressBar.setProgress(0);
                    songProgressBar.setMax(maxProgress);

                    // Takes the larger of the saved value and the player's report; saved 0 and
                    // reported 95000 gives 95000. When both are 0, the article's length in seconds
                    // is converted, so 95 becomes 95000.
                    totalDucation = Math.max(helper.getIntPref(filename, 0),
                            mp.getDuration());
                    if (totalDucation == 0) {
                        totalDucation = article.getAudioLength() * 1000;
                    }
                    Log.v("duration", "file: " + totalDucation + " db: " + article.getAudioLength());
                    // A stream that still has no length starts a download of the file.
                    if (!file.exists() && totalDucation <= 0) {
                        _downloadAudio();
                    }
                    updateProgressBar();
                    if (isPlay) {
                        _playAudio();
                    }
                    // The speed control uses setPlaybackParams, which needs API 23 (M), so older
                    // devices keep the selector hidden.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        setSpeedOptions();
                        findViewById(R.id.speedWrapper).setVisibility(View.VISIBLE);
                    }
                }
            });
            // A player error, such as a stream that fails while preparing, goes back to state 0,
            // so the next play press prepares the source again.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    isPrepaired = 0;
                    songCurrentDurationLabel.setText("Error while preparing audio!");
                    btnPlay.setImageResource(R.drawable.ic_play);
                    return true;
                }
            });

        } catch (IllegalArgumentException e) {
            // Each failure path deletes the local copy, so the next attempt streams or downloads
            // it again; isPrepaired keeps its previous value.
            e.printStackTrace();
            songCurrentDurationLabel.setText("Error while preparing audio!");
            if (new File(filename).exists()) {
                new File(filename).delete();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            songCurrentDurationLabel.setText("Error while preparing audio!");
            if (new File(filename).exists()) {
                new File(filename).delete();
            }

        } catch (IOException e) {
            e.printStackTrace();
            songCurrentDurationLabel.setText("Error while preparing audio!");
            if (new File(filename).exists()) {
                new File(filename).delete();
            }
        }
    }

    /**
     * Downloads the server copy into filename with Ion and shows percent progress. It returns
     * early while a download is running or when offline.
     */
    private void _downloadAudio() {
        if (isDownloading) {
            return;
        }
        if (!helper.isInternetConnected()) {
            helper.toast(R.string.connect_internet);
            return;
        }
        isDownloading = true;
        File file = new File(filename);
        btnDownload.setImageResource(R.drawable.ic_downloading);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadProgressBar.setMax(100);
        Ion.with(mContext)
                .load(AppConfig.server("http://media.example/audios/listening/"
                        + article.getAudio()))
                .progress(new ProgressCallback() {
                    @Override
                    public void onProgress(long downloaded, long total) {
                        // When the server gives no length (total -1), the article's stored size
                        // stands in; 512000 of 2048000 bytes shows 25.
                        if (article.getAudioSize() != null && article.getAudioSize() > 0 && total == -1) {
                            total = article.getAudioSize();
                        }
                        downloadProgressBar.setProgress((int) (downloaded * 100 / total));
                    }
                })
                .write(file)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        try {
                            // On success, an idle player is switched to the new local file and
                            // prepared again; a player that is playing keeps its stream.
                            if (file != null && file.exists()) {
                                downloadProgressBar.setVisibility(View.GONE);
                                btnDownload
                                        .setImageResource(R.drawable.ic_download_complete);
                                if (mp != null && !mp.isPlaying()) {
                                    mp.reset();
                                    mp.setDataSource(filename);
                                    mp.prepareAsync();
                                    isPrepaired = 1;
                                }
                            } else {
                                downloadProgressBar.setVisibility(View.GONE);
                                btnDownload.setImageResource(R.drawable.ic_download);
                                helper.toast("Download failed, please try again!");
                            }
                        } catch (Exception ex) {
                            downloadProgressBar.setVisibility(View.GONE);
                            Log.e("error", "download audio" + ex.toString());
                        }
                        // Cleared after the try and catch, so both success and failure allow a new
                        // download.
                        isDownloading = false;
                    }
                });
    }

    public boolean isDownloading(){
        return isDownloading;
    }

    /**
     * Compares canonical paths with a trailing separator. A sibling such as /d/files2/x does not
     * match base /d/files, and the base itself is rejected. An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Toggles play and pause by state. State 1 only toasts; a playing player is paused; otherwise
     * the pause icon is shown, and state 2 starts mp while state 0 prepares with autoplay.
     */
    private void _playAudio() {
        if (isPrepaired == 1) {
            helper.toast("audio is preparing, please wait...");
            return;
        }
        // mContext must be an Activity here: playing adds the keep-screen-on flag and pausing
        // clears it.
        if (mp != null && mp.isPlaying()) {
            btnPlay.setImageResource(R.drawable.ic_play);
            mp.pause();
            ((Activity) mContext).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (subPlayerListener != null) {
                subPlayerListener.onPause();
            }
        } else {
            btnPlay.setImageResource(R.drawable.ic_pause);
            if (mp != null && isPrepaired == 2) {
                mp.start();
                ((Activity) mContext).getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                updateProgressBar();
            } else if (isPrepaired == 0) {
                _setAudioDatasource(true);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Pins the seekbar to its end and stops the timer, which would otherwise keep reposting
        // after the track ends.
        btnPlay.setImageResource(R.drawable.ic_play);
        songProgressBar.setProgress(maxProgress);
        mHandler.removeCallbacks(mUpdateTimeTask);
        ((Activity) mContext).getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (subPlayerListener != null) {
            subPlayerListener.onComplete();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops updates while dragging so the timer does not move the thumb under the finger.
        if (isPrepaired == 2)
            mHandler.removeCallbacks(mUpdateTimeTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Converts the thumb position back to milliseconds: 500 of 1000 on a 240000 ms track seeks
        // to 120000. Before preparation the timer stays stopped.
        mHandler.removeCallbacks(mUpdateTimeTask);
        int totalDuration = totalDucation;
        // long arithmetic so long audio files do not overflow
        int currentPosition = (int) ((long) seekBar.getProgress() * totalDuration / maxProgress);
        // forward or backward to certain seconds
        if (isPrepaired == 2) {
            mp.seekTo(currentPosition);

            // update timer progress again
            updateProgressBar();
        }
    }

    /**
     * Set when playback is paused by focus loss or by pauseMp3; the next window focus gain
     * restarts mp and clears it.
     */
    boolean isFocusLoosePause = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            if (mp != null && mp.isPlaying()) {
                mp.pause();
                isFocusLoosePause = true;
                if (subPlayerListener != null) {
                    subPlayerListener.onPause();
                }
            }
        } else {
            if (isFocusLoosePause) {
                mp.start();
                isFocusLoosePause = false;
            }
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Drags take effect only on release, in onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromTouch) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.v("audioView", "Detached");
        // Stops the timer first, so it does not call into mp after release.
        mHandler.removeCallbacks(mUpdateTimeTask);
        try {
            if (mp != null) {
                if (mp.isPlaying()) {
                    mp.stop();
                }
                mp.release();
            }
        } catch (Exception e) {
        }

        // Cancels requests on the default Ion instance for this context, which ends a running
        // download.
        Ion.getDefault(mContext).cancelAll();
    }

    /**
     * Nine speeds; index 3 is "1.0", the selection setSpeedOptions starts from.
     */
    private String[] getSpeedStrings() {
        String[] speedStrings = new String[] { "0.4", "0.6", "0.8", "1.0", "1.2", "1.4", "1.6", "1.8", "2.0" };
        return speedStrings;
    }
    private void setSpeedOptions() {
        final Spinner speedOptions = (Spinner) findViewById(R.id.speedOptions);
        String[] speedStrings = getSpeedStrings();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_dropdown_item, speedStrings);
        speedOptions.setAdapter(adapter);
        speedOptions.setSelection(3);
        speedOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                if (mp != null) {
                    // Parses the chosen label as a float, so every label must stay numeric.
                    float newSpeed = Float.parseFloat(speedOptions.getItemAtPosition(position).toString());
                    changeplayerSpeed(newSpeed);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * On a paused player a non-zero speed starts playback, so the else branch pauses again and
     * reports the pause, keeping the paused state. Any exception leaves the speed unchanged.
     */
    private void changeplayerSpeed(float newSpeed) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mp.isPlaying()) {
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(newSpeed));
                } else {
                    mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(newSpeed));
                    if (mp.isPlaying()) {
                        mp.pause();
                        if (subPlayerListener != null) {
                            subPlayerListener.onPause();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Sets isFocusLoosePause too, so the next window focus gain resumes playback.
     */
    public void pauseMp3() {
        if (mp != null && mp.isPlaying()) {
            mp.pause();
            isFocusLoosePause = true;
            if (subPlayerListener != null) {
                subPlayerListener.onPause();
            }
        }
    }

    public void setOnSubPlayerListener(SubPlayerListener subPlayerListener) {
        this.subPlayerListener = subPlayerListener;
    }

    /**
     * Acts only once prepared: it seeks, restarts the timer and starts playback if paused.
     */
    public void seekTo(int time) {
        if (isPrepaired == 2) {
            mp.seekTo(time);
            updateProgressBar();
            if(!mp.isPlaying()) {
                _playAudio();
            }
        }
    }

    /**
     * If playing, _playAudio pauses and seekTo resumes at the new time. In state 0, _playAudio
     * starts preparing with autoplay and seekTo is skipped, so playback begins from the start.
     */
    public void play(int time) {
        _playAudio();
        seekTo(time);
    }

    public boolean isPlaying() {
        return mp!=null && mp.isPlaying();
    }
}
