/*
 * Home screen: a four-tile grid that opens the Grammar, Listening, Vocabulary and Idiom sections,
 * in that order. Back presses are counted in a preference, which drives an occasional rate prompt
 * and a rare interstitial ad before leaving. _syncCats downloads the grammar category list and
 * saves each category, at most once every two days unless forced. It uses a stored next-sync time
 * and a spinner dialog that closes whatever the outcome.
 */
package com.talronex.learn.english.listening;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.talronex.learn.english.listening.adapter.MainGridViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.entities.GrammarCatDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.idiom.IdiomCatsActivity;
import com.talronex.learn.english.listening.listening.ListListeningCatsActivity;
import com.talronex.learn.english.listening.picvoc.PicVocCatsActivity;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    TrungstormsixHelper helper;
    App app;
    DaoSession daoSession;
    GrammarCatDao catDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to run before setContentView, because the platform rejects
        // window features once content is set. The flag above makes the window fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        app = ((App) getApplication());
        // Starts loading the interstitial early so it can be ready when onBackPressed wants to
        // show it.
        app.loadAdmobInterstitialAd();
        helper = new TrungstormsixHelper(MainActivity.this);
        daoSession = ((App) getApplication()).getDaoSession();
        catDao = daoSession.getGrammarCatDao();
        List<String> listNames = new ArrayList<>();
        GridView gridView = findViewById(R.id.gridView);
        // The tile order must match the positions handled in the click switch below.
        listNames.add("English \n Grammar");
        listNames.add("English \n Listening");
        listNames.add("English \n Vocabulary");
        listNames.add("English \n Idiom");
        gridView.setAdapter(new MainGridViewAdapter(MainActivity.this, listNames));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        openGrammar(parent);
                        break;
                    case 1:
                        openListening(parent);
                        break;
                    case 2:
                        openPicVoc(parent);
                        break;
                    case 3:
                        openIdiom(parent);
                        break;
                }
            }
        });
        // Scrolls to the grid position saved under scrollCatPos.
        gridView.smoothScrollToPosition(helper.getIntPref("scrollCatPos"));

    }


    public void openGrammar(View view) {
        startActivity(new Intent(MainActivity.this, ListGrammarCatsActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void openListening(View view) {
        startActivity(new Intent(MainActivity.this, ListListeningCatsActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void openPicVoc(View view) {
        startActivity(new Intent(MainActivity.this, PicVocCatsActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void openIdiom(View view) {
        startActivity(new Intent(MainActivity.this, IdiomCatsActivity.class));
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onBackPressed() {
        // The rate prompt is possible only for counts 3 through 34 and only if dontShowRate is not
        // 1. In that range, nextInt(100) < 40 gives a 40% chance per press. The count rises on
        // every press, so after 32 presses in that range the prompt stops.
        if(helper.getIntPref("back_count", 0)>2 && helper.getIntPref("back_count", 0)<35 && helper.getIntPref("dontShowRate", 0)!=1) {
            if (new Random().nextInt(100) < 40) {
                helper.setIntPref("back_count", helper.getIntPref("back_count", 0) + 1);
                // Returns without calling super, so this back press does not leave the activity.
                helper.rateUsFinish(getPackageName());
                return;
            }
        }
        helper.setIntPref("back_count", helper.getIntPref("back_count", 0) + 1);
        if(helper.isShowPopup()) {
            // When popups are enabled, a 5% chance per press shows the ad, and the activity still
            // finishes right after.
            if (new Random().nextInt(100) < 5) {
                app.showAdmobInterstitialAd(MainActivity.this, helper);
            }
        }
        super.onBackPressed();
    }

    private void _syncCats(final boolean forceSync) {
        if (helper.isInternetConnected() == false) {
            return;
        }
        if (System.currentTimeMillis() > helper.getLongPref("nextSyncCats") || forceSync) {

        } else {
            return;
        }
        // Checks only whether any category is stored, with limit(2) keeping the query small; the
        // result picks the dialog text.
        List<GrammarCat> result = catDao.queryBuilder().limit(2).build().list();
        final ProgressDialog progress = new ProgressDialog(MainActivity.this);
        if (result.size() == 0) {
            progress.setMessage(getResources().getString(R.string.downloading_cat));
        } else {
            progress.setMessage(getResources().getString(R.string.updating_cat));
        }
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        Ion.with(MainActivity.this)
                .load(AppConfig.SERVER_LINK + "/cats")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null && result.getHeaders().code()==200) {
                            String s = result.getResult();
                            Log.v("result", s);
                            try {
                                JSONArray questions = new JSONArray(s);
                                int length = questions.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObject = questions.getJSONObject(i);
                                    // A stored row is reused, so its question count stays.
                                    GrammarCat gramercat = catDao.load(jsonObject.getLong("id"));
                                    if (gramercat == null) {
                                        gramercat = new GrammarCat();
                                    }
                                    gramercat.setId(jsonObject.getLong("id"));
                                    gramercat.setTitle(jsonObject.getString("title"));
                                    gramercat.setPublished(jsonObject.getInt("published"));
                                    // insertOrReplace handles both new and existing ids in one
                                    // call.
                                    catDao.insertOrReplace(gramercat);
                                }
                                // Next sync is two days ahead, 172,800,000 ms. It is set only when
                                // the whole array parsed; a failed request or parse leaves the
                                // timer unchanged.
                                helper.setLongPref("nextSyncCats", System.currentTimeMillis() + 24 * 3600 * 1000 * 2);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                        // Closed in every outcome, so a failed request does not leave the spinner
                        // showing.
                        progress.dismiss();
                    }
                });
    }
}
