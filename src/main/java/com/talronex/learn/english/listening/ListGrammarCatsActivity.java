/*
 * Lists the published grammar categories stored in the local greenDAO database, headed by a
 * synthetic "Favorite Lessons" row with id 0, and opens the lesson list for the tapped row. Once
 * the list is shown, _syncCats may fetch the category list from the server and upsert each row. It
 * then rebuilds the same cats list and notifies the adapter. Automatic syncing waits for a stored
 * time that a successful parse pushes two days ahead, while the sync menu item forces it. The
 * scroll position is saved under the incoming cat_id and restored on the next launch with that id.
 */
package com.talronex.learn.english.listening;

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

import com.talronex.learn.english.listening.adapter.GrammarCatListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.entities.GrammarCatDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListGrammarCatsActivity extends AppCompatActivity {

    private TrungstormsixHelper helper;

    private GrammarCatListViewAdapter adapter = null;
    ListView lv;
    private TextView noData;
    DaoSession daoSession;
    /**
     * Shared by the adapter, the click handler and the sync callback; both fill paths put the
     * favourites row at index 0.
     */
    private List<GrammarCat> cats;
    GrammarCat cat;
    Long cat_id;
    GrammarCatDao catDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_cat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);


        Intent intent = getIntent();
        // A missing extra reads as 1; only the value 0 changes the empty-list text below.
        cat_id = intent.getLongExtra("cat_id", 1);

        App app = (App) getApplication();
        daoSession = app.getDaoSession();
        catDao = daoSession.getGrammarCatDao();

        lv = findViewById(R.id.listCats);
        noData = findViewById(R.id.noData);

        // Only rows with published equal to 1 are listed; other stored categories stay hidden.
        cats = catDao.queryBuilder().where(GrammarCatDao.Properties.Published.eq(1)).list();    //all categories are ready.
        GrammarCat cat = new GrammarCat();
        cat.setTitle("Favorite Lessons");
        // Id 0 is not a stored category, and it is what the lesson list receives when this row is
        // tapped.
        cat.setId(0L);
        cats.add(0, cat);

        setTitle("Learn English Grammar In Use");

        noData.setVisibility(View.GONE);
        if ((cats == null || cats.size() <= 0) && !helper.isInternetConnected() || cats.size() == 0) {
            noData.setVisibility(View.VISIBLE);

            // Launched with cat_id 0, the empty message refers to favourites instead of the
            // layout's default text.
            if (cat_id == 0) {
                noData.setText(R.string.no_favorite_lesson);
            }
        }
        adapter = new GrammarCatListViewAdapter(this, cats);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key includes cat_id, e.g. "scrollPos1", so each launch id keeps its own
                // position; the setSelection call below reads it back.
                helper.setIntPref("scrollPos" + cat_id, position);
                Intent intent = new Intent(ListGrammarCatsActivity.this, ListGrammarLessonsActivity.class);
                intent.putExtra("cat_id", cats.get(position).getId());
                startActivity(intent);
                ListGrammarCatsActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        lv.setSelection(helper.getIntPref("scrollPos" + cat_id));

        // Runs after the adapter exists, because the sync callback refills cats and notifies that
        // adapter.
        _syncCats(false);

        if (helper.isShowAd()) {
            App application = (App) getApplication();
            application._loadBanner(this, helper);
        }
    }

    /**
     * With forceSync true the stored schedule is ignored, as for the sync menu item. A connection is
     * still required either way.
     */
    private void _syncCats(boolean forceSync) {
        // Without a connection no dialog appears and the stored schedule is left as it is.
        if (!helper.isInternetConnected()) {
            return;
        }

        // Epoch milliseconds before which an unforced sync returns early.
        long time = helper.getLongPref("nextSynGrammarcCats");
        if (System.currentTimeMillis() <= time && !forceSync) {
            return;
        }

        final ProgressDialog progress = new ProgressDialog(this);
        // Only the favourites entry means no category is stored yet.
        if (cats.size() <= 1) {
            progress.setMessage(getResources().getString(R.string.downloading_cat));
        } else {
            progress.setMessage(getResources().getString(R.string.updating_cat));
        }
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        // Fetches SERVER_LINK + "/cats" as text together with the response, so the status code can
        // be checked.
        Ion.with(this)
                .load(AppConfig.SERVER_LINK + "/cats")
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Anything but a 200 response whose list parses leaves the schedule
                        // unchanged, so the next launch tries again.
                        if (result != null && result.getHeaders().code() == 200) {
                            String json_string = result.getResult();
                            Log.v("result", json_string);
                            try {
                                // Each element needs id, title, published and questions. A missing
                                // or mistyped field throws, which ends the loop with earlier rows
                                // already saved and the schedule not advanced.
                                JSONArray jsonArray = new JSONArray(json_string);

                                int count = jsonArray.length();
                                for (int i = 0; i < count; i++) {
                                    JSONObject jObject = jsonArray.getJSONObject(i);

                                    GrammarCat cat = new GrammarCat();
                                    cat.setId(jObject.getLong("id"));
                                    cat.setTitle(jObject.getString("title"));
                                    cat.setPublished(jObject.getInt("published"));
                                    cat.setQuestions(jObject.getInt("questions"));

                                    // The server id is looked up as the row id to choose insert or
                                    // update, so syncing the same id again overwrites the row
                                    // instead of duplicating it.
                                    if (catDao.loadByRowId(cat.getId()) == null) {
                                        catDao.insert(cat);
                                    } else {
                                        catDao.update(cat);
                                    }
                                }
                                // next sync no earlier than two days from now
                                helper.setLongPref("nextSynGrammarcCats", System.currentTimeMillis() + 172800000L);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Clearing the session drops cached entities, so the query below
                            // returns the rows just written rather than stale instances.
                            daoSession.clear();
                            // Refills the list the adapter was built with instead of assigning a
                            // new one, re-adding the favourites row first so it stays at index 0.
                            cats.clear();

                            GrammarCat cat = new GrammarCat();
                            cat.setTitle("Favorite Lessons");
                            cat.setId(0L);
                            cats.add(0, cat);

                            cats.addAll(catDao.queryBuilder().where(GrammarCatDao.Properties.Published.eq(1)).list());    //all categories are ready.
                            adapter.notifyDataSetChanged();

                            if (cats == null || cats.size() <= 0) {
                                noData.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            }
                        }
                        // Outside the status check, so the spinner also closes after a failed
                        // request or a non-200 response.
                        progress.dismiss();
                    }
                });
    }

    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_screen, menu);
        // Connects the search box to this activity's searchable configuration and shows a submit
        // button.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            // Both share texts come from string resources.
            helper.share(getString(R.string.share_app_title), getString(R.string.share_app_content));
            return true;
        } else if (id == R.id.sync) {
            _syncCats(true);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
