/*
 * Lists the published picture-vocabulary categories by title, headed by a favorites entry with id
 * 0 that exists only in memory. Tapping a row opens ListPicVocVocsActivity with that row's id, so
 * the favorites entry opens the liked-words view. _syncCats downloads the category list at most
 * once per two days, or when forced from the menu, upserts each category into the database and
 * rebuilds the shared categories list in place for the adapter.
 */
package com.talronex.learn.english.listening.picvoc;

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

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.BaseActivity;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.adapter.PicVocCatListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.PicVocCat;
import com.talronex.learn.english.listening.entities.PicVocCatDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicVocCatsActivity extends BaseActivity {

    ListView lv;
    DaoSession daoSession;
    PicVocCatDao catDao;
    private PicVocCatListViewAdapter adapter = null;
    /**
     * The adapter's backing list: index 0 is always the favorites entry, followed by the published
     * categories.
     */
    private List<PicVocCat> categories;
    private TrungstormsixHelper helper;
    private TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvoc_cats);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        daoSession = ((App) this.getApplication()).getDaoSession();
        catDao = daoSession.getPicVocCatDao();
        lv = (ListView) findViewById(R.id.listCats);
        noData = (TextView) findViewById(R.id.noData);

        // Only status 1 categories are shown, sorted by title; the favorites entry is inserted in
        // front afterwards and is never written to the database.
        categories = catDao.queryBuilder().where(PicVocCatDao.Properties.Published.eq(1)).orderAsc(PicVocCatDao.Properties.Title).list();
        PicVocCat fav_cat = new PicVocCat();
        fav_cat.setTitle("Favorite Vocabularies");
        fav_cat.setId(0L);
        categories.add(0, fav_cat);

        setTitle("Learn English Vocabulary");
        noData.setVisibility(View.GONE);
        if ((categories == null || categories.size() <= 0) && !helper.isInternetConnected() || categories.size() == 0)
            noData.setVisibility(View.VISIBLE);

        adapter = new PicVocCatListViewAdapter(PicVocCatsActivity.this, categories);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Saves the tapped row so the list reopens there; restored just below with
                // setSelection.
                helper.setIntPref("scrollPicVocPos", pos);
                Intent myIntent = new Intent(PicVocCatsActivity.this, ListPicVocVocsActivity.class);
                // The favorites entry passes 0, which the next screen treats as the liked-words
                // view.
                myIntent.putExtra("cat_id", categories.get(pos).getId());
                startActivity(myIntent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        lv.setSelection(helper.getIntPref("scrollPicVocPos"));
        // Sync starts after the adapter is attached, since its callback refreshes that adapter.
        _syncCats(false);
        if (helper.isShowAd()) {
            ((App) getApplication())._loadBanner(this, helper);
        }
    }

    private void _syncCats(boolean reset) {
        if (!helper.isInternetConnected()) return;
        // Runs only when the time is past the stored next-sync time or reset is true; one shared
        // key covers the whole category list.
        if (!(System.currentTimeMillis() > helper.getLongPref("nextSynPicVocCats") || reset)) return;

        final ProgressDialog progress = new ProgressDialog(this);
        // A size of 1 means only the favorites entry is present, so no real category is stored yet
        // and the dialog says downloading.
        if (categories.size() <= 1)
            progress.setMessage(getResources().getString(R.string.downloading_cat));
        else
            progress.setMessage(getResources().getString(R.string.updating_cat));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        Ion.with(this)
                .load(AppConfig.SERVER_PICVOC_LINK + "/cats")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Only status 200 writes the database and schedules the next sync; the
                        // dialog closes on any outcome.
                        if (result != null && result.getHeaders().code() == 200) {
                            helper.setLongPref("nextSynPicVocCats", System.currentTimeMillis() + 172800000L); //next sync in two days

                            String jsonString = result.getResult();
                            Log.v("result", jsonString);
                            try {
                                JSONArray jsonArray = new JSONArray(jsonString);
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);

                                    // Each item becomes a fresh entity keyed by the server id, so
                                    // an existing row is overwritten in full.
                                    PicVocCat cat = new PicVocCat();
                                    cat.setId(item.getLong("id"));
                                    cat.setThumbnail(item.getString("intro_image"));
                                    cat.setTitle(item.getString("title"));
                                    cat.setNumVoc(item.getInt("num_voc"));
                                    // Unpublished categories are still stored with their status;
                                    // the title query below filters them out of the list.
                                    cat.setPublished(item.getInt("status"));

                                    if (catDao.loadByRowId(cat.getId()) == null) {
                                        catDao.insert(cat);
                                    } else {
                                        catDao.update(cat);
                                    }
                                }
                            } catch (JSONException e1) {
                                // A malformed item stops the loop; rows written before it stay,
                                // and the list below is still rebuilt.
                                e1.printStackTrace();
                            }
                            // Clearing the session drops cached entities so the query returns the
                            // rows just written.
                            daoSession.clear();
                            // Refilled in place because the adapter holds this object; the
                            // favorites entry goes back to index 0 before the queried categories.
                            categories.clear();
                            PicVocCat cat = new PicVocCat();
                            cat.setTitle("Favorite Vocabularies");
                            cat.setId(0L);
                            categories.add(0, cat);
                            categories.addAll(catDao.queryBuilder().where(PicVocCatDao.Properties.Published.eq(1)).orderAsc(PicVocCatDao.Properties.Title).list());
                            adapter.notifyDataSetChanged();
                            if (categories != null && categories.size() > 0) {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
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
        getMenuInflater().inflate(R.menu.menu_main_screen, menu);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.sync:
                // Forces a category download regardless of the next-sync time.
                _syncCats(true);
                return true;
            case R.id.share:
                helper.share(getString(R.string.share_app_title), getString(R.string.share_app_content));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
