/*
 * Shows a dialog that translates an English word into a language picked from a spinner, with
 * meanings, examples, US and UK pronunciations with audio, and a button that marks the word as a
 * favourite in a local Vocabulary table. Lookups enter through translate or translateWord, or
 * through the dialog's own input, and all reach getTranslate. getTranslate first renders a stored
 * row for the word and returns, unless the row lacks data or a lookup is forced. Otherwise it
 * calls getFromWelvotor, which can fall back to postToWelvotor. Both network paths fill the shared
 * fields mean, str_examples and the pronunciation and mp3 fields, render through
 * setMeaningAndExamples, setEnUs and setEnUK, and update the stored row. The field count tells the
 * save button whether to insert a row or unfavourite it, and the preferences "lang" and "langPos"
 * hold the chosen language code and its spinner position.
 */
package com.welvotor.dictionarylibrary;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welvotor.dictionarylibrary.entities.DaoSession;
import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;
import com.welvotor.dictionarylibrary.helpers.Utilities;
import com.welvotor.dictionarylibrary.listener.DismissListener;
import com.welvotor.dictionarylibrary.listener.SaveWordListenner;
import com.welvotor.dictionarylibrary.view.RowMeaning;
import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements TranslateWordListenner so rows and example text built here can hand a tapped word
 * back through translateWord, which starts a new lookup in this same dialog.
 */
public class DictionaryDialogGlobe implements TranslateWordListenner {
    /**
     * Shares its name with the Dialog type and is built once in _initCustomeDialog; every other
     * method assumes it and its child views exist.
     */
    Dialog Dialog;
    EditText word_input;
    Activity activity;
    ImageView imgSave;
    Spinner select_language;
    SaveWordListenner saveWordListenner;
    /**
     * Word of the current lookup; translate compares against it to decide whether to only reshow
     * the dialog, and dismissing resets it to empty.
     */
    private String currentWord="";
    /**
     * JSON text of the last meanings array; it is written into a new Vocabulary row when the word
     * is saved.
     */
    private String mean = "";
    /**
     * JSON text of the last examples array, set only when both meanings and examples were
     * non-empty.
     */
    private String str_examples = "";
    /**
     * Pronunciations are stored wrapped in slashes, and the mp3 fields hold audio URLs that are
     * streamed on tap.
     */
    private String en_us_pron = "";
    private String en_us_mp3 = "";
    private String en_uk_pron = "";
    private String en_uk_mp3 = "";
    /**
     * Number of stored rows whose word equals currentWord; a value above zero means the word is
     * stored, which selects the unfavourite branch of the save button.
     */
    long count = 0;
    /**
     * Ends in "word=", so callers append the encoded word and then "&lang=" plus the language
     * code.
     */
    private String looked_up_link = Utilities.server("https://apps.dictionary-lookup.example/api/looked-up?word=");
    boolean is_show_popup = true;
    DismissListener listener;
    /**
     * Supplies the preferences, the connectivity check and the toasts used throughout.
     */
    TrungstormsixHelper helper;

    DaoSession daoSession;
    VocabularyDao vocabularyDao;

    /**
     * Opens the database session and builds the dialog at once, so every later call finds the
     * views ready.
     */
    public DictionaryDialogGlobe(Activity activity) {
        this.activity = activity;
        helper = new TrungstormsixHelper(activity);
        DicApp application = new DicApp(activity);
        daoSession = application.getDaoSession();
        vocabularyDao = daoSession.getVocabularyDao();
        _initCustomeDialog();
    }

    /**
     * Any exception from hiding the keyboard is ignored, so the network callbacks that call this
     * still go on to render results.
     */
    private void _hideSoftKeyboard() {
        try {
            isKeyBoardShow(this.activity);
        }
        catch (Exception e) {
        }

    }

