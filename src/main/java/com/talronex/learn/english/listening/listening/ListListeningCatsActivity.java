/*
 * Lists listening categories taken from the CatsModel singleton and opens a category's dialogs,
 * the favorites, the word list or the iOS QR screen. onCreate fills the list, shows the word-list
 * row only when the dictionary holds words, and starts a category sync that runs at most every two
 * days unless forced from the menu. onResume re-reads the categories, fetches a promotion when
 * online and AppConfig.isPro is false, and loads a banner when ads are on. The back button picks
 * at random between a rate prompt, an interstitial, the promotion and closing the screen.
 */
package com.talronex.learn.english.listening.listening;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.adapter.ListeningCatListViewAdapter;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.models.CatsModel;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welvotor.dictionarylibrary.DicApp;
import com.welvotor.dictionarylibrary.ListVocDicActivity;
import com.welvotor.dictionarylibrary.PromoteApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ListListeningCatsActivity extends AppCompatActivity {
    ListView lv;
    private ListeningCatListViewAdapter adapter = null;
    private List<ListeningCat> cats;
    private TrungstormsixHelper helper;
    private TextView noData;
    CatsModel categoryModel;
    PromoteApp prm;
    RelativeLayout rlWordList;
    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening_cat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new TrungstormsixHelper(this);

        rlWordList = (RelativeLayout) findViewById(R.id.rlWordList);

        app = ((App) getApplication());
        // loadAdmobInterstitialAd is called here, before onBackPressed may call
        // showAdmobInterstitialAd.
        app.loadAdmobInterstitialAd();

        categoryModel = CatsModel.getInstance(app);

        lv = (ListView) findViewById(R.id.listCats);
        noData = (TextView) findViewById(R.id.noData);

        cats = categoryModel.getCats();

        toolbar.setTitle("Learn English Listening");

        // The empty-state text is hidden only when the model returned at least one category; being
        // online alone does not hide it.
        if (((cats != null && cats.size() > 0) || helper.isInternetConnected()) && cats.size() != 0) {
            noData.setVisibility(View.GONE);
        } else {
            noData.setVisibility(View.VISIBLE);
        }
        // The word-list row shows when the dictionary library's vocabulary table has any rows;
        // every row is loaded just to count them.
        if (new DicApp(this).getDaoSession().getVocabularyDao().loadAll().size() > 0) {
            rlWordList.setVisibility(View.VISIBLE);
        } else {
            rlWordList.setVisibility(View.GONE);
        }
        adapter = new ListeningCatListViewAdapter(this, cats);

        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row with id -1 opens the dictionary word list without saving a scroll
                // position; other rows save the position and pass their id as cat_id.
                if (cats.get(position).getId() == -1) {
                    //open word list
                    Intent detail = new Intent(ListListeningCatsActivity.this, ListVocDicActivity.class);
                    startActivity(detail);
                } else {
                    helper.setIntPref("scrollPosCat", position);
                    Intent detail = new Intent(ListListeningCatsActivity.this, ListListeningDialogsActivity.class);
                    detail.putExtra("cat_id", cats.get(position).getId());
                    startActivity(detail);
                }
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Restores the position saved by the last category tap.
        lv.setSelection(helper.getIntPref("scrollPosCat"));

        // false leaves the decision to the stored next-sync time.
        _syncCats(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        _notifiListViewChange();
        // A new PromoteApp is built on each resume under these conditions, so onBackPressed uses
        // the latest one; otherwise prm keeps its old value, null if never set.
        if (helper.isInternetConnected()&&!AppConfig.isPro) {
            prm = new PromoteApp(this);
            _getPromoteApp();
        }

        if (helper.isShowAd()) {
            app._loadBanner(this, helper);
        }
    }

    /**
     * Re-reads the list from the model into the field used by the click handler and the empty
     * checks, then notifies the adapter.
     */
    private void _notifiListViewChange() {
        cats = categoryModel.getCats();
        adapter.notifyDataSetChanged();
    }

    /**
     * Skipped offline; otherwise runs when past nextSynListeningcCats or when show forces it.
     */
    private void _syncCats(boolean show) {
        if (!helper.isInternetConnected())
            return;

        if (System.currentTimeMillis() > helper.getLongPref("nextSynListeningcCats") || show) {

            final ProgressDialog progress = new ProgressDialog(ListListeningCatsActivity.this);
            if (cats.size() == 0)
                progress.setMessage(getResources().getString(R.string.downloading_cat));
            else
                progress.setMessage(getResources().getString(R.string.updating_cat));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

            categoryModel.syncCatsFromServer(new FutureCallback<Boolean>() {
                @Override
                public void onCompleted(Exception e, Boolean syncResult) {
                    // An exception changes nothing but the dialog. A false result pushes the next
                    // sync out by 172,800,000 ms, two days; a true result refreshes the list and
                    // empty-state text without touching the timer here.
                    if (e == null) {
                        if (!syncResult)
                            helper.setLongPref("nextSynListeningcCats", System.currentTimeMillis() + (2 * 24 * 60 * 60 * 1000));
                        else {
                            _notifiListViewChange();
                            if ((cats != null && cats.size() > 0)) {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // Dismissing after the window is gone throws IllegalArgumentException, which
                    // is caught and dropped.
                    try {
                        if (progress != null&&progress.isShowing()) {
                            progress.dismiss();
                        }
                    }catch (IllegalArgumentException ex){
                        //ignore
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Two independent rolls out of 100 decide what happens. Under 40 shows the rate prompt
        // unless dontShowRate is 1. Otherwise, under 35 shows an interstitial when ads are
        // enabled. Otherwise the promotion shows if one was prepared, else the screen closes.
        int showad = new Random().nextInt(100);

        // This roll is separate from showad, e.g. rolls of 70 and 20 skip the prompt and reach the
        // ad branch; neither of these two branches calls super.onBackPressed.
        if(new Random().nextInt(100)< 40 && helper.getIntPref("dontShowRate",0) != 1){
            helper.rateUsFinish(this.getPackageName());
        }else if(helper.isShowAd() && showad < 35 ){
            try {
                // interstitial ads are only shown after this date
                Date showDay = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).parse("2024-05-13 01:01:01");
                Date today = Calendar.getInstance().getTime();
                // Before that date nothing happens and the screen stays open; after showing,
                // setNextShowAd is called. Any exception is swallowed.
                if(today.after(showDay)) {
                    app.showAdmobInterstitialAd(this,helper);
                    helper.setNextShowAd();
                }
            }catch (Exception e) {
            }
        }else {
            if(prm != null) {
                try{
                    // If showing the promotion throws, back falls through to closing the screen.
                    prm.show();
                }catch (Exception e){
                    super.onBackPressed();
                }
            }else {
                super.onBackPressed();
            }
        }
    }

    private void _getPromoteApp(){

        // init("") runs first so prm is initialised even when the request fails; only a 200 reply
        // calls init again with the body.
        prm.init("");

        Ion.with(this)
                .load(AppConfig.server("http://promote.example/promote/v1?package="+this.getPackageName()))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if( result != null ){
                            int s = result.getHeaders().code();
                            if( s == 200 )
                            {
                                String res = result.getResult();
                                prm.init(res);
                            }
                        }
                    }

                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search view is wired to this activity's searchable info, but both the view and its
        // menu item are hidden, so search never shows here.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main_screen, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        searchView.setVisibility(View.GONE);
        searchItem.setVisible(false) ;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.sync) {
            // Forces a category sync regardless of the timer, still only when online.
            this._syncCats(true);
            return true;
        } else if (id == R.id.share) {
            this.helper.share(this.getString(R.string.share_app_title), this.getString(R.string.share_app_content));
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
    /**
     * This and the two handlers below are public with a single View parameter, the form Android's
     * XML onClick attribute requires.
     */
    public void openFavorite(View view){
        Intent detail = new Intent(this, ListListeningDialogsActivity.class);
        // The 0L literal stores a Long extra, which getLongExtra can read; an int 0 would be
        // stored as an Integer and fall back to the default.
        detail.putExtra("cat_id", 0L);
        startActivity(detail);
    }

    public void openWordList(View view){
        startActivity(new Intent(this, ListVocDicActivity.class));
    }
    public void openIos(View view){
        startActivity(new Intent(this, IOSQrCodeActivity.class));
    }

}
