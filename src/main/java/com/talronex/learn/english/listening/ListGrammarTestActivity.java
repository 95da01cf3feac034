/*
 * Shows a category's grammar tests as numbered pages and opens GrammarTestByCatActivity for the
 * chosen page. _getTests runs from onCreate and from a tap on the no-data label. It asks the
 * server for the category's question count, turns that into a page count at 15 questions per page,
 * and gives it to the adapter. A count of zero starts a test built from saved settings instead.
 * The field page holds the page count and decides whether onResume refreshes the list.
 */
package com.talronex.learn.english.listening;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.adapter.GrammarTestListViewAdapter;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.entities.GrammarCatDao;
import com.talronex.learn.english.listening.entities.GrammarLessonDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class ListGrammarTestActivity extends AppCompatActivity {
    TrungstormsixHelper helper;
    GrammarLessonDao lessonDao;
    DaoSession daoSession;
    Long cat_id;
    GrammarCat cat;
    ListView lv;
    /**
     * Number of pages; stays 0 until the count request succeeds.
     */
    int page = 0;
    private GrammarTestListViewAdapter adapter = null;
    SearchView searchView;
    MenuItem searchMenuItem;
    GrammarCatDao catDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        helper = new TrungstormsixHelper(ListGrammarTestActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_tests);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(ListGrammarTestActivity.this);
        cat_id = getIntent().getLongExtra("cat_id", 1);
        daoSession = ((App) getApplication()).getDaoSession();
        lessonDao = daoSession.getGrammarLessonDao();
        catDao = daoSession.getGrammarCatDao();
        // The category row must be stored. Its title names the screen and the adapter is given the
        // entity.
        cat = catDao.loadByRowId(cat_id);
        this.setTitle("Grammar Test - " + cat.getTitle());
        lv = findViewById(R.id.listTests);

        // Built with zero pages, so the list stays empty until the count arrives.
        adapter = new GrammarTestListViewAdapter(ListGrammarTestActivity.this, page);
        adapter.setCat(cat);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent goToTestByCatActivity = new Intent(ListGrammarTestActivity.this, GrammarTestByCatActivity.class);
                goToTestByCatActivity.putExtra("cat_id", cat_id);
                // The tapped row position is passed on as the page index.
                goToTestByCatActivity.putExtra("position", position);
                startActivity(goToTestByCatActivity);
            }
        });
        _getTests();
        if (helper.isShowAd()) {
            ((App)getApplication())._loadBanner(this, helper);
        }

    }

    /**
     * Public with a View parameter so a layout can bind it as a click handler, here the retry on
     * the no-data label.
     */
    public void loadTests(View view) {
        _getTests();
    }

    private void _getTests() {
        // Both the list and the no-data label are hidden while loading. When offline this shows
        // the no-data label, whose tap loads again.
        lv.setVisibility(View.GONE);
        findViewById(R.id.noData).setVisibility(View.GONE);
        if (helper.isInternetConnected()) {
        } else {
            findViewById(R.id.noData).setVisibility(View.VISIBLE);
            return;
        }
        // The reply body is parsed as one integer, the category's question count.
        Ion.with(ListGrammarTestActivity.this)
                .load(AppConfig.server("http://apps.example/api/grammar/numb-cat-questions/" + cat_id))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        if (result != null && result.getHeaders().code()==200) {
                            lv.setVisibility(View.VISIBLE);
                            int s = Integer.valueOf(result.getResult());
                            if (s == 0) {
                                RandomTest();
                            } else {
                                // 15 questions per page
                                page = (int) Math.ceil(s / 15.0);
                                adapter.setCount(page);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // A failed request or any other status shows the no-data label, so the
                            // user can try again.
                            findViewById(R.id.noData).setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    protected void onResume() {
        // Refreshes only once the page count is known, so page rows are redrawn on return from a
        // test.
        if (page > 0) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    protected void onStart() {
        super.onStart();
    }

    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        super.onPause();
    }

    public void finish() {
        super.finish();
    }
    /**
     * Starts a test from saved preferences: the question count defaults to 25, and category and
     * level default to 0. Unlike the page taps, it passes no cat_id.
     */
    public void RandomTest() {
        Intent goToTestByCatActivity = new Intent(ListGrammarTestActivity.this, GrammarTestByCatActivity.class);
        goToTestByCatActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int number = helper.getIntPref("testnumber",25);
        int category = helper.getIntPref("category",0);
        int level = helper.getIntPref("level",0);
        goToTestByCatActivity.putExtra("number", number);
        goToTestByCatActivity.putExtra("category", category);
        goToTestByCatActivity.putExtra("level", level);
        startActivity(goToTestByCatActivity);
    }
}
