/*
 * Shows one listening lesson, read from the local database by the id in the launching intent, with
 * tabs for its transcript, timed subtitles, comprehension test and vocabulary. onCreate fills the
 * transcript, vocabulary and question views and attaches an audio player when the lesson has
 * audio. It then fetches subtitles over the network and registers the player listener that
 * highlights and scrolls the subtitle row matching playback. Subtitle rows, player callbacks and
 * row play buttons share the parsed cue array and the indices _previousSub and _pauingSub, and
 * they read child i of the subtitle layout as the row for cue i. Test scores and favorite votes
 * are written back to the lesson record.
 */
package com.talronex.learn.english.listening.listening;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningDialogDao;
import com.talronex.learn.english.listening.entities.ListeningQuestion;
import com.talronex.learn.english.listening.entities.ListeningQuestionDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.view.PlayAudioView;
import com.talronex.learn.english.listening.view.SubPlayerListener;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TranslateWordListenner so that CustomSpanWordUtils.init(tv, this) can report a tapped
 * word back to translateWord.
 */
public class ListeningActivity extends AppCompatActivity implements TranslateWordListenner {

    App app;
    DaoSession daoSession;
    ListeningDialogDao dialogDao;
    ListeningCatDao catDao;
    ListeningQuestionDao questionDao;
    ListeningDialog dialog;
    /**
     * True only while the subtitle tab is selected; _addSubs reads it to hide the subtitle wrapper
     * when cues arrive while another tab is showing.
     */
    boolean isShowSub = false;
    /**
     * Set as soon as any subtitle response comes back, even a failed one, so the subtitle tab can
     * still be opened after going offline.
     */
    boolean isSubLoaded = false;

    private TextView tvDialog;
    private TextView tvVoc;
    private LinearLayout _subLayout;
    private RelativeLayout _subWrapper;
    private LinearLayout QuestionContainer;
    private LinearLayout grammarContainer;
    private RelativeLayout VocContainer;
    private LinearLayout showDialog;
    private LinearLayout showQuestion;
    private TextView noData;
    private LinearLayout contentButtons;
    /**
     * Falls back to 1 when the intent carries no dialog_id extra.
     */
    Long dialog_id;
    /**
     * Each tab shows one content area and hides the others; returning true marks the tab selected,
     * while returning false keeps the current tab.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.mn_cc:
                    // While offline, the subtitle tab opens only after a subtitle request has
                    // already completed.
                    if (!helper.isInternetConnected() && !isSubLoaded) {
                        helper.toast("Please connect to internet to load sub!");
                        return false;
                    }
                    tvDialog.setVisibility(View.GONE);
                    QuestionContainer.setVisibility(View.GONE);
                    VocContainer.setVisibility(View.GONE);
                    tvVoc.setVisibility(View.VISIBLE);
                    _subWrapper.setVisibility(View.VISIBLE);
                    isShowSub = true;
                    return true;
                case R.id.mn_transcript:

                    tvDialog.setVisibility(View.VISIBLE);
                    QuestionContainer.setVisibility(View.GONE);
                    VocContainer.setVisibility(View.GONE);
                    _subWrapper.setVisibility(View.GONE);
                    isShowSub = false;
                    return true;
                case R.id.mn_test:
                    tvDialog.setVisibility(View.GONE);
                    QuestionContainer.setVisibility(View.VISIBLE);
                    VocContainer.setVisibility(View.GONE);
                    _subWrapper.setVisibility(View.GONE);
                    isShowSub = false;
                    return true;
                case R.id.mn_voc:
                    tvDialog.setVisibility(View.GONE);
                    QuestionContainer.setVisibility(View.GONE);
                    VocContainer.setVisibility(View.VISIBLE);
                    tvVoc.setVisibility(View.VISIBLE);
                    _subWrapper.setVisibility(View.GONE);
                    isShowSub = false;
                    return true;
            }
            return false;
        }
    };
    /**
     * Cue objects from the server, each with "from", "to" and "text". This stays null and
     * _sub_length stays 0 until parsing succeeds, which keeps the player listener's loop idle.
     */
    private JSONArray _subsArray = null;
    private int _sub_length = 0;