    /**
     * The views and listeners are built only while Dialog is null, but the show listener below is
     * set on every call.
     */
    private void _initCustomeDialog() {
        if (Dialog == null) {


            Dialog = new Dialog(activity);
            // Clearing the input and currentWord means a later translate of the same word runs a
            // full lookup instead of only reshowing the dialog.
            Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    word_input.setText("");
                    currentWord = "";
                    if (listener != null) listener.callback("ok");


                }
            });
            // Volume keys adjust the music stream while the dialog is up, which is the stream the
            // pronunciation audio plays on.
            Dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            Dialog
                    .applyStyle(R.style.CustomeDialog)
                    .title("Translate English into...")
                    .contentView(R.layout.dialog_translate)
                    .cancelable(true);
            Dialog.findViewById(R.id.imgWordList).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ListVocDicActivity.class);
                    activity.startActivity(intent);
                }
            });
            select_language = (Spinner) Dialog.findViewById(R.id.chooseLanguage);

            // A saved spinner position is restored; -1 means no language has been chosen yet.
            int pos_spiner_language = helper.getIntPref("langPos", -1);
            if (pos_spiner_language != -1)
                select_language.setSelection(pos_spiner_language);
            select_language.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The colour flash runs only on the first choice, while langPos is still -1,
                    // and ends on the item view's drawing-cache background colour.
                    if (helper.getIntPref("langPos", -1) == -1) {
                        ValueAnimator valueAnimator = ValueAnimator.ofArgb(Color.parseColor("#00ff00"),
                                Color.parseColor("#00fff0"),
                                Color.parseColor("#f0ff0f")
                                ,
                                Color.parseColor("#f0af0f"),
                                selectedItemView.getDrawingCacheBackgroundColor()
                        );
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                selectedItemView.setBackgroundColor((int) valueAnimator.getAnimatedValue());
                            }
                        });
                        valueAnimator.setDuration(800);
                        valueAnimator.start();
                    }
                    // size_values runs parallel to the spinner entries, so position 2 stores
                    // lang_codes[2] as the "lang" preference.
                    String[] lang_codes=  activity.getResources().getStringArray(R.array.size_values);

                    helper.setPrefString("lang", lang_codes[position]);

                    // langPos is written after the check above, so later selections skip the
                    // flash.
                    helper.setIntPref("langPos", position);
                    // The current input is looked up again without force, so a word already stored
                    // is shown from its row without fetching the new language unless that row
                    // lacks meanings or examples.
                    if (!word_input.getText().toString().equals(""))
                        getTranslate(word_input.getText().toString() , false);


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // Tab 1 shows the meanings panel and tab 2 hides it; returning false lets the touch
            // carry on to the view's normal handling.
            Dialog.findViewById(R.id.tab1).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Dialog.findViewById(R.id.tab1).setPressed(true);
                    Dialog.findViewById(R.id.tab2).setPressed(false);
                    Dialog.findViewById(R.id.meaningWrapper).setVisibility(View.VISIBLE);
                    return false;
                }
            });
            Dialog.findViewById(R.id.tab2).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Dialog.findViewById(R.id.tab1).setPressed(false);
                    Dialog.findViewById(R.id.tab2).setPressed(true);
                    Dialog.findViewById(R.id.meaningWrapper).setVisibility(View.GONE);
                    return false;
                }
            });

            word_input = (EditText) Dialog.findViewById(R.id.word);
            ((ImageView) Dialog.findViewById(R.id.translate)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The translate button forces a lookup, refreshing a stored row from the
                    // network.
                    getTranslate(word_input.getText().toString(), true);
                }
            });

            word_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action starts a lookup, without force; other
                    // actions return false so default handling applies.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        getTranslate(word_input.getText().toString(), false);
                        return true;
                    }

                    return false;
                }
            });

            imgSave = (ImageView) Dialog.findViewById(R.id.save);

            imgSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {


                    // count is set by getTranslate for currentWord, and by a save here. Zero means
                    // the word is not stored, so a tap saves it as a favourite. Otherwise the tap
                    // unfavourites the stored row.
                    if (count <= 0) {
                        // The new row takes its word from the input box and the rest from the
                        // shared fields filled by the last render.
                        Vocabulary voc = new Vocabulary();
                        voc.setWord(word_input.getText().toString());
                        voc.setMean(mean);
                        voc.setExamples(str_examples);
                        voc.setEn_uk_pron(en_uk_pron);
                        voc.setEn_uk_mp3(en_uk_mp3);
                        voc.setEn_us_mp3(en_us_mp3);
                        voc.setEn_us_pron(en_us_pron);
                        voc.setFavorite(true);

                        vocabularyDao.insert(voc);
                        // count becomes 1 without a new query, so the next tap takes the
                        // unfavourite branch.
                        count = 1;
                        imgSave.setImageResource(R.drawable.ic_action_favorite);
                        // With favourite true, _saveFavorite only syncs to the server, and only
                        // when a token is present.
                        _saveFavorite(voc);
                    } else {
                        // get(0) relies on count > 0 from the last getTranslate or save, which
                        // found or stored a row for currentWord.
                        Vocabulary voc = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(currentWord)).list().get(0);
                        // With favourite false, _saveFavorite deletes this row, either after the
                        // server reply or at once when there is no token.
                        voc.setFavorite(false);
                        _saveFavorite(voc);
                        imgSave.setImageResource(R.drawable.ic_action_favorite_outline);
                        count = 0;
                        // Clears the session's cached entities so later queries read the database.
                        daoSession.clear();
                    }
                }
            });
        }
        // On the first show with no saved language, the spinner is preset to the device language
        // and opened so the user confirms a choice.
        Dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (helper.getIntPref("langPos", -1) != -1)
                    return;
                // getISO3Language gives a three-letter code and the first two letters are compared
                // with size_values, so "deu" becomes "de"; an empty code is kept empty.
                String localeCode = Locale.getDefault().getISO3Language();
                if (!localeCode.equals(""))
                    localeCode = localeCode.substring(0, 2);
                String[] lang_codes = activity.getResources().getStringArray(R.array.size_values);
                List<String> langCodeList = new ArrayList<String>(Arrays.asList(lang_codes));
                // indexOf returns -1 when the two-letter code is not in the list.
                int posLocale = langCodeList.indexOf(localeCode);
                int pos = helper.getIntPref("langPos", posLocale);
                // Any negative position falls back to the first spinner entry.
                if (pos < 0) pos = 0;

                select_language.setSelection(pos);
                // Opening the spinner lets the choice go through onItemSelected, which stores lang
                // and langPos.
                select_language.performClick();
            }
        });
    }

    /**
     * An unfavourited row is deleted from the local database. With an api_token longer than 3
     * characters, the deletion waits until the server request completes or fails. Without one, the
     * row is deleted at once and nothing is sent. Favourited rows are only synced here, never
     * inserted.
     */
    private void _saveFavorite(final Vocabulary voc) {
        // A missing token reads as "", which fails the length check and takes the local-only
        // branch.
        if (helper.getStringPref("api_token", "").length() > 3)
            Ion.with(activity).load(Utilities.server("https://api.dictionary-lookup.example/api/looked-up/saveUserWord"))
                    .setHeader("Accept", "application/json").setHeader("Connection", "close")
                    .setBodyParameter("api_token", helper.getStringPref("api_token", ""))
                    .setBodyParameter("word", voc.getWord().trim())
                    .setBodyParameter("lang", helper.getprefString("lang").trim())
                    .setBodyParameter("favorite", Boolean.toString(voc.getFavorite()))
                    .setBodyParameter("note", voc.getNote())
                    .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            // A failed request (no network) gives no response; an unfavourited
                            // row is deleted all the same.
                            if (result != null) {
                                Log.v("anserst", result.getHeaders().code() + " code");
                                Log.v("anserst", result.getResult());
                            }
                            // The row's favourite flag is read when the reply arrives, so an
                            // unfavourited row is deleted once the request ends, whatever its
                            // outcome.
                            if (!voc.getFavorite()) {
                                vocabularyDao.delete(voc);
                                daoSession.clear();
                            }
                        }
                    });
        else if (!voc.getFavorite()) {
            vocabularyDao.delete(voc);
            daoSession.clear();
        }

    }

    /**
     * First lookup step. If the API has no usable answer, postToWelvotor is tried next. Stored rows
     * (vocGlobe non-null) are updated with whatever is fetched.
     */
    private void getFromWelvotor(final Vocabulary vocGlobe, final String word, final String lang) {

        // For word " Run " and lang "vi" the query ends in "word=Run&lang=vi"; the word is trimmed
        // and URL-encoded.
        Ion.with(activity).load(looked_up_link + Uri.encode(word.trim()) + "&lang=" + lang)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        try {
                            _hideSoftKeyboard();
                            // A failed request (null result) or a "result" other than "ok" hands
                            // over to postToWelvotor, and the loading indicator is hidden while
                            // that runs.
                            if (!(result != null && result.get("result").getAsString().equals("ok"))) {
                                postToWelvotor(vocGlobe, word, lang);
                                Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                                return;
                            }
                            JsonArray meanings = result.getAsJsonArray("tuc");
                            JsonArray examples = result.getAsJsonArray("examples");
                            // Only when both arrays are empty is the lookup treated as a miss: a
                            // "count" below -5 shows the not-found message, any other value tries
                            // postToWelvotor. If either array has entries, rendering goes on.
                            if (meanings == null || meanings.isJsonNull() || meanings.size() <= 0) {
                                if (examples == null || examples.isJsonNull() || examples.size() <= 0) {
                                    if (result.get("count").getAsInt() < -5) {
                                        Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                                        Dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
                                    } else
                                        postToWelvotor(vocGlobe, word, lang);
                                    return;
                                }
                            }
                            imgSave.setVisibility(View.VISIBLE);
                            // Rendering sets mean and str_examples, which are then copied into the
                            // stored row when there is one.
                            setMeaningAndExamples(meanings, examples);
                            if (vocGlobe != null) {
                                vocGlobe.setMean(mean);
                                vocGlobe.setExamples(str_examples);
                                vocabularyDao.update(vocGlobe);
                            }
                            // A US pronunciation counts only when "en_us_pro" is present and
                            // non-empty; for "rʌn" the shown text is "/rʌn/", and the audio URL
                            // comes from "en_us_audio".
                            if (!(result.get("en_us_pro") == null || result.get("en_us_pro").isJsonNull() || result.get("en_us_pro").getAsString().length() <= 0)) {
                                en_us_pron = "/" + result.get("en_us_pro").getAsString() + "/";
                                en_us_mp3 = result.get("en_us_audio").getAsString();
                                if (vocGlobe != null) {

                                    vocGlobe.setEn_us_pron(en_us_pron);
                                    vocGlobe.setEn_us_mp3(en_us_mp3);
                                    vocabularyDao.update(vocGlobe);
                                }
                                setEnUs();

                            }


                            // Same rule for the UK pronunciation, using "en_uk_pro" and
                            // "en_uk_audio".
                            if (!(result.get("en_uk_pro") == null || result.get("en_uk_pro").isJsonNull() || result.get("en_uk_pro").getAsString().length() <= 0)) {
                                en_uk_pron = "/" + result.get("en_uk_pro").getAsString() + "/";
                                en_uk_mp3 = result.get("en_uk_audio").getAsString();
                                if (vocGlobe != null) {
                                    vocGlobe.setEn_uk_pron(en_uk_pron);
                                    vocGlobe.setEn_uk_mp3(en_uk_mp3);
                                    vocabularyDao.update(vocGlobe);

                                }
                                setEnUK();
                            }

                        } catch (Exception m_e) {
                            Log.v("error", m_e.getMessage());
                        }
                        // Reached after a full render or an exception; the early returns above
                        // hide the indicator themselves.
                        Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                    }
                });
    }

    // Fetches the Glosbe page and posts it, Base64-encoded, to the lookup API for parsing
    private void postToWelvotor(final Vocabulary vocGlobe, final String word, final String lang) {
        // Fetches the page for the word from glosbe.com under the chosen language, with the word
        // trimmed and URL-encoded.
        Ion.with(activity).load(Utilities.server("https://glosbe.com/en/" + lang + "/" + Uri.encode(word.trim())))
                .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> result_open) {
                // A failed request or any status other than 200 ends the lookup with the not-found
                // message.
                if (result_open == null || result_open.getHeaders().code() != 200) {
                    Dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
                    Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                    return;
                }
                // data starts empty, so if encoding fails an empty body is still Base64-encoded
                // and sent.
                byte[] data = new byte[0];
                try {
                    data = result_open.getResult().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                    Dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
                    e1.printStackTrace();
                }
                // Base64.DEFAULT wraps the output into lines of 76 characters.
                final String base64 = Base64.encodeToString(data, Base64.DEFAULT);

                // This is the same lookup URL as getFromWelvotor, now with the page body sent as the
                // "html" parameter.
                Ion.with(activity).load(looked_up_link + Uri.encode(word.trim()) + "&lang=" + lang)
                        .setBodyParameter("html", base64)
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                try {
                                    _hideSoftKeyboard();
                                    // Only a non-null reply whose "result" is "ok" is rendered;
                                    // any other reply just hides the loading indicator, without
                                    // the not-found message.
                                    if (!(result == null || !result.get("result").getAsString().equals("ok"))) {
                                        JsonArray meanings = result.getAsJsonArray("tuc");
                                        JsonArray examples = result.getAsJsonArray("examples");
                                        // Renders if either meanings or examples has entries; when
                                        // both are empty the not-found message is shown.
                                        if (!(meanings == null || meanings.isJsonNull() || meanings.size() <= 0) || !(examples == null || examples.isJsonNull() || examples.size() <= 0)) {
                                            imgSave.setVisibility(View.VISIBLE);
                                            setMeaningAndExamples(meanings, examples);
                                            if (vocGlobe != null) {
                                                vocGlobe.setMean(mean);
                                                vocGlobe.setExamples(str_examples);
                                                vocabularyDao.update(vocGlobe);
                                            }
                                            if (!(result.get("en_us_pro") == null || result.get("en_us_pro").isJsonNull() || result.get("en_us_pro").getAsString().length() <= 0)) {

                                                en_us_pron = "/" + result.get("en_us_pro").getAsString() + "/";
                                                en_us_mp3 = result.get("en_us_audio").getAsString();
                                                if (vocGlobe != null) {

                                                    vocGlobe.setEn_us_pron(en_us_pron);
                                                    vocGlobe.setEn_us_mp3(en_us_mp3);
                                                    vocabularyDao.update(vocGlobe);
                                                }
                                                setEnUs();
                                            }


                                            if (!(result.get("en_uk_pro") == null || result.get("en_uk_pro").isJsonNull() || result.get("en_uk_pro").getAsString().length() <= 0)) {
                                                en_uk_pron = "/" + result.get("en_uk_pro").getAsString() + "/";
                                                en_uk_mp3 = result.get("en_uk_audio").getAsString();
                                                if (vocGlobe != null) {
                                                    vocGlobe.setEn_uk_pron(en_uk_pron);
                                                    vocGlobe.setEn_uk_mp3(en_uk_mp3);
                                                    vocabularyDao.update(vocGlobe);

                                                }
                                                setEnUK();
                                            }

                                        } else {
                                            Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                                            Dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    }
                                } catch (Exception m_e) {
                                    Log.v("error", m_e.getMessage());
                                }
                                Dialog.findViewById(R.id.loadingDic).setVisibility(View.GONE);
                            }
                        });
            }
        });
    }

    /**
     * Shows the UK row when en_uk_pron is non-empty and hides it otherwise; the tap handler reads
     * en_uk_mp3 at tap time, so it plays whatever the latest lookup set.
     */
    private void setEnUK() {
        if (en_uk_pron != null && en_uk_pron.length() > 0) {
            Dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.VISIBLE);
            ((TextView) Dialog.findViewById(R.id.pronUk)).setText(en_uk_pron);
            Dialog.findViewById(R.id.pronUkAudio).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Audio is streamed from its URL, so playback is refused while offline.
                    if (!helper.isInternetConnected()) {
                        helper.toast("Please connect to internet for the audio!");
                        return;
                    }
                    final ImageView play = (ImageView) v;
                    // Each tap makes a new player that is released on completion or when the
                    // source cannot be set; the icon shows the active state until then.
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    play.setImageResource(R.drawable.ic_sound_active);
                    try {
                        Log.v("playMp3Uk", en_uk_mp3);
                        mediaPlayer.setDataSource(en_uk_mp3);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                play.setImageResource(R.drawable.ic_sound);
                                mediaPlayer.release();
                            }

                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        play.setImageResource(R.drawable.ic_sound);
                        mediaPlayer.release();
                    }
                }
            });
        } else {
            Dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
        }
    }

    /**
     * Same as setEnUK, using the US pronunciation, audio URL and views.
     */
    private void setEnUs() {
        if (en_us_pron != null && en_us_pron.length() > 0) {
            Dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.VISIBLE);
            ((TextView) Dialog.findViewById(R.id.pronUs)).setText(en_us_pron);
            Dialog.findViewById(R.id.pronUsAudio).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!helper.isInternetConnected()) {
                        helper.toast("Please connect to internet for the audio!");
                        return;
                    }
                    final ImageView play = (ImageView) v;
                    final MediaPlayer mediaPlayer = new MediaPlayer();
                    play.setImageResource(R.drawable.ic_sound_active);

                    try {
                        mediaPlayer.setDataSource(en_us_mp3);
                        mediaPlayer.prepareAsync();
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mediaPlayer.start();
                            }
                        });

                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                play.setImageResource(R.drawable.ic_sound);
                                mediaPlayer.release();
                            }

                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        play.setImageResource(R.drawable.ic_sound);
                        mediaPlayer.release();
                    }
                }
            });
        } else {
            Dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the meaning and example views, and records mean and str_examples for saving.
     * A null meanings counts as none.
     */
    private void setMeaningAndExamples(JsonArray meanings, JsonArray examples) {
        _hideSoftKeyboard();
        // A null meanings array counts as zero entries, so the loop and the mean assignment are
        // skipped.
        int sizeMeanings = meanings == null ? 0 : meanings.size();
        // Number of consecutive meaning rows without a phrase; at most a few are shown
        int dem = 0;
        LinearLayout meaningWrapper = (LinearLayout) Dialog.findViewById(R.id.meaning);
        meaningWrapper.removeAllViews();
        if (sizeMeanings > 0) {
            for (int i = 0; i < sizeMeanings; i++) {
                RowMeaning t = new RowMeaning(activity);
                // Entries with neither a "phrase" nor a "meanings" field are dropped.
                if (meanings.get(i).getAsJsonObject().get("phrase") != null || meanings.get(i).getAsJsonObject().get("meanings") != null) {
                    if (meanings.get(i).getAsJsonObject().get("phrase") != null) {
                        // Passing this dialog as the listener lets a word tapped inside a row
                        // start a new lookup through translateWord.
                        t.setPhrase(meanings.get(i).getAsJsonObject().get("phrase").getAsJsonObject(), meanings.get(i).getAsJsonObject().get("meanings"), this);
                        // A phrase row resets the run count; rows without a phrase pass at dem 0,
                        // 1, 2 and 3, so four are shown and the fifth and later are skipped until
                        // the next phrase row.
                        dem = 0;
                    } else {
                        if (dem > 3) continue;
                        t.setPhrase(null, meanings.get(i).getAsJsonObject().get("meanings"), this);
                        dem++;
                    }
                    meaningWrapper.addView(t);
                    t.setSaveWordListenner(saveWordListenner);
                }
            }
            // mean keeps the whole meanings array as JSON, including the entries skipped above.
            mean = meanings.toString();
            Log.v("word",currentWord+" "+mean );
        } else {
            // With no meanings and capitals in the word, the lowercase form is looked up instead,
            // so "Paris" becomes "paris"; returning here leaves examples and the lookup counter
            // untouched.
            if(!currentWord.toLowerCase().equals(currentWord)){
                translate(currentWord.toLowerCase());
                return;
            }
            Dialog.findViewById(R.id.cannotfound).setVisibility(View.VISIBLE);

        }

        LinearLayout examplesWrapper = (LinearLayout) Dialog.findViewById(R.id.examples);
        examplesWrapper.removeAllViews();
        // Each example needs string fields "first" and "second"; words in the first line are made
        // tappable through CustomSpanWordUtils with this dialog as listener.
        if (examples != null) {

            int sizeExamples = examples.size();

            for (int i = 0; i < sizeExamples; i++) {
                TextView first = new TextView(activity);
                TextView second = new TextView(activity);
                first.setText(Html.fromHtml(examples.get(i).getAsJsonObject().get("first").getAsString()));
                CustomSpanWordUtils.init(first, this);
                examplesWrapper.addView(first);
                second.setBackgroundResource(R.drawable.border_bottom);
                second.setText(Html.fromHtml("-> <i>" + examples.get(i).getAsJsonObject().get("second").getAsString() + "</i>"));
                examplesWrapper.addView(second);
            }
        }
        // The tab bar and str_examples are set only when examples and meanings are both non-empty;
        // no examples gives a placeholder line.
        if (examples == null || examples.size() == 0) {
            TextView text = new TextView(activity);
            text.setText("No example found!");
            examplesWrapper.addView(text);
        } else if (sizeMeanings > 0) {
            Dialog.findViewById(R.id.tabWrapper).setVisibility(View.VISIBLE);
            str_examples = examples.toString();
        }

        // The tab pressed states follow the meaning panel's current visibility, so a re-render
        // keeps the chosen tab highlighted.
        if (Dialog.findViewById(R.id.meaningWrapper).getVisibility() == View.VISIBLE) {
            Dialog.findViewById(R.id.tab1).setPressed(true);
            Dialog.findViewById(R.id.tab2).setPressed(false);
        } else {
            Dialog.findViewById(R.id.tab1).setPressed(false);
            Dialog.findViewById(R.id.tab2).setPressed(true);
        }
        // Counts every rendered result, including renders from stored rows.
        helper.setIntPref("count_looked_up", helper.getIntPref("count_looked_up", 0) + 1);
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void dismiss() {
        if (Dialog != null && Dialog.isShowing())
            Dialog.dismiss();
    }

    /**
     * Returns the stored language code, the same value getTranslate sends with each lookup.
     */
    public String getLang() {
        return helper.getprefString("lang");
    }

    /**
     * With force false, a stored row with meanings and examples is shown without any network call;
     * force true always fetches and updates that row.
     */
    public void getTranslate(String word, boolean force) {
        this.currentWord = word;
        // Clearing cached entities makes the count and the later list query read current database
        // rows.
        daoSession.clear();
        count = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(currentWord)).count();
        // Offline lookups still go on when the word is stored, so it is shown from the database.
        if (!helper.isInternetConnected() && count <= 0) {
            helper.toast("Please check your internet!");
            return;
        }
        Dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
        // The word-list button is hidden inside ListVocDicActivity itself and when the table has
        // no rows.
        if (activity instanceof ListVocDicActivity || vocabularyDao.loadAll().size() <= 0)
            Dialog.findViewById(R.id.imgWordList).setVisibility(View.GONE);
        else Dialog.findViewById(R.id.imgWordList).setVisibility(View.VISIBLE);
        imgSave.setVisibility(View.GONE);
        Vocabulary vocGlobe = null;
        // Shared fields are reset so a new word never carries the previous word's data into a
        // save.
        en_uk_mp3 = "";
        en_uk_pron = "";
        en_us_mp3 = "";
        en_us_pron = "";
        str_examples = "";
        mean = "";
        ((LinearLayout) Dialog.findViewById(R.id.meaning)).removeAllViews();
        ((LinearLayout) Dialog.findViewById(R.id.examples)).removeAllViews();
        // A word not in the table gets the outline icon and goes straight to the network lookup.
        if (count == 0) {
            imgSave.setImageResource(R.drawable.ic_action_favorite_outline);
        } else {
            // count above zero guarantees the query below returns at least one row; the first is
            // used.
            Dialog.show();
            vocGlobe = vocabularyDao.queryBuilder().where(VocabularyDao.Properties.Word.eq(currentWord)).list().get(0);
            if (vocGlobe.getFavorite()) {
                imgSave.setImageResource(R.drawable.ic_action_favorite);
            } else {
                imgSave.setImageResource(R.drawable.ic_action_favorite_outline);
                // A stored row that is not a favourite is passed to _saveFavorite, which deletes
                // it, while its data is still shown from vocGlobe.
                _saveFavorite(vocGlobe);
            }
            imgSave.setVisibility(View.VISIBLE);
            en_uk_mp3 = vocGlobe.getEn_uk_mp3();
            en_us_mp3 = vocGlobe.getEn_us_mp3();
            en_uk_pron = vocGlobe.getEn_uk_pron();
            en_us_pron = vocGlobe.getEn_us_pron();
            setEnUK();
            setEnUs();
            Gson gson = new Gson();
            JsonArray examplesFromGson = new JsonArray();
            boolean examplesNull = true;
            if (vocGlobe.getExamples() != null) {
                // Gson parses the stored JSON back into arrays; a null examples column leaves an
                // empty array and marks examples as missing.
                examplesFromGson = gson.fromJson(vocGlobe.getExamples(), JsonArray.class);
                examplesNull = false;
            }
            // Gson returns null for a null mean column, and that case forces a network lookup.
            JsonArray meaningsFromGSon = gson.fromJson(vocGlobe.getMean(), JsonArray.class);
            boolean examplesEmpty;
            if (meaningsFromGSon == null) {
                examplesEmpty = true;
            } else {
                setMeaningAndExamples(gson.fromJson(vocGlobe.getMean(), JsonArray.class), examplesFromGson);
                // With stored meanings, a fetch follows only when the examples column was null or
                // force is set; a row with both and force false ends here.
                examplesEmpty = examplesNull;
            }
            // Stored meanings and examples are enough unless a fresh lookup is forced
            if (!(examplesEmpty || force)) return;
        }
        // Network path: the dialog is shown and old panels are hidden behind the loading
        // indicator; vocGlobe is passed so a stored row gets updated.
        Dialog.show();
        final String lang = helper.getprefString("lang");
        Dialog.findViewById(R.id.cannotfound).setVisibility(View.GONE);
        Dialog.findViewById(R.id.tabWrapper).setVisibility(View.GONE);
        Dialog.findViewById(R.id.loadingDic).setVisibility(View.VISIBLE);
        Dialog.findViewById(R.id.pronUsWrapper).setVisibility(View.GONE);
        Dialog.findViewById(R.id.pronUkWrapper).setVisibility(View.GONE);
        getFromWelvotor(vocGlobe, word, lang);
    }

    /**
     * Hides the keyboard of the word input when the input method manager is active; the activity
     * argument only supplies the service.
     */
    public void isKeyBoardShow(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(word_input.getWindowToken(), 0);
    }

    /**
     * Only codes found in size_values are stored, along with their spinner position, so
     * setLang("xx") with no match returns the previous code unchanged; the spinner's visible
     * selection is not moved here.
     */
    public String setLang(String l) {
        String[] lang_codes = activity.getResources().getStringArray(R.array.size_values);
        List<String> langCodeList = new ArrayList<String>(Arrays.asList(lang_codes));
        int posLocale = langCodeList.indexOf(l);
        if (posLocale >= 0) {
            helper.setPrefString("lang", l);
            helper.setIntPref("langPos", posLocale);
        }
        return helper.getprefString("lang");
    }

    /**
     * The dismiss listener is called with "ok" each time the dialog closes.
     */
    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Applies to RowMeaning rows built after this call, since each row takes it when created.
     */
    public void setSaveWordListenner(SaveWordListenner saveWordListenner){
        this.saveWordListenner=saveWordListenner;
    }

    /**
     * May be called off the UI thread, so all dialog work is posted through runOnUiThread. The
     * same non-empty word as currentWord only reshows the dialog, and an empty or blank word shows
     * it without a lookup.
     */
    public void translate(final String word_) {
        if(word_.length()>0&&word_.equals(currentWord)){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog.show();
                }
            });
            return;
        }
        // currentWord holds the untrimmed word until getTranslate replaces it with the trimmed
        // input, so translate(" run ") ends with currentWord "run".
        currentWord=word_;


        final String tword= word_.trim();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(tword.isEmpty())
                    Dialog.show();
                else{
                    word_input.setText(tword);
                    word_input.setSelection(tword.length());
                    getTranslate(word_input.getText().toString(), false);
                }
            }
        });
    }

    /**
     * Logs the word and starts a lookup through translate.
     */
    @Override
    public void translateWord(String word) {
        Log.v("word",word);
        translate(word);
    }
}
