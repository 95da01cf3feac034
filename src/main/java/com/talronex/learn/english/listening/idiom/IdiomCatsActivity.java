/*
 * Lists the idiom categories stored in the local database and opens ListIdiomsActivity for the
 * tapped one, passing its id as cat_id. onCreate builds the list from published rows sorted by
 * title, puts a synthetic Favorite Idioms entry with id 0 in front, and then calls _syncCats.
 * _syncCats downloads the category array from the server with Ion, upserts each row as published,
 * and refills the same list before notifying the adapter. Outside a forced sync it runs at most
 * every two days. The tapped position is kept in the scrollIdiomPos preference and restored on the
 * next launch.
 */
package com.talronex.learn.english.listening.idiom;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.adapter.IdiomCatListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.IdiomCat;
import com.talronex.learn.english.listening.entities.IdiomCatDao;
import com.talronex.learn.english.listening.entities.IdiomDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdiomCatsActivity extends AppCompatActivity {
    /**
     * Position 0 is always the synthetic favorites entry with id 0 and the rest are published
     * categories sorted by title, so a size of 1 means no category is stored yet.
     */
    private List<IdiomCat> cats;
    DaoSession daoSession;
    IdiomCatDao catDao;
    IdiomDao idiomDao;
    private IdiomCatListViewAdapter adapter = null;
    private TrungstormsixHelper helper;
    ListView lv;
    private TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_cats);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        helper = new TrungstormsixHelper(this);

        daoSession = ((App) getApplication()).getDaoSession();
        catDao = daoSession.getIdiomCatDao();
        idiomDao = daoSession.getIdiomDao();

        lv = (ListView) findViewById(R.id.listCats);
        noData = (TextView) findViewById(R.id.noData);

        // Only rows with Published equal to 1 are read, in ascending title order. The favorites
        // entry is then inserted in front, which shifts every stored category down one position.
        cats = catDao.queryBuilder().where(IdiomCatDao.Properties.Published.eq(1)).orderAsc(IdiomCatDao.Properties.Title).list();
        IdiomCat favCat = new IdiomCat();
        favCat.setTitle("Favorite Idioms");
        favCat.setId(0l);
        cats.add(0, favCat);
        setTitle("Learn English Idioms");
        noData.setVisibility(View.GONE);
        // The favorites entry is always present, so the list is never empty. With only that entry
        // (size 1), the second branch alone shows the no-data label, whether or not the device is
        // online.
        if ((cats == null || cats.size() <= 1) && !helper.isInternetConnected()
                || (cats.size() == 1)) {
            noData.setVisibility(View.VISIBLE);
        }

        adapter = new IdiomCatListViewAdapter(this, cats);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The saved position is read back by setSelection in the next onCreate.
                helper.setIntPref("scrollIdiomPos",position);

                Intent myIntent = new Intent(
                        IdiomCatsActivity.this,
                        ListIdiomsActivity.class);
                // The favorites row sends cat_id 0.
                myIntent.putExtra("cat_id", cats.get(position).getId());
                IdiomCatsActivity.this.startActivity(myIntent);
                IdiomCatsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

            }
        });
        lv.setSelection(helper.getIntPref("scrollIdiomPos"));
        // This call is unforced, so it downloads only when online and once the wait stored in
        // nextSynIdiomCats has passed.
        _syncCats(false);
        if (helper.isShowAd()) {
            ((App) getApplication())._loadBanner(this, helper);
        }
    }

    /**
     * Does nothing offline. Otherwise, unless forced, it skips while the current time is at or
     * before nextSynIdiomCats. For example, a stored value of 0, left after a parse failure or
     * before any sync, lets the next call through. The spinner shown here is closed in the request
     * callback.
     */
    private void _syncCats(final boolean forced) {
        if (!helper.isInternetConnected())
            return;

        if (System.currentTimeMillis() <= helper.getLongPref("nextSynIdiomCats") && !forced)
            return;
        final ProgressDialog progress = new ProgressDialog(this);
        // When only the favorites entry is present, nothing has been downloaded yet, so the
        // message says downloading rather than updating.
        if(cats.size() == 1)
            progress.setMessage(getResources().getString(R.string.downloading_cat));
        else
            progress.setMessage(getResources().getString(R.string.updating_cat));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        Ion.with(this)
                .load(AppConfig.SERVER_IDIOM_LINK + "/cats")
                .asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null && result.getHeaders().code() == 200) {
                            // 3600 * 24 * 2 * 1000 = 172,800,000 ms, which is two days and still
                            // fits in an int. The next-sync time is set on any HTTP 200, before
                            // parsing; a malformed body sets it back so the next visit tries again.
                            helper.setLongPref("nextSynIdiomCats", System.currentTimeMillis() + 3600 * 24 * 2 * 1000 /* waiting 2 days */);
                            String response = result.getResult();
                            Log.v("result", response);
                            JSONArray jsonarray;
                            try {
                                jsonarray = new JSONArray(response);
                                int ilenght = jsonarray.length();
                                JSONObject jsonobject;

                                // Each element needs id, title and num_idiom. A missing key throws
                                // JSONException and ends the loop, and rows saved before it stay
                                // saved.
                                for (int i = 0; i < ilenght; i++) {
                                    jsonobject = jsonarray.getJSONObject(i);

                                    IdiomCat cat = new IdiomCat();
                                    cat.setId(jsonobject.getLong("id"));
                                    cat.setTitle(jsonobject.getString("title"));
                                    cat.setNumIdiom(jsonobject.getInt("num_idiom"));
                                    // Every downloaded category is marked published so the query
                                    // below includes it.
                                    cat.setPublished(1);

                                    // Upserts by id: an existing row is overwritten and a new id
                                    // is inserted. Categories absent from the response are left in
                                    // the database as they are.
                                    IdiomCat exCat = catDao.loadByRowId(cat.getId());
                                    if (exCat == null) {
                                        catDao.insert(cat);
                                    } else {
                                        catDao.update(cat);
                                    }

                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                helper.setLongPref("nextSynIdiomCats", 0l);
                            }
                            // The session's cached entities are cleared before the list is queried
                            // again.
                            daoSession.clear();
                            // The list object given to the adapter is refilled in place rather
                            // than replaced, with the favorites entry back at 0, and then the
                            // adapter is notified.
                            cats.clear();
                            IdiomCat favCat = new IdiomCat();
                            favCat.setTitle("Favorite Idioms");
                            favCat.setId(0l);
                            cats.add(0, favCat);
                            cats.addAll(catDao.queryBuilder().where(IdiomCatDao.Properties.Published.eq(1)).orderAsc(IdiomCatDao.Properties.Title).list());
                            adapter.notifyDataSetChanged();
                            // More than one entry means at least one real category exists, so the
                            // list is shown and the label hidden.
                            if (cats != null && cats.size() > 1) {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                        // Runs on every outcome, including network errors and non-200 responses,
                        // so the spinner never stays up, unless the screen's window is gone.
                        if (!isDestroyed())
                            progress.dismiss();
                    }
                });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_screen_with_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // The search action is offered only when the local database holds more than 500 idioms;
        // otherwise its menu item is hidden.
        if (idiomDao.count() > 500) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView =
                    (SearchView)searchItem .getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
        }else{
            searchItem.setVisible(false);
        }


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.sync:
                // Forcing skips the two-day wait, but the sync still returns early when offline.
                _syncCats(true);
                return true;
            case R.id.share:
                helper.share(getString(R.string.share_app_title), getString(R.string.share_app_content));
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
