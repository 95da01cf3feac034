/*
 * Shows the idioms of one category, or the liked idioms when the cat_id extra is 0, and keeps a
 * category's idioms in step with the server. onCreate builds the list from the database through
 * the DaoSession held by App. For a category it also starts a sync that runs at most once every
 * two days unless forced from the menu. The sync downloads the category's idioms as JSON, upserts
 * each one with its category link, then refills the idioms list in place and notifies the adapter.
 * Tapping a row stores the scroll position under a per-category key and opens the detail screen;
 * onResume re-reads data and restores that position.
 */
package com.talronex.learn.english.listening.idiom;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.talronex.learn.english.listening.adapter.IdiomListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomCat;
import com.talronex.learn.english.listening.entities.IdiomCatDao;
import com.talronex.learn.english.listening.entities.IdiomCatIdiom;
import com.talronex.learn.english.listening.entities.IdiomCatIdiomDao;
import com.talronex.learn.english.listening.entities.IdiomDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListIdiomsActivity extends AppCompatActivity {
    ListView lv;
    Long cat_id;
    private IdiomListViewAdapter adapter = null;
    IdiomCat cat;
    private TrungstormsixHelper helper;
    IdiomDao idiomDao;
    IdiomCatDao catDao;
    private List<Idiom> idioms;
    private TextView noData;
    DaoSession daoSession;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvoc_vocs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        helper = new TrungstormsixHelper(this);

        // Without the extra the category defaults to 109; a value of 0 selects the favorites view
        // in the else branch.
        cat_id = getIntent().getLongExtra("cat_id", 109);
        daoSession = ((App) getApplication()).getDaoSession();

        idiomDao = daoSession.getIdiomDao();
        catDao = daoSession.getIdiomCatDao();

        lv = (ListView) findViewById(R.id.listLessons);
        noData = (TextView) findViewById(R.id.noData);
        //get cat info

        if (cat_id != 0) {
            // cat stays null in the favorites branch, and onResume relies on that to tell the two
            // modes apart.
            cat = catDao.load(cat_id);
            idioms = cat.getIdioms();
            // Passing false lets the stored next-sync time decide whether a download happens now.
            this._synclessons(false);

            setTitle("English Idiom - " + cat.getTitle());
        } else {
            // ---------Load for favorite category -----------

            idioms = idiomDao.queryBuilder().where(IdiomDao.Properties.Liked.eq(true)).orderDesc(IdiomDao.Properties.Numb_liked).list();

            setTitle("English Favorite Idiom");
        }
        noData.setVisibility(View.GONE);

        adapter = new IdiomListViewAdapter(this, idioms);
        // With a non-empty list the message stays hidden. An empty list shows it whether or not
        // the device is online, and in favorites mode the text becomes the no-favorites string.
        if ((idioms == null || idioms.size() <= 0) && !helper.isInternetConnected() || idioms.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            if (cat_id == 0)
                noData.setText(R.string.no_favorite_lesson);
        }

        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The key includes the category id, e.g. "scrollIdiomIdiom12" for category 12, so
                // each category, and favorites under id 0, keeps its own scroll position.
                helper.setIntPref("scrollIdiomIdiom"+cat_id, position);
                Intent detail = new Intent(ListIdiomsActivity.this, IdiomsDetailActivity.class);
                detail.putExtra("cat_id", cat_id);
                detail.putExtra("position", position);
                startActivity(detail);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Restores the position saved by the click handler, so returning lands on the last opened
        // row.
        lv.setSelection(helper.getIntPref("scrollIdiomIdiom"+cat_id));
        if (helper.isShowAd()) {
            ((App) this.getApplication())._loadBanner(this, helper);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a category, resetIdioms drops the cached relation. For favorites, the same list
        // object is cleared and refilled rather than replaced, after daoSession.clear empties the
        // session's entity cache so liked flags are read fresh.
        if (cat != null) {
            cat.resetIdioms();
        } else {
            idioms.clear();
            daoSession.clear();
            idioms.addAll(idiomDao.queryBuilder().where(IdiomDao.Properties.Liked.eq(true)).orderDesc(IdiomDao.Properties.Numb_liked).list());
        }
        adapter.notifyDataSetChanged();
        lv.setSelection(helper.getIntPref("scrollIdiomIdiom"+cat_id));
    }

    /**
     * Returns at once when offline. Otherwise it downloads only when the current time is past the
     * stored next-sync time or show is true, so the menu's sync item can force a download early.
     */
    private void _synclessons(boolean show) {
        if (!helper.isInternetConnected())
            return;
        if (System.currentTimeMillis() > helper.getLongPref("nextSyncIdiomIdioms_" + cat_id) || show) {
            final ProgressDialog progress = new ProgressDialog(ListIdiomsActivity.this);
            // An empty list means a first download, so the dialog says downloading rather than
            // updating.
            if (idioms.size() == 0)
                progress.setMessage(getResources().getString(R.string.downloading_idioms));
            else
                progress.setMessage(getResources().getString(R.string.updating_idioms));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();

            // The path ends with the category id, e.g. category 12 fetches SERVER_IDIOM_LINK +
            // "/idioms/12".
            Ion.with(ListIdiomsActivity.this).load(AppConfig.SERVER_IDIOM_LINK + "/idioms/" + cat_id).asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
                @Override
                public void onCompleted(Exception e, Response<String> result) {
                    // A null result or a non-200 status changes nothing and leaves the timer
                    // alone, so the next visit tries again. The progress dialog is dismissed in
                    // every case while the screen's window is still there.
                    if (result != null) {
                        int s = result.getHeaders().code();

                        // Only a 200 reply is processed. The timer moves to now plus 2 * 24 * 60 *
                        // 60 * 1000 = 172,800,000 ms, two days, before parsing, and the JSON catch
                        // below sets it back to 0.
                        if (s == 200) {
                            //update time sync
                            helper.setLongPref("nextSyncIdiomIdioms_" + cat_id, System.currentTimeMillis() + (2 * 24 * 60 * 60 * 1000));
                            String res = result.getResult();

                            Log.v("result", res);
                            IdiomCatIdiomDao linkDao = daoSession.getIdiomCatIdiomDao();
                            try {
                                // A JSON error stops the loop at the failing element; rows already
                                // written stay in the database.
                                JSONArray array = new JSONArray(res);
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject obj = array.getJSONObject(i);

                                    // Each element is matched by its id: an existing row is loaded
                                    // and overwritten field by field, otherwise a new Idiom takes
                                    // the server id.
                                    Idiom idiom = idiomDao.loadByRowId(obj.getLong("id"));
                                    if (idiom == null)
                                        idiom = new Idiom();

                                    idiom.setId(obj.getLong("id"));
                                    idiom.setIdiom(obj.getString("word"));
                                    idiom.setAudio(obj.getString("audio"));

                                    String mean = obj.getString("mean");
                                    if (!mean.isEmpty()) {
                                        idiom.setMean(mean.replace("href='", "href='welvotor-link://detail?id=").replaceAll("\t", " "));
                                    }
                                    String examples = obj.getString("examples");
                                    if (!examples.isEmpty()) {
                                        idiom.setExamples(examples.replace("href='", "href='welvotor-link://detail?id=").replaceAll("\t", " "));
                                    }

                                    idiom.setNumb_liked(obj.getInt("liked"));
                                    idiom.setPublished(obj.getInt("published"));
                                    try {
                                        // If the time does not parse, the stack trace is printed
                                        // and the idiom keeps its previous update time.
                                        idiom.setUpdated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(obj.getString("updated")));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }

                                    // The row is looked up again by id to choose insert for a new
                                    // idiom or update for an existing one.
                                    if (idiomDao.loadByRowId(obj.getLong("id")) == null)
                                        idiomDao.insert(idiom);
                                    else
                                        idiomDao.update(idiom);

                                    // The join row is inserted only when none with the same
                                    // category and idiom ids exists, so repeated syncs add no
                                    // duplicate links.
                                    List<IdiomCatIdiom> linkQuery = linkDao.queryBuilder()
                                            .where(IdiomCatIdiomDao.Properties.CatId.eq(cat.getId()))
                                            .where(IdiomCatIdiomDao.Properties.IdiomId.eq(idiom.getId()))
                                            .list();
                                    if (linkQuery.size() == 0) {
                                        IdiomCatIdiom link = new IdiomCatIdiom();

                                        link.setCatId(cat.getId());
                                        link.setIdiomId(idiom.getId());
                                        linkDao.insert(link);
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                // A malformed body lets the next visit try again.
                                helper.setLongPref("nextSyncIdiomIdioms_" + cat_id, 0l);
                            }

                            // Dropping the cached relation makes the following getIdioms read the
                            // database, so newly linked idioms appear; the empty-state text then
                            // follows the refreshed count.
                            cat.resetIdioms();
                            // idioms is refilled from the category after the sync.
                            idioms.clear();
                            idioms.addAll(cat.getIdioms());
                            adapter.notifyDataSetChanged();
                            if ((idioms != null && idioms.size() > 0)) {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    if (!isDestroyed())
                        progress.dismiss();
                }

            });
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main_screen_with_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        // Search appears only when the idiom table holds more than 500 rows across all categories;
        // otherwise the item is hidden.
        if (idiomDao.count() > 500) {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setSubmitButtonEnabled(true);
        } else {
            searchItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.sync) {
            // Forces a sync past the two-day timer; it is still skipped when offline.
            this._synclessons(true);
            return true;
        } else if (id == R.id.share) {
            this.helper.share(this.getString(R.string.share_app_title), this.getString(R.string.share_app_content));
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }
}
