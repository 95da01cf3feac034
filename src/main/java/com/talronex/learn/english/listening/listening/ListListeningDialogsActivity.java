/*
 * Shows the listening lessons of one category, or the user's liked lessons when the "cat_id" extra
 * is 0, and opens a lesson in ListeningActivity on tap. onCreate loads the lessons through
 * CatModel, and _synclessons refreshes them from the server at most once a week unless the user
 * presses sync. doSearch and the resume handler refill the same list object the adapter holds and
 * then notify it, so the adapter never needs replacing while that list exists. Voting, banner and
 * interstitial ads, and a background download service are driven from here too.
 */
package com.talronex.learn.english.listening.listening;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.adapter.ListeningDialogListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.entities.ListeningCatDao;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.entities.ListeningQuestionDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.models.CatModel;
import com.talronex.learn.english.listening.models.DialogModel;
import com.talronex.learn.english.listening.service.DownloadListeningService;
import com.koushikdutta.async.future.FutureCallback;

import java.util.List;
import java.util.Random;

public class ListListeningDialogsActivity extends AppCompatActivity {
    private List<ListeningDialog> dialogs;
    private ListeningDialogListViewAdapter adapter = null;
    App app;
    SearchView searchView;
    private TextView noData;
    private TrungstormsixHelper helper;
    Long cat_id;
    ListeningCat cat;
    ListView lv;
    CatModel catModel;
    DaoSession daoSession;
    ListeningCatDao catDao;
    ListeningQuestionDao questionDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening_dialogs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        // A missing extra falls back to category 1; the value 0 is treated as the favorites view
        // below.
        cat_id = getIntent().getLongExtra("cat_id", 1);
        app = (App) getApplication();
        // Preloads the interstitial so finish() can show it later without waiting.
        app.loadAdmobInterstitialAd();
        daoSession = app.getDaoSession();
        catDao = daoSession.getListeningCatDao();
        questionDao = daoSession.getListeningQuestionDao();
        lv = (ListView) findViewById(R.id.listLessons);
        catModel = new CatModel(app, cat_id);
        noData = (TextView) findViewById(R.id.noData);
        // In the favorites view cat stays null, which onResume uses to tell the two modes apart.
        if (cat_id != 0) {
            cat = catDao.load(cat_id);
            if (cat != null) {
                // The per-category flag stays 0 until setOrder reports success, so until then the
                // unordered published list is shown.
                if (helper.getIntPref("cat_"+cat_id+"_set_ordered", 0) == 0) {
                    dialogs = catModel.getPublishDialogs();
                }else {
                    dialogs = catModel.getPublishOrderDialogs();
                }
                // Asks the server for an ordering only while the next-sync deadline is still in
                // the future, meaning a sync ran within the last week, and the category is not yet
                // flagged as ordered.
                if (System.currentTimeMillis() <= helper.getLongPref("nextSyncListeningDialogs_" + cat_id) && helper.getIntPref("cat_"+cat_id+"_set_ordered", 0) == 0) {
                    setOrder();
                }
                // Passing false means the server is contacted only once the stored deadline has
                // passed.
                _synclessons(false);
                toolbar.setTitle(cat.getTitle()+" - English Listening");
            } else {
                helper.toast("Please sync the categories by click on sync button on top!");
                // Closes the screen, and the return skips building the list, because there is no
                // category row to show.
                super.onBackPressed();
                return;
            }

        } else {
            dialogs = catModel.getPublishOrderDialogs();
            toolbar.setTitle("English Listening - Favorite lessons");
        }
        noData.setVisibility(View.GONE);
        adapter = new ListeningDialogListViewAdapter(this, dialogs);
        // && binds tighter than ||, so the message appears whenever the list is empty, and also
        // when it is null or empty while offline.
        if ((dialogs == null || dialogs.size() <= 0) && !helper.isInternetConnected() || dialogs.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            if (cat_id == 0) noData.setText(R.string.no_favorite_lesson);
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Saves the tapped position per category so the setSelection call below reopens
                // the list at the same row.
                helper.setIntPref("scrollListeningDialogs"+cat_id, position);
                Intent intent = new Intent(ListListeningDialogsActivity.this, ListeningActivity.class);
                intent.putExtra("dialog_id", dialogs.get(position).getId());
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        lv.setSelection(helper.getIntPref("scrollListeningDialogs"+cat_id));
        helper.setLongPref("listeningLearningCatId", cat_id);
        // The download service is started only if no instance is already running; any exception
        // from the check or the start is ignored.
        try {
            if (!isMyServiceRunning(DownloadListeningService.class)) {
                startService(new Intent(getBaseContext(), DownloadListeningService.class));
            }
        }catch (Exception ex){
        }
    }
    /**
     * The flag is set to 1 only on a successful true result, so a failed or false reply leaves it
     * at 0 and the request is retried on a later open.
     */
    private void setOrder(){
        catModel.setOrder(new FutureCallback<Boolean>() {
            @Override
            public void onCompleted(Exception e, Boolean result) {
                if (e == null && result != null && result) {
                    helper.setIntPref("cat_"+cat_id+"_set_ordered", 1);
                }
            }
        });
    }
    /**
     * Compares the given class name with the class name of each running service reported by
     * ActivityManager; the first match returns true.
     */
    protected boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the favorites view gets here with a null cat, so liked lessons are reloaded on
        // every return, picking up likes changed in a lesson screen.
        if (cat == null && dialogs != null) {
            dialogs.clear();
            daoSession.clear();
            dialogs.addAll(catModel.getLikedLessons());
            if (dialogs.size() == 0) {
                noData.setText(R.string.no_favorite_lesson);
                noData.setVisibility(View.VISIBLE);
            }
        }
        // The banner is reloaded on each resume, but only while the helper allows ads.
        if (helper.isShowAd())
            app._loadBanner(this, helper);
        adapter.notifyDataSetChanged();
    }
    /**
     * The search query is cleared first so a filtered list is not left on screen after a sync;
     * offline, the method returns without any message.
     */
    private void _synclessons(final boolean pressSync){
        if (searchView != null) {
            searchView.setQuery("", false);
        }
        if (!helper.isInternetConnected()) return;
        if(System.currentTimeMillis() > helper.getLongPref("nextSyncListeningDialogs_" + cat_id) || pressSync) {
            // The spinner text depends on the list: "downloading" when it is empty, "updating"
            // when lessons already exist.
            final ProgressDialog progress = new ProgressDialog(this);
            if (dialogs.size() == 0)
                progress.setMessage(getResources().getString(R.string.downloading_dialogs));
            else
                progress.setMessage(getResources().getString(R.string.updating_dialogs));
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(true);
            progress.show();
            catModel.syncDialogsFromServer(new FutureCallback<Boolean>() {
                @Override
                public void onCompleted(Exception e, Boolean result) {
                    if (e == null && result != null) {
                        if(result){
                            // next sync in one week
                            helper.setLongPref("nextSyncListeningDialogs_" + cat_id, (System.currentTimeMillis() + 604800000L));
                            if (dialogs.size() == 0) {
                                dialogs.clear();
                                dialogs.addAll(catModel.getPublishOrderDialogs());
                            }
                            else {
                                // When lessons were already listed, the category's dialogs are
                                // reset before reloading; the empty-list branch skips this step.
                                cat.resetDialogs();
                                dialogs.clear();
                                dialogs.addAll(catModel.getPublishOrderDialogs());
                            }

                            adapter.notifyDataSetChanged();
                            if (dialogs == null || dialogs.size() <= 0) {
                                noData.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                                // The stored lesson count is taken from the size of the freshly
                                // reloaded list and written back to the category row.
                                cat.setLessonCount(dialogs.size());
                                catDao.update(cat);
                            }
                        }
                    }

                    // Any error thrown while dismissing the spinner is swallowed.
                    try{
                        progress.dismiss();
                    }catch (Exception ex){}
                }
            });

        }
    }
    /**
     * Returns true once a vote request is sent and false, with a toast, when offline; the icon and
     * count are updated later in the callback.
     */
    public boolean setVote(final Long id, final ImageView imgLike, final TextView numbVote) {
        if (helper.isInternetConnected()) {
            final DialogModel dialogModel = new DialogModel(app, id);
            dialogModel.setVote(new FutureCallback<Boolean>() {
                @Override
                public void onCompleted(Exception e, Boolean result) {
                    // The like icon is refreshed from the lesson's liked state before the result
                    // is checked, so it updates even when the vote reports false.
                    if (dialogModel.lesson.getLiked()) {
                        imgLike.setImageResource(R.drawable.ic_action_favorite);
                    }else imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
                    if (!result) return;
                    numbVote.setText(String.valueOf(dialogModel.lesson.getNumb_liked()));
                    if (dialogModel.lesson.getLiked()) {
                        // With 5 likes including the user, the toast reads "You and 4 others like
                        // this this lesson!"; with exactly one, the user is the first.
                        if(dialogModel.lesson.getNumb_liked() > 1) {
                            helper.toast("You and "+ (dialogModel.lesson.getNumb_liked()-1) +" others like this this lesson!");
                        }else helper.toast("You are the first one like this lesson!");
                    }else helper.toast("This lesson is removed from your favorites!");
                }
            });
            return true;
        }else helper.toast("Please connect to internet to vote this lesson!");
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_screen, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        // Links the search widget to this activity's searchable configuration.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Filtering happens on every keystroke through onQueryTextChange; returning false from
        // submit leaves the SearchView's default submit handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                doSearch(newText);
                return false;
            }
        });
        // The favorites view has no category to sync, so its sync item is hidden.
        if (cat_id == 0) menu.findItem(R.id.sync).setVisible(false);
        return true;
    }
    private void doSearch(String query){
        // An empty query restores the full published, ordered list of the category.
        if (query == null || query.equals("")) {
            //------Reset adapter------
            if (dialogs.size() == 0) {
                dialogs.clear();
                dialogs.addAll(catModel.getPublishOrderDialogs());
            }else {
                dialogs.clear();
                if(cat != null) cat.resetDialogs();
                dialogs.addAll(catModel.getPublishOrderDialogs());
            }
            // shows the list again after a search that found nothing had hidden it
            lv.setVisibility(View.VISIBLE);
            noData.setVisibility(dialogs.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }else {
            noData.setText("Searching...");
            // Each space becomes %, so "at home" is passed to searchDialogs as "at%home".
            String q = query.replace(" ", "%");
            List<ListeningDialog> d = catModel.searchDialogs(q);

            if (d == null || d.size() == 0) {
                // With no matches the list is hidden and the message takes its place until a later
                // query finds results or the query is cleared.
                lv.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
                noData.setText("Sorry, we can not find any lesson that you want to search at this time!");

            }else{
                lv.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
                // Results above 50 are cut to indices 0 to 48, since the end index of subList is
                // exclusive, leaving 49 rows.
                if (d.size() > 50) d = d.subList(0, 49);
                // With no list yet there is nothing to refill, so the results become the list and
                // a new adapter is attached.
                if (dialogs == null) {
                    dialogs = d;

                    adapter = new ListeningDialogListViewAdapter(ListListeningDialogsActivity.this, dialogs);
                    lv.setAdapter(adapter);
                }else {
                    //------Reset adapter------
                    dialogs.clear();
                    // Copying into the existing list keeps the adapter's reference valid before it
                    // is notified.
                    dialogs.addAll(d);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Pressing sync forces a server sync even if the weekly deadline has not passed.
            case R.id.sync: {
                _synclessons(true);
                break;
            }
            // Shares the app's title and content strings through the helper.
            case R.id.share: {
                String title = getString(R.string.share_app_title);
                String link = getString(R.string.share_app_content);
                helper.share(title, link);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    public void finish() {
        // When popups are enabled, nextInt(100) yields 0 to 99 and values below 35 show the
        // interstitial, about a 35% chance per exit; each time it shows, the helper records when
        // the next ad may appear.
        if(helper.isShowPopup()){
            Random r = new Random();
            int i = r.nextInt(100);
            if (i < 35) {
                app.showAdmobInterstitialAd(this, helper);
                helper.setNextShowAd();
            }
        }
        super.finish();
    }
}
