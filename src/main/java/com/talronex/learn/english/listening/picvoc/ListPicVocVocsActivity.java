/*
 * Shows the words of one picture-vocabulary category, or the liked words when the category id is
 * 0, in a list backed by the local database. onCreate chooses the mode, fills the shared vocs list
 * and binds it to the adapter. _synclessons downloads the category's words, writes them into the
 * word and category-link tables, and refills that same list in place so the adapter sees the
 * change. onResume reloads the data on returning to the screen, and setVote toggles a word's like
 * on the server and stores the returned count. Syncing runs at most once per two days per category
 * unless forced from the menu.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.BaseActivity;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.adapter.PicVocVocListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.PicVocCat;
import com.talronex.learn.english.listening.entities.PicVocCatDao;
import com.talronex.learn.english.listening.entities.PicVocCatVoc;
import com.talronex.learn.english.listening.entities.PicVocCatVocDao;
import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.entities.PicVocVocDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.service.VocabularyNotificationService;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPicVocVocsActivity extends BaseActivity {

    ListView lv;
    DaoSession daoSession;
    PicVocVocDao vocDao;
    /**
     * Category being shown; 0 means the liked-words view. It is also the suffix of the scroll and
     * next-sync preference keys.
     */
    Long cat_id;
    /**
     * Null in favorites mode; onResume uses it to choose between resetting the relation and
     * re-querying liked words.
     */
    PicVocCat cat;
    PicVocCatDao catDao;
    private PicVocVocListViewAdapter adapter = null;
    /**
     * The list object the adapter was built with; it is cleared and refilled rather than replaced
     * so the adapter keeps showing it. In category mode it starts as the category's relation list.
     */
    private List<PicVocVoc> vocs;
    private TrungstormsixHelper helper;
    private TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picvoc_vocs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        // Without a cat_id extra the fixed default id is used, while an explicit 0 selects
        // favorites mode; cat_id is a Long, so the comparison below unboxes it.
        cat_id = getIntent().getLongExtra("cat_id", 109L);
        daoSession = ((App) this.getApplication()).getDaoSession();
        vocDao = daoSession.getPicVocVocDao();
        catDao = daoSession.getPicVocCatDao();
        lv = (ListView) findViewById(R.id.listLessons);
        noData = (TextView) findViewById(R.id.noData);
        // Category mode loads the entity, takes its words from the relation, starts a sync if one
        // is due, and stores this category as the last one opened under picvoc_cat_id.
        if (cat_id != 0) {
            cat = catDao.load(cat_id);
            vocs = cat.getVocs();
            _synclessons(false);
            setTitle("English Vocabulary - " + cat.getTitle());
            helper.setLongPref("picvoc_cat_id", cat_id);
            // The notification service is started only when it is not already running, so opening
            // more categories does not start it again.
            if (!isMyServiceRunning(VocabularyNotificationService.class)) {
                Intent intent = new Intent(getBaseContext(), VocabularyNotificationService.class);
                startService(intent);
            }
        } else {
            // Favorites mode reads every liked word, most-liked first; no network sync is started
            // for it.
            vocs = vocDao.queryBuilder().where(PicVocVocDao.Properties.Liked.eq(true)).orderDesc(PicVocVocDao.Properties.Numb_liked).list();
            setTitle("English Favorite vocabularies");
        }
        noData.setVisibility(View.GONE);
        adapter = new PicVocVocListViewAdapter(ListPicVocVocsActivity.this, vocs);
        if ((vocs == null || vocs.size() <= 0) && !helper.isInternetConnected() || vocs.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            // For a category the empty message keeps its layout text; only the favorites view sets
            // its own string.
            if (cat_id == 0)
                noData.setText(R.string.no_favorite_lesson);
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The tapped position is saved per category, e.g. under scrollPicVocVoc12 for
                // category 12, so the list reopens at that row; the detail screen gets the same
                // category id and position.
                helper.setIntPref("scrollPicVocVoc" + cat_id, pos);
                Intent myIntent = new Intent(ListPicVocVocsActivity.this, PicVocVocActivity.class);
                myIntent.putExtra("cat_id", cat_id);
                myIntent.putExtra("position", pos);
                startActivity(myIntent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        lv.setSelection(helper.getIntPref("scrollPicVocVoc" + cat_id));
        if (helper.isShowAd()) {
            ((App) getApplication())._loadBanner(this, helper);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a category the cached relation is reset; in favorites mode the list is refilled in
        // place from a fresh query, since likes may have changed while another screen was open.
        if (cat != null) {
            cat.resetVocs();
        } else {
            vocs.clear();
            // Clearing the session drops cached entities so the query returns current database
            // values instead of copies loaded earlier.
            daoSession.clear();
            vocs.addAll(vocDao.queryBuilder().where(PicVocVocDao.Properties.Liked.eq(true))
                    .orderDesc(PicVocVocDao.Properties.Numb_liked).list());
        }
        adapter.notifyDataSetChanged();
        // Reapplies the saved row, which the click handler updates before opening the detail
        // screen.
        lv.setSelection(helper.getIntPref("scrollPicVocVoc" + cat_id));
    }

    /**
     * reset forces a download before the next-sync time. Callers reach it only in category mode,
     * from onCreate's category branch and the sync item that is hidden for favorites, because the
     * callback reads cat.
     */
    private void _synclessons(boolean reset) {
        if (!helper.isInternetConnected()) return;
        // Proceeds only when the current time is past the stored next-sync time for this category
        // or reset is true.
        if (!(System.currentTimeMillis() > helper.getLongPref("nextSyncPicVocVocs_" + cat_id) || reset)) return;

        final ProgressDialog progress = new ProgressDialog(this);
        // An empty list means a first download, otherwise an update; the choice changes only the
        // dialog text.
        if (vocs.size() == 0)
            progress.setMessage(getResources().getString(R.string.downloading_vocs));
        else
            progress.setMessage(getResources().getString(R.string.updating_vocs));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        // The request runs asynchronously and the dialog stays up until the callback runs after
        // the response or a failure.
        Ion.with(this)
                .load(AppConfig.SERVER_PICVOC_LINK + "/vocs/" + cat_id)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Only a response with status 200 changes the database and the next-sync
                        // time; any other outcome leaves both alone and just closes the dialog.
                        if (result != null && result.getHeaders().code() == 200) {
                            helper.setLongPref("nextSyncPicVocVocs_" + cat_id, System.currentTimeMillis() + 172800000L); //next sync in two days

                            String jsonString = result.getResult();
                            Log.v("result", jsonString);
                            PicVocCatVocDao catVocDao = daoSession.getPicVocCatVocDao();
                            try {
                                // Each array element describes one word; a malformed element stops
                                // the loop, but words written before it stay saved and the list is
                                // still refreshed.
                                JSONArray jsonArray = new JSONArray(jsonString);
                                int length = jsonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject item = jsonArray.getJSONObject(i);

                                    //insert vocabulary
                                    PicVocVoc _voc = vocDao.loadByRowId(item.getLong("id"));
                                    if (_voc == null) _voc = new PicVocVoc();
                                    _voc.setId(item.getLong("id"));
                                    _voc.setVoc(item.getString("en_us"));
                                    // US audio is preferred; the UK audio is taken when the US
                                    // value is an empty string.
                                    if (!item.getString("en_us_audio").isEmpty()) {
                                        _voc.setAudio(item.getString("en_us_audio"));
                                        _voc.setAudio(item.getString("en_us_audio"));
                                    } else {
                                        _voc.setAudio(item.getString("en_uk_audio"));
                                    }
                                    _voc.setImage(item.getString("image"));
                                    _voc.setType(item.getString("en_us_type"));
                                    _voc.setPronunciation(item.getString("en_us_pr"));
                                    _voc.setMean(item.getString("en_us_mean"));
                                    _voc.setExamples(item.getString("en_us_ex"));
                                    // liked carries the server's like count; status 1 is treated
                                    // below as published and 0 as unpublished.
                                    _voc.setNumb_liked(item.getInt("liked"));
                                    _voc.setPublished(item.getInt("status"));

                                    // A date that does not parse is logged and the word keeps
                                    // whatever updated_at it already had.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try {
                                        Date date_updated = df.parse(item.getString("updated"));
                                        _voc.setUpdated_at(date_updated);
                                    } catch (ParseException ex) {
                                        ex.printStackTrace();
                                    }

                                    // A word not yet stored is inserted whatever its status; a
                                    // stored one is updated when status is 1 and deleted for any
                                    // other value.
                                    if (vocDao.loadByRowId(item.getLong("id")) == null) {
                                        vocDao.insert(_voc);
                                    } else {
                                        if (_voc.getPublished() == 1) {
                                            vocDao.update(_voc);
                                        } else {
                                            vocDao.delete(_voc);
                                        }
                                    }

                                    //link vocabulary to category
                                    List<PicVocCatVoc> catvocs = catVocDao.queryBuilder()
                                            .where(PicVocCatVocDao.Properties.CatId.eq(cat.getId()))
                                            .where(PicVocCatVocDao.Properties.VocId.eq(_voc.getId()))
                                            .list();
                                    // Links join this category to the word: a published word gets
                                    // one if missing, an existing link is removed when status is
                                    // 0, and other status values leave links untouched.
                                    if (catvocs.size() == 0) {
                                        if (_voc.getPublished() == 1) {
                                            PicVocCatVoc catvoc = new PicVocCatVoc();
                                            catvoc.setCatId(cat.getId());
                                            catvoc.setVocId(_voc.getId());
                                            catVocDao.insert(catvoc);
                                        }
                                    } else {
                                        if (_voc.getPublished() == 0) {
                                            catVocDao.delete(catvocs.get(0));
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Resetting the cached relation makes the next getVocs() query again,
                            // and the list is refilled with the synced words.
                            cat.resetVocs();
                            // Emptied and refilled rather than replaced because the adapter holds
                            // this same list object.
                            vocs.clear();
                            vocs.addAll(cat.getVocs());
                            adapter.notifyDataSetChanged();
                            if (vocs != null && vocs.size() > 0) {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                        // The dialog is closed on every outcome, including failed requests.
                        progress.dismiss();
                    }
                });
    }

    /**
     * Flips the word's like flag in memory, sends the new vote, and on status 200 updates the icon
     * and counter views passed in, stores the returned count and saves the word. Returns true once
     * the request is sent, not when it succeeds; offline it shows a toast and returns false.
     */
    public boolean setVote(Long voc_id, final ImageView imgLike, final TextView numbVote) {
        if (helper.isInternetConnected()) {
            final PicVocVoc _voc = vocDao.loadByRowId(voc_id);
            _voc.setLiked(!_voc.getLiked());
            // The vote is 1 when the word is now liked and 0 when it is now unliked.
            String _vote = "0";
            if (_voc.getLiked()) _vote = "1";
            Log.v("link", AppConfig.SERVER_PICVOC_LINK + "/vote?id=" + _voc.getId() + "&vote=" + _vote);
            Ion.with(this)
                    .load(AppConfig.SERVER_PICVOC_LINK + "/vote?id=" + _voc.getId() + "&vote=" + _vote)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result != null && result.getHeaders().code() == 200) {
                                if (_voc.getLiked())
                                    imgLike.setImageResource(R.drawable.ic_action_favorite);
                                else
                                    imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
                                // The response body is the total like count as text; e.g. a body
                                // of 5 after liking gives "You and 4 others…", while 1 gives the
                                // first-liker message.
                                numbVote.setText(result.getResult().toString());
                                _voc.setNumb_liked(Integer.valueOf(result.getResult().toString()));
                                // This update persists both the new count and the flipped flag.
                                vocDao.update(_voc);
                                if (_voc.getLiked()) {
                                    if (_voc.getNumb_liked() > 1)
                                        helper.toast("You and " + (_voc.getNumb_liked() - 1) + " others like this this vocabulary!");
                                    else
                                        helper.toast("You are the first one like this vocabulary!");
                                } else {
                                    helper.toast("This vocabulary is removed from your favorites!");
                                }
                            } else {
                                // A refused or failed vote puts the cached word's flag back.
                                _voc.setLiked(!_voc.getLiked());
                            }
                        }
                    });
            return true;
        } else {
            helper.toast("Please connect to internet to vote this vocabulary!");
            return false;
        }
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
        // The sync item is hidden in favorites mode, where there is no category to download.
        if (cat_id == 0)
            menu.findItem(R.id.sync).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.sync:
                // Forces a download regardless of the next-sync time.
                _synclessons(true);
                return true;
            case R.id.share:
                helper.share(getString(R.string.share_app_title), getString(R.string.share_app_content));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