    /**
     * When offline, the noSub message becomes a retry button that calls this method again; when
     * online, its listener is cleared so a tap does not start a second request.
     */
    private void loadSubs() {
        TextView noSub = findViewById(R.id.noSub);
        if (!helper.isInternetConnected()) {
            noSub.setText("Please connect to internet to load Sub");
            noSub.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadSubs();
                }
            });
            return;
        } else {
            noSub.setOnClickListener(null);
        }
        // The lesson id goes into the query string, and AppConfig.server builds the final address.
        String link = AppConfig.server("http://apps.listening-lessons.example/api/listening/sub?id=" + dialog.getId());
        noSub.setText("Loading sub...");
        Ion.with(this).load(link).asString().withResponse().
                setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        try {
                            isSubLoaded = true;
                            // A null or non-200 response, or an empty body, shows the placeholder
                            // message instead of subtitles.
                            if (response == null || response.getHeaders().code() != 200 || response.getResult() == null || response.getResult().trim().length() <= 2) {
                                ((TextView)findViewById(R.id.noSub)).setText("We are still wroking on this subtitle, thank you for your patience!");
                                // A body such as "{}" trims to two characters, so it also ends
                                // here.
                                return;
                            }
                            Log.v("Sub", response.getResult());
                            _addSubs(response.getResult());
                        } catch (NullPointerException np) {

                        }
                    }
                });
    }

    /**
     * Pixel height of the visible subtitle area, used to decide when to scroll the current row
     * into view.
     */
    private int _subViewHeight = 0;
    /**
     * Index of the highlighted subtitle row, or -1 when none is highlighted.
     */
    private int _previousSub = -1;

    /**
     * Parses the {"subs": [...]} payload and inflates one row per cue in array order, so row index
     * i matches cue i.
     */
    private void _addSubs(String subText) {

        if(subText!=null){
            ((TextView)findViewById(R.id.noSub)).setVisibility(View.GONE);
        }
        // Rows are added only while the subtitle layout is visible; otherwise this returns with
        // _subsArray still null and _sub_length at 0.
        if (_subLayout.getVisibility() != View.VISIBLE) return;
        try {
            int subViewTop = findViewById(R.id.scrv_subs_wrap).getTop();
            int bottomHeight = findViewById(R.id.audioControlWrapper).getHeight();
            int adHeight = findViewById(R.id.adView).getHeight();
            int wrapprerHeight = findViewById(R.id.wrapprer).getHeight();
            // The space between the top of the scroll view and the player and ad views, e.g. 1600
            // − 400 − 150 − 100 = 950.
            _subViewHeight = wrapprerHeight - subViewTop - bottomHeight - adHeight;
        } catch (Exception e) {
            // Used when any of the view lookups above throws.
            _subViewHeight = 250;
        }
        Log.v("subHeight", _subViewHeight + "");

        try {
            JSONObject subJson = new JSONObject(subText);
            _subsArray = subJson.getJSONArray("subs");
            _sub_length = _subsArray.length();
            for (int i = 0; i < _sub_length; i++) {
                JSONObject subObj = _subsArray.getJSONObject(i);
                // Seeks one unit before the cue start, clamped at zero: a "from" of 12 gives 11,
                // and a "from" of 0 gives 0.
                final int seekPosition = Math.max(0, subObj.getInt("from") - 1);
                // Captured so the click handler knows which cue its row belongs to.
                final int finalI = i;
                LayoutInflater vi = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without attaching, then added to _subLayout explicitly below, which
                // keeps rows in cue order.
                final View rowView = vi.inflate(R.layout.item_sub_text, _subLayout, false);
                final TextView tv = (TextView) rowView.findViewById(R.id.subText);
                // Cue text may carry HTML markup; the Spanned is kept so the translate button can
                // send its plain text via toString.
                final Spanned sentence = Html.fromHtml(subObj.getString("text"));
                tv.setText(sentence);
                // Makes each word in the row tappable for a dictionary lookup.
                CustomSpanWordUtils.init(tv, this);
                ImageView play = (ImageView) rowView.findViewById(R.id.subPlay);
                ImageView translate = (ImageView) rowView.findViewById(R.id.imgTranslate);
                translate.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openTranslateBrowser(sentence.toString());
                    }
                });
                _subLayout.addView(rowView);
                // A row button starts playback from its cue when the player is idle, or pauses
                // playback when its row is the one selected.
                play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RelativeLayout row = (RelativeLayout) view.getParent();
                        if (playAudioView == null) return;
                        // A row that is not yet selected first seeks to its cue, so tapping
                        // another row jumps there.
                        if (row != null && !row.isSelected() && playAudioView != null) {
                            playAudioView.seekTo(seekPosition);
                        }
                        if (!playAudioView.isPlaying()) {
                            _previousSub = finalI;
                            playAudioView.play(seekPosition);
                            // Clears the highlight from the row that was paused with its own
                            // button, so only the newly started row stays selected.
                            if (_pauingSub != -1) {
                                RelativeLayout row1 = (RelativeLayout) _subLayout.getChildAt(_pauingSub);
                                row1.setSelected(false);
                                _pauingSub = -1;
                            }
                            row.setSelected(true);
                        } else if (row.isSelected()) {
                            playAudioView.pauseMp3();
                            _pauingSub = _previousSub;
                        }
                    }
                });
            }
        } catch (JSONException js) {
            // On a parse error the placeholder message is shown again; rows added before the error
            // remain.
            js.printStackTrace();
            TextView noSub = findViewById(R.id.noSub);
            noSub.setVisibility(View.VISIBLE);
            noSub.setText("We are still wroking on this subtitle, thank you for your patience!");

        }
        // Subtitles can arrive after the user has left the subtitle tab.
        if (!isShowSub) {
            _subWrapper.setVisibility(View.GONE);
        }
    }

    private TrungstormsixHelper helper;
    /**
     * Index of the row paused with its own play button, or -1 when there is none.
     */
    private int _pauingSub = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening);
        helper = new TrungstormsixHelper(this);

        dialog_id = getIntent().getLongExtra("dialog_id", 1L);
        app = (App) getApplication();
        app.loadAdmobInterstitialAd();

        daoSession = app.getDaoSession();
        dialogDao = daoSession.getListeningDialogDao();
        catDao = daoSession.getListeningCatDao();
        questionDao = daoSession.getListeningQuestionDao();
        // Every later step reads this lesson, so the id must match a stored row.
        dialog = dialogDao.loadByRowId(dialog_id);

        contentButtons = (LinearLayout) findViewById(R.id.contentButtons);

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // Two navigation bars exist, and the one without a vocabulary tab is used when the trimmed
        // vocabulary is under 50 characters, e.g. a 30-character string.
        if (dialog.getVocabularies() == null || dialog.getVocabularies().trim().length() < 50) {
            navigation = (BottomNavigationView) findViewById(R.id.navigation_no_voc);
            findViewById(R.id.navigation).setVisibility(View.GONE);
            findViewById(R.id.navigation_no_voc).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.navigation).setVisibility(View.VISIBLE);
            findViewById(R.id.navigation_no_voc).setVisibility(View.GONE);
        }

        // Attached to whichever bar was chosen above.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        _subWrapper = (RelativeLayout) findViewById(R.id.subTitleWrapper);
        _subLayout = (LinearLayout) findViewById(R.id.linear_subs);
        QuestionContainer = (LinearLayout) findViewById(R.id.Question);
        grammarContainer = (LinearLayout) findViewById(R.id.Grammars);
        VocContainer = (RelativeLayout) findViewById(R.id.vocabularyContainer);
        showDialog = (LinearLayout) findViewById(R.id.showDialog);
        showQuestion = (LinearLayout) findViewById(R.id.showQuestion);
        tvDialog = (TextView) findViewById(R.id.dialogText);
        tvVoc = (TextView) findViewById(R.id.vocabularyText);

        // The transcript and vocabulary views are listed first; getQuesions appends the question
        // views, and the loop below makes every non-empty one word-tappable.
        tvs.add(tvDialog);
        tvs.add(tvVoc);
        initOnClick();

        // The helper replaces ad content in the stored transcript before the HTML is rendered.
        tvDialog.setText(Html.fromHtml(helper.replaceAdsContent(dialog.getDialog())));
        this.setTitle(dialog.getTitle() + " - English Listening");
        // Vocabulary text is filled only when it has at least 50 characters; both branches show
        // the navigation and hide contentButtons.
        if (dialog.getVocabularies() == null || dialog.getVocabularies().length() < 50) {
            navigation.setVisibility(View.VISIBLE);
            contentButtons.setVisibility(View.GONE);
        } else {
            tvVoc.setText(Html.fromHtml(dialog.getVocabularies()));
            tvVoc.setVisibility(View.VISIBLE);
            navigation.setVisibility(View.VISIBLE);
            contentButtons.setVisibility(View.GONE);
            Log.v("dialog", dialog.getVocabularies());
        }
        // Builds the test from the lesson's JSON list of question ids.
        getQuesions(dialog.getQuestions());

        // A player is created only when the audio field is longer than 4 characters; otherwise
        // playAudioView stays null, and setPlayListener and the row play buttons return early.
        if (dialog.getAudio() != null && dialog.getAudio().length() > 4) {
            playAudioView = new PlayAudioView(this);
            playAudioView._init(helper, dialog);
            LinearLayout audioLayout = (LinearLayout) findViewById(R.id.audioControlWrapper);
            audioLayout.removeAllViews();
            audioLayout.addView(playAudioView);
        }
        // Runs after getQuesions so that question text views are included; empty views are
        // skipped.
        for (TextView tv : tvs) {
            if (tv != null && tv.getText().length() > 0)
                CustomSpanWordUtils.init(tv, this);
        }

        // INVISIBLE keeps the ad's space in the layout, so its height still counts when the
        // subtitle area height is computed.
        findViewById(R.id.adView).setVisibility(View.INVISIBLE);
        helper.isShowAd();
        // Fetched last, once the views and the player exist.
        loadSubs();
        setPlayListener();
    }

    void setPlayListener() {
        // lessons without audio have no player to follow
        if (playAudioView == null) return;

        playAudioView.setOnSubPlayerListener(new SubPlayerListener() {

            // Scans every cue for the one whose bounds strictly contain the reported value: a
            // value of 15 matches a cue from 10 to 20, but a value of exactly 10 does not.
            @Override
            public void onDurationChang(int duration) {
                // Nothing is updated while the subtitle panel is hidden; the highlight catches up
                // on the first callback after the panel is shown.
                if (_subWrapper.getVisibility() != View.VISIBLE) return;
                for (int i = 0; i < _sub_length; i++) {
                    try {
                        int subViewTop = findViewById(R.id.scrv_subs_wrap).getTop();
                        int bottomHeight = findViewById(R.id.audioControlWrapper).getHeight();
                        int adHeight = findViewById(R.id.adView).getHeight();
                        int wrapprerHeight = findViewById(R.id.wrapprer).getHeight();
                        _subViewHeight = wrapprerHeight - subViewTop - bottomHeight - adHeight;
                    } catch (Exception e) {
                        _subViewHeight = 250;
                    }
                    try {
                        if (_subsArray.getJSONObject(i).getInt("from") < duration
                                && _subsArray.getJSONObject(i).getInt("to") > duration) {
                            // On entering a new cue, the previous row gets back its grey play icon
                            // and black text before the new row is highlighted.
                            if (_previousSub != i) {
                                if (_previousSub != -1) {
                                    RelativeLayout row1 = (RelativeLayout) _subLayout.getChildAt(_previousSub);
                                    row1.setSelected(false);
                                    ((ImageView) row1.findViewById(R.id.subPlay)).setImageResource(R.drawable.icon_play_grey);
                                    ((TextView) row1.findViewById(R.id.subText)).setTextColor(getResources().getColor(R.color.black));
                                }
                                ScrollView scrView = (ScrollView) findViewById(R.id.scrv_subs_wrap);
                                final RelativeLayout row = (RelativeLayout) _subLayout.getChildAt(i);
                                row.setSelected(true);
                                Log.v("subHeight", _subViewHeight + " c:" + row.getTop());
                                // The last cue never scrolls, because no next row exists to
                                // measure.
                                if (i + 1 < _sub_length) {
                                    RelativeLayout nextRow = (RelativeLayout) _subLayout.getChildAt(i + 1);
                                    Log.v("height", "height: " + row.getTop() + " scroll: " + scrView.getScrollY()
                                            + " bottom: " + (scrView.getScrollY() + _subViewHeight));
                                    // Scrolls when the row sits above the viewport or the next row
                                    // starts below it: with scrollY 0 and a height of 950, a next
                                    // row at 1000 moves the view to this row's top.
                                    if (row.getTop() < scrView.getScrollY() || nextRow.getTop() > scrView.getScrollY() + _subViewHeight) {
                                        scrView.scrollTo(0, row.getTop());
                                    }

                                }
                                ((ImageView) row.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_pause_white);
                                ((TextView) row.findViewById(R.id.subText)).setTextColor(Color.WHITE);
                                // Remembered so that later callbacks and the row buttons can
                                // restore or pause this row.
                                _previousSub = i;

                                row.setSelected(true);
                            } else {
                                // The same cue again only reapplies the playing look (pause icon,
                                // white text) to its row.
                                if (_previousSub != -1) {
                                    RelativeLayout row = (RelativeLayout) _subLayout.getChildAt(_previousSub);
                                    row.setSelected(false);
                                    ((ImageView) row.findViewById(R.id.subPlay)).setImageResource(R.drawable.ic_pause_white);
                                    ((TextView) row.findViewById(R.id.subText)).setTextColor(Color.WHITE);
                                    row.setSelected(true);
                                }
                            }


                        }
                    } catch (Exception e) {
                        // A bad cue, such as one missing a key, is logged and shown as a toast,
                        // and the loop moves on to the next cue.
                        e.printStackTrace();
                        helper.toast(e.getMessage());
                    }

                }
            }

            // Resets the last highlighted row to its idle look; _previousSub keeps its value.
            @Override
            public void onComplete() {
                if (_previousSub != -1) {
                    RelativeLayout row1 = (RelativeLayout) _subLayout.getChildAt(_previousSub);
                    row1.setSelected(false);
                    ((ImageView) row1.findViewById(R.id.subPlay)).setImageResource(R.drawable.icon_play_grey);
                    ((TextView) row1.findViewById(R.id.subText)).setTextColor(getResources().getColor(R.color.black));
                }
            }

            // Deselects the playing row and shows a white play icon; the row's text keeps its
            // white color.
            @Override
            public void onPause() {
                if (_previousSub != -1) {
                    RelativeLayout row1 = (RelativeLayout) _subLayout.getChildAt(_previousSub);
                    row1.setSelected(false);
                    ((ImageView) row1.findViewById(R.id.subPlay)).setImageResource(R.drawable.icon_play_white);
                }
            }

        });
    }

    /**
     * Created on first use and shared by translateWord and openTranslateBrowser.
     */
    DictionaryDialogGlobe dicDialog;

    @Override
    public void translateWord(String word) {
        if (dicDialog == null) {
            dicDialog = new DictionaryDialogGlobe(this);
        }
        // Called by the word spans for each tapped word.
        dicDialog.translate(word);
    }

    /**
     * Views that receive word-tap handling once onCreate finishes filling them.
     */
    List<TextView> tvs = new ArrayList<TextView>();
    PlayAudioView playAudioView;

    /**
     * The two tab-style buttons switch between the transcript and the questions and mark the
     * active one with bg_active.
     */
    private void initOnClick() {
        showDialog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                showDialog.setBackgroundResource(R.drawable.bg_active);
                showQuestion.setBackgroundResource(R.drawable.bg_normal);
                tvDialog.setVisibility(View.VISIBLE);
                QuestionContainer.setVisibility(View.GONE);


            }
        });
        showQuestion.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                showQuestion.setBackgroundResource(R.drawable.bg_active);
                showDialog.setBackgroundResource(R.drawable.bg_normal);
                tvDialog.setVisibility(View.GONE);
                QuestionContainer.setVisibility(View.VISIBLE);

            }
        });


    }

    /**
     * Expects a JSON array of question ids; null or fewer than 5 characters, such as "[]", builds
     * nothing.
     */
    public void getQuesions(String quesions) {
        if (quesions != null && quesions.length() >= 5)
            try {
                JSONArray questionArray = new JSONArray(quesions);
                final ArrayList<AppCompatRadioButton> radios = new ArrayList<AppCompatRadioButton>();
                List<AppCompatRadioButton> allRadios = new ArrayList<AppCompatRadioButton>();
                int numra = questionArray.length();

                // Per-question answered flag and 0/1 correctness, written only by each group's
                // change listener.
                final Boolean[] questionsAnswered = new Boolean[numra];
                final Integer[] correctAnsred = new Integer[numra];

                for (int i = 0; i < numra; i++) {
                    final int questionIndex = i;
                    questionsAnswered[questionIndex] = false;
                    Long qid = questionArray.getLong(i);
                    // Each id is loaded from the question table, and the question's answers are
                    // read there as their own JSON array.
                    ListeningQuestion questionObj = questionDao.loadByRowId(qid);
                    // Adds a number unless the text already starts with a digit: "What is..." at
                    // index 0 becomes "1. What is...".
                    final StringBuffer question = new StringBuffer(questionObj.getQuestion());
                    if (!Character.isDigit(question.charAt(0))) {
                        question.insert(0, (i + 1) + ". ");
                    }
                    TextView tvQuestion = new TextView(this);
                    tvQuestion.setText(Html.fromHtml(question.toString()));
                    tvQuestion.setTypeface(null, Typeface.BOLD);
                    int color = getResources().getColor(R.color.colorPrimaryDark);
                    tvQuestion.setTextColor(color);
                    tvQuestion.setTextSize(17);
                    tvs.add(tvQuestion);
                    QuestionContainer.addView(tvQuestion);

                    RadioGroup rdbGroup = new RadioGroup(this);
                    JSONArray answers = new JSONArray(questionObj.getAnswers());
                    for (int r = 0; r < answers.length(); r++) {
                        AppCompatRadioButton rbnAnswer = new AppCompatRadioButton(this);
                        rbnAnswer.setText(Html.fromHtml(answers.getString(r)));
                        // The correct option is found by exact string equality with the stored
                        // value before HTML rendering, and every option equal to it joins radios.
                        if (answers.getString(r).equals(questionObj.getCorrect())) {
                            radios.add(rbnAnswer);
                        }
                        rdbGroup.addView(rbnAnswer);
                        allRadios.add(rbnAnswer);
                    }
                    rdbGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup, int i) {
                            questionsAnswered[questionIndex] = true;
                            AppCompatRadioButton rbnChecked = radioGroup.findViewById(i);

                            // Reset on every change, so switching from a correct choice to a wrong
                            // one removes the point.
                            correctAnsred[questionIndex] = 0;
                            for (AppCompatRadioButton radioButton : radios) {
                                if (radioButton == rbnChecked) {
                                    correctAnsred[questionIndex] = 1;
                                    break;
                                }
                            }
                        }
                    });
                    QuestionContainer.addView(rdbGroup);

                }
                Button checkAnswers = new Button(this);
                checkAnswers.applyStyle(R.style.ButtonStyle);
                checkAnswers.setText("Check Answers");
                checkAnswers.setBackgroundResource(R.drawable.rounded_corner);
                checkAnswers.setTextColor(Color.WHITE);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                final int finalNumra = numra;
                // Margins are in pixels.
                llp.setMargins(30, 20, 30, 0);
                QuestionContainer.addView(checkAnswers, llp);
                checkAnswers.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Scoring waits until every question has a choice, which also means no
                        // entry in correctAnsred is still null when summed below.
                        for (boolean answered : questionsAnswered) {
                            if (!answered) {
                                helper.toast("Please answer all questions first!");
                                return;
                            }
                        }
                        // Checked answers are colored as wrong first, and correct answers are
                        // recolored after, so only wrong picks keep the wrongAnswer color.
                        for (AppCompatRadioButton radio : allRadios) {
                            radio.setEnabled(false);
                            if (radio.isChecked()) {
                                radio.setTextColor(getResources().getColor(R.color.wrongAnswer));
                            }
                        }
                        for (AppCompatRadioButton radioButton : radios) {

                            radioButton.setTypeface(null, Typeface.BOLD);
                            radioButton.setTextSize(17);
                            radioButton.setTextColor(getResources().getColor(R.color.correct));
                        }
                        int correct = 0;
                        for (Integer q : correctAnsred) correct += q;

                        // Integer percentage: 4 of 5 gives 80 and stores published 2, while 3 of 5
                        // gives 60 and stores 1.
                        int percentCorrect = correct*100 / finalNumra;
                        helper.toast("Your Score is: " + correct + "/" + finalNumra + "  (" + percentCorrect + "%)");
                        if (percentCorrect >= 80) {
                            dialog.setPublished(2);
                            dialogDao.update(dialog);
                        } else {
                            dialog.setPublished(1);
                            dialogDao.update(dialog);
                        }

                    }
                });


            } catch (JSONException js) {
                js.printStackTrace();
            }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_listening_activity, menu);
        // The favorite icon reflects the stored liked state when the menu is built.
        if (dialog.getLiked()) {
            menu.findItem(R.id.favorite).setIcon(R.drawable.ic_action_favorite_white);
        } else {
            menu.findItem(R.id.favorite).setIcon(R.drawable.ic_action_favorite_outline_white);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {

            case R.id.favorite:
                setVote(item);
                return true;
            case R.id.report:
                helper.rateUs();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns false only when offline; true means the request was sent, not that the vote
     * succeeded.
     */
    public boolean setVote(final MenuItem item) {
        if (helper.isInternetConnected()) {
            // Sends the opposite of the current state, so a liked lesson sends "0" to remove the
            // vote.
            String isLike = dialog.getLiked() ? "0" : "1";
            String url = AppConfig.SERVER_LISTENING_LINK + "/vote?id=" + dialog.getId() + "&vote=" + isLike;
            Ion.with(this).load(url).asString().withResponse().
                    setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> response) {

                            // Local state changes only on an HTTP 200; any other outcome leaves
                            // the icon and the record unchanged.
                            if (response != null && response.getHeaders().code() == 200) {
                                dialog.setLiked(!dialog.getLiked());
                                if (dialog.getLiked()) {
                                    item.setIcon(R.drawable.ic_action_favorite_white);
                                } else {
                                    item.setIcon(R.drawable.ic_action_favorite_outline_white);
                                }
                                try {
                                    // The body is read as the total like count: 5 while liked
                                    // gives "You and 4 others...". A body that is not an integer
                                    // skips the count update, the save and the toast.
                                    dialog.setNumb_liked(Integer.valueOf(response.getResult().toString()));
                                    dialogDao.update(dialog);
                                    if (dialog.getLiked()) {
                                        if (dialog.getNumb_liked() > 1) {
                                            helper.toast("You and " + (dialog.getNumb_liked() - 1) + " others like this this lesson!");
                                        } else {
                                            helper.toast("You are the first one like this lesson!");
                                        }
                                    } else {
                                        helper.toast("This lesson is removed from your favorites!");
                                    }
                                } catch (NumberFormatException ne) {

                                }

                            }
                        }
                    });
        } else {
            helper.toast("Please connect to internet to vote this lesson!");
            return false;
        }
        return true;
    }

    /**
     * When the helper allows a popup, nextInt(100) < 50 shows the interstitial about half the
     * time, and the helper then sets the next time an ad may show.
     */
    @Override
    public void finish() {
        if (helper.isShowPopup()) {
            Random rand = new Random();
            int n = rand.nextInt(100);
            if (n < 50) {
                app.showAdmobInterstitialAd(this, helper);
                helper.setNextShowAd();
            }
        }
        super.finish();
    }

    /**
     * Opens a browser translation of a whole subtitle sentence into the language chosen in the
     * dictionary.
     */
    public void openTranslateBrowser(String text) {

        if (dicDialog == null) {
            dicDialog = new DictionaryDialogGlobe(this);
        }
        String lang = dicDialog.getLang();
        // With no target language, or English, the dictionary opens on a sample word so that the
        // user can pick a language.
        if (lang == null || "en".equals(lang)) {
            translateWord("love");
            helper.toast("Please select your mother language");
            return;
        }
        // Both "zh" and "nan" map to the single Chinese code used by the translation page.
        switch (lang) {
            case "zh":
            case "nan":
                lang = "zh-Cn";
        }
        // Only codes listed in AppConfig.googleLanguages open the page; the sentence is
        // URL-encoded and shown in a Custom Tab.
        if (AppConfig.googleLanguages.contains(lang)) {
            Uri uri = Uri.parse("https://translate.google.com/?sl=en&tl=" + lang + "&text=" + Uri.encode(text) + "&op=translate");
            final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
            customTabsIntent.launchUrl(ListeningActivity.this, uri);
        } else {
            helper.toast("The language is not supported. So sorry for this!");
        }
    }


}
