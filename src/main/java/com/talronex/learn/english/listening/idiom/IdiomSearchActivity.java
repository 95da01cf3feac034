/*
 * Searches idioms by text and lists the matches sorted alphabetically, ignoring case. onCreate
 * routes on the intent action: a VIEW intent from a search suggestion is forwarded to
 * IdiomDetailActivity with the same data URI and this activity finishes, while a SEARCH intent
 * starts a CursorLoader on SearchIdiomContentProvider with the query as its selection argument.
 * onLoadFinished turns the rows into Idiom objects in vocs, which item clicks index into to open
 * the detail screen. Once an adapter exists, onResume runs the search again straight against the
 * app's database, so changes such as likes made on the detail screen show on return.
 */
package com.talronex.learn.english.listening.idiom;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.adapter.IdiomListViewAdapter;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.provider.SearchIdiomContentProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class IdiomSearchActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>  {

    IdiomListViewAdapter mAdapter;
    ListView mLVIdioms;
    private String query;
    /**
     * Current results in display order; list positions index into it, so it is always replaced
     * together with the adapter.
     */
    ArrayList<Idiom> vocs;
    TrungstormsixHelper helper;
    TextView tvSearching;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_search);
        helper=new TrungstormsixHelper(this);

        mLVIdioms = (ListView) findViewById(R.id.lv_words);
        tvSearching = (TextView) findViewById(R.id.searching);

        mLVIdioms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent wordIntent = new Intent(getApplicationContext(), IdiomDetailActivity.class);
                // The detail screen gets the idiom both as a content URI ending in its id and as
                // the "idiom_id" extra.
                wordIntent.setData(Uri.withAppendedPath(SearchIdiomContentProvider.CONTENT_URI, String.valueOf(vocs.get(position).getId())));
                wordIntent.putExtra("idiom_id", vocs.get(position).getId());
                startActivity(wordIntent);
            }
        });
        Intent intent = getIntent();
        String action = intent.getAction();
        // The launching intent must carry an action, since equals is called on it directly; any
        // action other than VIEW or SEARCH leaves the list empty.
        if (action.equals(Intent.ACTION_VIEW)) {
            // User has clicked search suggestion
            // Open the idiom detail with its data
            Intent detailIntent = new Intent(this, IdiomDetailActivity.class);
            detailIntent.setData(getIntent().getData());
            startActivity(detailIntent);
            // finish this activity
            finish();
        } else if (action.equals(Intent.ACTION_SEARCH)) {
            // User has submitted a search
            // Get the query
            query = intent.getStringExtra(SearchManager.QUERY);
            // Kept in a field because onResume builds its LIKE pattern from it.
            doSearch(query);
        }

    }


    private void doSearch(String query) {

        // Start search
        Bundle data = new Bundle();
        data.putString("query", query);

        // initLoader reuses an existing loader with id 1 instead of restarting it, so the bundle
        // only matters when the loader is first created.
        getSupportLoaderManager().initLoader(1, data, this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();

        // Binds the SearchView to the searchable configuration declared for this component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return super.onCreateOptionsMenu(menu);
    }
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The search item is handled by its action view; returning true only consumes the
            // click.
            case R.id.search:

                return true;
            case R.id.share:
                helper.share(getResources().getString(R.string.share_app_title), getString(R.string.share_app_content));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Provide query statement
        Uri uri = SearchIdiomContentProvider.CONTENT_URI;
        // The selection is null and the query travels only as the single selection argument, so
        // the provider decides how it is matched.
        return new CursorLoader(getBaseContext(), uri, null, null, new String[]{bundle.getString("query")}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Columns are read by index: 0 is the id, 1 the idiom text, 2 the like count and 3 the
        // liked flag, stored as 0 or 1.
        data.moveToFirst();
        vocs = new ArrayList<>();
        while (!data.isAfterLast()) {
            Idiom idiom = new Idiom();
            idiom.setId(data.getLong(0));
            idiom.setIdiom(data.getString(1));
            idiom.setNumb_liked(data.getInt(2));
            idiom.setLiked(data.getInt(3) != 0);
            vocs.add(idiom);
            data.moveToNext();
        }
        // Display order is set here, not by the cursor: "Bite the bullet" comes before "break a
        // leg" because 'i' sorts before 'r' once case is ignored.
        Collections.sort(vocs, new Comparator<Idiom>() {
            @Override public int compare(Idiom p1, Idiom p2) {
                return p1.getIdiom().compareToIgnoreCase(p2.getIdiom()); // Ascending
            }

        });
        mAdapter = new IdiomListViewAdapter (this, vocs);
        Log.v("resume","do search"+query);
        mLVIdioms.setAdapter(mAdapter);
        // The empty-result message is shown only when nothing matched; otherwise it is hidden.
        if(vocs.size()==0) {
            tvSearching.setVisibility(View.VISIBLE);
            tvSearching.setText("Can not found the vocabulary you requested. :(");
        }
        else tvSearching.setVisibility(View.GONE);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only runs after a first load has finished. It re-runs the search directly on the
        // database, with the same columns and order as the loader's rows.
        if(mAdapter!=null) {
            // The query is wrapped for a substring match: "cat" becomes "%cat%", which matches
            // "let the cat out of the bag".
            String[] args = {"%" + query + "%"};
            Cursor data = ((App) getApplication()).getDaoSession().getDatabase()
                    .rawQuery("Select " + IdiomDao.Properties.Id.columnName + ", "+ IdiomDao.Properties.Idiom.columnName +
                                    ", " + IdiomDao.Properties.Numb_liked.columnName + ", " + IdiomDao.Properties.Liked.columnName +
                                    " from IDIOM where " + IdiomDao.Properties.Idiom.columnName + " like ?",
                            args);
            data.moveToFirst();
            vocs = new ArrayList<>();
            while (!data.isAfterLast()) {
                Idiom idiom = new Idiom();
                idiom.setId(data.getLong(0));
                idiom.setIdiom(data.getString(1));
                idiom.setNumb_liked(data.getInt(2));
                idiom.setLiked(data.getInt(3) != 0);
                vocs.add(idiom);
                data.moveToNext();
            }
            // This cursor comes from rawQuery rather than a loader, so it is closed here once
            // copied.
            data.close();
            // Same ordering as onLoadFinished, so positions in the rebuilt list line up with what
            // the user sees.
            Collections.sort(vocs, (p1, p2) -> p1.getIdiom().compareToIgnoreCase(p2.getIdiom()));
            mAdapter = new IdiomListViewAdapter(this, vocs);
            mLVIdioms.setAdapter(mAdapter);
            if (vocs.size() == 0) {
                tvSearching.setVisibility(View.VISIBLE);
                tvSearching.setText("Can not found the idiom you requested. :(");
            } else tvSearching.setVisibility(View.GONE);
        }
    }
}
