/*
 * Lists the grammar lessons of one category, or the liked lessons when the intent's cat_id is 0,
 * and opens either a lesson or the category's test list. Lessons are read from the local database.
 * In category mode, onCreate also calls _synclessons, which fetches the category's lessons over
 * HTTP at most once every two days (or whenever the sync menu item forces it), saves them with
 * their category links, and refills the shown list. After onCreate, the lessons list is only
 * refilled in place, by onResume and by the sync callback, and the adapter is notified each time.
 * setVote toggles a lesson's like on the server and updates the icon and count views the caller
 * passes in.
 */
package com.talronex.learn.english.listening;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import com.talronex.learn.english.listening.adapter.GrammarLessonListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.entities.GrammarCatDao;
import com.talronex.learn.english.listening.entities.GrammarCatLesson;
import com.talronex.learn.english.listening.entities.GrammarCatLessonDao;
import com.talronex.learn.english.listening.entities.GrammarLesson;
import com.talronex.learn.english.listening.entities.GrammarLessonDao;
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

public class ListGrammarLessonsActivity extends AppCompatActivity {
    private TrungstormsixHelper helper;
    /**
     * After onCreate this list is never reassigned, only cleared and refilled with addAll, so the
     * adapter built from it can simply be notified.
     */
    private List<GrammarLesson> lessons;
    private GrammarLessonListViewAdapter adapter = null;
    ListView lv;
    /**
     * 0 selects favorites mode. A missing extra defaults to 1.
     */
    Long cat_id;
    DaoSession daoSession;
    GrammarLessonDao lessonDao;
    GrammarCatDao catDao;
    /**
     * Stays null in favorites mode, and onResume uses that to choose which query refills the list.
     */
    GrammarCat cat;
    private TextView noData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_lesson);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        cat_id = getIntent().getLongExtra("cat_id", 1);
        daoSession = ((App) getApplication()).getDaoSession();
        lessonDao = daoSession.getGrammarLessonDao();
        catDao = daoSession.getGrammarCatDao();
        lv = findViewById(R.id.listLessons);
        noData = findViewById(R.id.noData);
        // Any nonzero id is loaded as a category, so that row must already be stored.
        if (cat_id != 0) {
            cat = catDao.load(cat_id);
            lessons = cat.getLessons();
            // Starts a request only when one is due or forced. The refresh in its callback uses
            // the adapter created further down in this method.
            _synclessons(false);
            this.setTitle("English Grammar - " + cat.getTitle());
            // The test footer appears only when the category has more than 5 questions. It is
            // added before setAdapter, which older platform versions require for footer views, and
            // is not selectable, so a tap beside its button opens no lesson.
            if(cat.getQuestions()>5){
                LayoutInflater inflater = (LayoutInflater)
                        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View footer = inflater.inflate(R.layout.btn_grammar_test, null, false);
                footer.findViewById(R.id.btnToTest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent goToTestListActivity = new Intent(ListGrammarLessonsActivity.this, ListGrammarTestActivity.class);
                        goToTestListActivity.putExtra("cat_id", cat_id);
                        startActivity(goToTestListActivity);
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                    }
                });
                lv.addFooterView(footer, null, false);
            }

        } else {
            // Favorites mode takes every lesson whose liked flag is true, whatever its category.
            // It gets no sync and no test footer.
            lessons = lessonDao.queryBuilder().where(GrammarLessonDao.Properties.Liked.eq(true)).list();
            this.setTitle("English Grammar Favorite lessons");
        }
        // Starts hidden and is shown below only for an empty list. In category mode, a later sync
        // that brings lessons hides it again.
        noData.setVisibility(View.GONE);
        adapter = new GrammarLessonListViewAdapter(ListGrammarLessonsActivity.this, lessons);
        if (((lessons == null || lessons.size() <= 0) && helper.isInternetConnected()==false) || lessons.size() == 0) {
            noData.setVisibility(View.VISIBLE);
            // In favorites mode the label gets the no-favorites text; otherwise it keeps the
            // layout's own text.
            if (cat_id==0) {
                noData.setText(R.string.no_favorite_lesson);
            }
        }
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the tapped row under a key per category, e.g. scrollGrammarLessonPos3 for
                // category 3 and scrollGrammarLessonPos0 for favorites, so setSelection below can
                // return to it.
                helper.setIntPref("scrollGrammarLessonPos"+cat_id, position);
                Intent goToLessonActivity = new Intent(ListGrammarLessonsActivity.this, GrammarLessonActivity.class);
                // No header views are added, so the row position indexes lessons directly.
                goToLessonActivity.putExtra("lesson_id", lessons.get(position).getId());
                startActivity(goToLessonActivity);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Restores the row saved on the last tap in this same category or favorites view.
        lv.setSelection(helper.getIntPref("scrollGrammarLessonPos"+cat_id));
        if (helper.isShowAd()) {
            ((App)getApplication())._loadBanner(this, helper);
        }
    }

    @Override
    protected void onResume() {
        // Reloads on every return, so changes made in screens opened from here show up in the
        // list.
        super.onResume();
        if (cat != null) {
            lessons.clear();
            // resetLessons drops the category's cached lesson list, so getLessons queries the
            // database again instead of returning the old list.
            cat.resetLessons();
            lessons.addAll(cat.getLessons());
        } else {
            lessons.clear();
            // Clearing the session's cached entities makes the query return rows as they are
            // stored now, not objects kept from an earlier load.
            daoSession.clear();
            lessons.addAll(lessonDao.queryBuilder().where(GrammarLessonDao.Properties.Liked.eq(true)).list());
        }
        adapter.notifyDataSetChanged();
    }

    private void _synclessons(final boolean forceSync) {
        if (helper.isInternetConnected() == false) {
            return;
        }
        // The sync is due once the current time passes the stored next-sync time for this
        // category. forceSync, set by the sync menu item, skips this check.
        if (System.currentTimeMillis() > helper.getLongPref("nextSyncGrammarLessons_"+cat_id) || forceSync) {

        } else {
            return;
        }
        final ProgressDialog progress = new ProgressDialog(ListGrammarLessonsActivity.this);
        // An empty list means a first download and anything else an update; only the dialog text
        // differs.
        if (lessons.size() == 0) {
            progress.setMessage(getResources().getString(R.string.downloading_lessons));
        } else {
            progress.setMessage(getResources().getString(R.string.updating_lessons));
        }
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.show();

        // Requests the category's lessons as a string, together with the response, so the callback
        // can check the status code.
        Ion.with(ListGrammarLessonsActivity.this)
                .load(AppConfig.SERVER_LINK + "/lessons/" + cat_id)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // Only an HTTP 200 reply changes anything. A failure, any other status or
                        // a reply that does not parse leaves the next-sync time alone, so the
                        // next visit tries again.
                        if (result != null && result.getHeaders().code() == 200) {
                            String s = result.getResult();
                            Log.v("result", s);
                            GrammarCatLessonDao catLessonDao = daoSession.getGrammarCatLessonDao();
                            try {
                                JSONArray lessonArray = new JSONArray(s);
                                int length = lessonArray.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject jsonObject = lessonArray.getJSONObject(i);
                                    GrammarLesson lesson;
                                    // Reuses the stored row when the id exists, so fields the
                                    // reply does not carry, such as the liked flag, keep their
                                    // values. Otherwise a new entity is built.
                                    lesson = lessonDao.loadByRowId(jsonObject.getLong("id"));
                                    if (lessonDao.loadByRowId(jsonObject.getLong("id")) == null) {
                                        lesson = new GrammarLesson();
                                    }
                                    lesson.setId(jsonObject.getLong("id"));
                                    lesson.setTitle(jsonObject.getString("title"));
                                    lesson.setThumbnail(jsonObject.getString("intro_img"));
                                    lesson.setContent(jsonObject.getString("content"));
                                    lesson.setNumb_liked(jsonObject.getInt("vote"));
                                    lesson.setPublished(jsonObject.getInt("published"));
                                    try {
                                        // date_edit is parsed in the device's default time zone.
                                        // If parsing fails, updated_at keeps its previous value
                                        // and the lesson is still saved.
                                        lesson.setUpdated_at(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonObject.getString("date_edit")));
                                    } catch (ParseException e2) {
                                        e2.printStackTrace();
                                    }
                                    // Inserts or updates depending on whether this id is already
                                    // stored.
                                    if (lessonDao.loadByRowId(lesson.getId()) == null) {
                                        lessonDao.insert(lesson);
                                    } else {
                                        lessonDao.update(lesson);
                                    }
                                    // Adds the category-lesson link only when no row pairs this
                                    // category with this lesson, so repeated syncs add no
                                    // duplicates. A lesson already linked to other categories
                                    // gains one more link.
                                    if (catLessonDao.queryBuilder().where(GrammarCatLessonDao.Properties.CatId.eq(cat.getId())).where(GrammarCatLessonDao.Properties.LessonId.eq(lesson.getId())).list().size() == 0) {
                                        GrammarCatLesson catLesson = new GrammarCatLesson();
                                        catLesson.setCatId(cat.getId());
                                        catLesson.setLessonId(lesson.getId());
                                        catLessonDao.insert(catLesson);
                                    }
                                }
                                // Next sync is two days ahead: 24 * 3600 * 1000 * 2 = 172,800,000
                                // ms, which fits in an int before it is added to the long time. It
                                // is set only after every element is parsed. A JSONException
                                // midway keeps the rows saved so far but leaves the timer
                                // unchanged.
                                helper.setLongPref("nextSyncGrammarLessons_"+cat_id, System.currentTimeMillis() + 24 * 3600 * 1000 * 2);
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                            // This refresh runs even after a JSONException, so whatever was saved
                            // before the error is shown.
                            lessons.clear();
                            cat.resetLessons();
                            lessons.addAll(cat.getLessons());
                            adapter.notifyDataSetChanged();
                            if (lessons != null && lessons.size() > 0) {
                                noData.setVisibility(View.GONE);
                                lv.setVisibility(View.VISIBLE);
                            } else {
                                noData.setVisibility(View.VISIBLE);
                            }
                        }
                        // Dismissed in every outcome, including a failed request, so the spinner
                        // never stays up.
                        progress.dismiss();
                    }
                });
    }

    /**
     * Flips the lesson's liked flag in memory and sends vote 1 (liked) or 0 (unliked). The flag is
     * only written to the database after a 200 reply; any other outcome flips it back. Returns true
     * when the request was sent and false when offline.
     */
    public boolean setVote(final Long postId, final ImageView imgLike, final TextView numbVote) {
        if (helper.isInternetConnected()) {
            // Loads the lesson by id. The same object is then flipped, sent and later saved or
            // flipped back in the callback.
            final GrammarLesson lesson = lessonDao.loadByRowId(postId);
            lesson.setLiked(!lesson.getLiked());
            String vote = "0";
            if (lesson.getLiked()) {
                vote = "1";
            }
            Log.v("link", AppConfig.SERVER_LINK + "/vote?id=" + lesson.getId() + "&vote=" + vote);
            Ion.with(ListGrammarLessonsActivity.this)
                    .load(AppConfig.SERVER_LINK + "/vote?id=" + lesson.getId() + "&vote=" + vote)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            if (result != null && result.getHeaders().code()==200) {
                                if (lesson.getLiked()) {
                                    imgLike.setImageResource(R.drawable.ic_action_favorite);
                                } else {
                                    imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
                                }
                                // The reply body is read as the lesson's new total vote count. It
                                // is shown in the passed-in TextView and stored in the same update
                                // as the liked flag.
                                numbVote.setText(result.getResult().toString());
                                lesson.setNumb_liked(Integer.valueOf(result.getResult().toString()));
                                lessonDao.update(lesson);
                                if (lesson.getLiked()) {
                                    if (lesson.getNumb_liked() > 1) {
                                        // Example: a reply of 5 after liking gives "You and 4
                                        // others…", and a reply of 1 gives the first-one message.
                                        helper.toast("You and " + (lesson.getNumb_liked() - 1) + " others like this this lesson!");
                                    } else {
                                        helper.toast("You are the first one like this lesson!");
                                    }
                                } else {
                                    helper.toast("This lesson is removed from your favorites!");
                                }
                            } else {
                                // Only the in-memory flag is restored. The icon and count views
                                // change only on a 200 reply, so there is nothing else to undo.
                                lesson.setLiked(!lesson.getLiked());
                            }
                        }
                    });
            // true means only that the request was started; its outcome arrives later in the
            // callback.
            return true;
        } else {
            helper.toast("Please connect to internet to vote this lesson!");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_screen, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.search).getActionView();
        // Links the search view to the searchable configuration registered for this activity, with
        // a submit button shown.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setSubmitButtonEnabled(true);
        // Favorites mode has no category to fetch, so the sync item is hidden there.
        if (cat_id == 0) {
            menu.findItem(R.id.sync).setVisible(false);
        }
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                helper.share(getString(R.string.share_app_title), getString(R.string.share_app_content));
                return true;
            case R.id.sync:
                // Forces a sync whatever the two-day timer says, though it still does nothing when
                // offline.
                _synclessons(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
