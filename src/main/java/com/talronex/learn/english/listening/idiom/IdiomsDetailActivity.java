/*
 * Hosts a swipeable pager of IdiomDetailFragment pages, one per idiom, with tabs numbered from 1.
 * The idioms come from the category named by the "cat_id" extra, or when that is 0 from all liked
 * idioms, most-liked first; fragments fetch theirs through getLesson by pager index, so lessons
 * must be loaded before the adapter is set. The activity also serves fragment callbacks: setVote
 * sends a like toggle to the server and stores the count it returns, and loadFragmentBanner hides
 * ad slots. Scrolling records the page index in a preference keyed by category, and the floating
 * button steps to the next page, wrapping to the first.
 */
package com.talronex.learn.english.listening.idiom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.DaoSession;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomCat;
import com.talronex.learn.english.listening.entities.IdiomCatDao;
import com.talronex.learn.english.listening.entities.IdiomDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import java.util.List;
import java.util.Random;

public class IdiomsDetailActivity extends AppCompatActivity {
    FloatingActionButton fab;
    private ViewPager mViewPager;
    FragmentPagerItemAdapter adapter;
    FragmentPagerItems.Creator creator;
    private List<Idiom> lessons;
    App app;
    /**
     * Current page index, first taken from the "position" extra and then refreshed from the pager
     * on scroll; the floating button reads it.
     */
    int position = 0;
    int page=0;
    SmartTabLayout viewPagerTab;
    public TrungstormsixHelper helper;
    long cat_id;
    IdiomCat cat;
    DaoSession daoSession;
    IdiomCatDao catDao;
    IdiomDao vocDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idiom_detail);
        helper=new TrungstormsixHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.setTitle("Idiom");
        final Intent i=  getIntent();
        // Without the extra the first category is used; a value of 0 selects the liked list.
        cat_id = i.getLongExtra("cat_id",1);
        position = i.getIntExtra("position",0);
        page = i.getIntExtra("page",0) ;
        String title=i.getStringExtra("title");
        if(title!=null && title.length()>0) this.setTitle(title );
        app = (App) getApplication();
        app.loadAdmobInterstitialAd();
        daoSession = app.getDaoSession();
        catDao = daoSession.getIdiomCatDao();
        vocDao = daoSession.getIdiomDao();
        if (cat_id != 0) {
            cat = catDao.loadByRowId(cat_id);
            // For an unknown category onCreate returns before the pager is built, so no pages are
            // shown.
            if (cat == null) return;
            this.setTitle(cat.getTitle() + " - English Idiom");
            lessons=cat.getIdioms();
        } else lessons = vocDao.queryBuilder().where(IdiomDao.Properties.Liked.eq(true)).orderDesc(IdiomDao.Properties.Numb_liked).list();
        creator = FragmentPagerItems.with(this);
        // Pages go into this local creator, which shadows the field of the same name.
        FragmentPagerItems.Creator creator = FragmentPagerItems.with(this);
        int i1 = 1;
        // Tab titles are numbered from 1: the third idiom "Break a leg" gets the tab "3. Break a
        // leg".
        for (Idiom lesson : lessons)
            creator.add(i1++ + ". " + lesson.getIdiom(), IdiomDetailFragment.class);

        adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        viewPagerTab = (SmartTabLayout) findViewById(R.id.viewpagertab);
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(adapter);
        viewPagerTab.setViewPager(mViewPager);
        viewPagerTab.setVisibility(View.VISIBLE);
        mViewPager.setCurrentItem(position);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go to the next idiom, or back to the first one after the last
                if (position < lessons.size() - 1)
                    mViewPager.setCurrentItem(position + 1);
                else
                    mViewPager.setCurrentItem(0);
            }
        });

        fab.setImageResource(R.drawable.ic_left_arrow);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // This method will be invoked when a new page becomes selected.
            @Override
            public void onPageSelected(int position) {

            }

            // This method will be invoked when the current page is scrolled
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // onPageScrolled fires many times during a swipe, so the position is recorded on
                // every scroll step, not only once a page settles.
                setPosition(position);
            }

            // Called when the scroll state changes:
            // SCROLL_STATE_IDLE, SCROLL_STATE_DRAGGING, SCROLL_STATE_SETTLING
            @Override
            public void onPageScrollStateChanged(int state) { }

        });

        // Shown only when the helper allows a popup and nextInt(100) falls in 0 to 9, which is 10
        // of 100 values, about one open in ten; the helper then schedules the next allowed time.
        if(helper.isShowPopup()&&new Random().nextInt(100)<10){
            app.showAdmobInterstitialAd(this, helper);
            helper.setNextShowAd();
        }
    }

    public Idiom getLesson(int position) {
        // No bounds check: position must lie between 0 and lessons.size() minus 1.
        return lessons.get(position);
    }


    public void setPosition(int position) {
        // The preference key includes the category: cat_id 5 stores under "scrollIdiomIdiom5". The
        // stored value is the scroll callback's argument, while the field takes the pager's
        // current item.
        helper.setIntPref("scrollIdiomIdiom" + cat_id, position);
        this.position = mViewPager.getCurrentItem();
    }
    public int getPosition() {
        return mViewPager.getCurrentItem();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
    /**
     * Flips the liked flag in memory first, then sends vote "1" if the idiom is now liked and "0"
     * if not. Returns true when a request was sent and false when offline, in which case nothing
     * changes.
     */
    public boolean setVote(Long id, final ImageView imgLike) {
        if (helper.isInternetConnected()) {
            // The idiom is loaded again by id from the DAO, so the update below writes the flipped
            // flag together with the new count.
            final Idiom lesson = vocDao.loadByRowId(id);
            lesson.setLiked(!lesson.getLiked());
            String vote = "0";
            if (lesson.getLiked()) vote = "1";
            Log.v("link",AppConfig.SERVER_IDIOM_LINK+ "/vote?id="
                    + lesson.getId() + "&vote=" + vote);
            Ion.with(this)
                    .load(AppConfig.SERVER_IDIOM_LINK + "/vote?id="
                            + lesson.getId() + "&vote=" + vote)
                    .asString()
                    .withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e,
                                                Response<String> result) {
                            // On an error or a non-200 status, the icon and database are left
                            // untouched and the flag is flipped back.
                            if (result != null && result.getHeaders().code() == 200) {
                                if (lesson.getLiked())
                                    imgLike.setImageResource(R.drawable.ic_action_favorite);
                                else
                                    imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
                                // The response body is read as the new total like count and stored
                                // with the flipped flag.
                                lesson.setNumb_liked(Integer.valueOf(result.getResult().toString()));
                                vocDao.update(lesson);
                                if (lesson.getLiked()) {
                                    // The count includes this user: a total of 4 reads "You and 3
                                    // others like this...", while a total of 1 gives the "first
                                    // one" message.
                                    if (lesson.getNumb_liked() > 1)
                                        helper.toast("You and " + (lesson.getNumb_liked() - 1) + " others like this this vocabulary!");
                                    else
                                        helper.toast("You are the first one like this vocabulary!");
                                } else
                                    helper.toast("This vocabulary is removed from your favorites!");

                            } else {
                                lesson.setLiked(!lesson.getLiked());
                                helper.toast("Can not vote this idiom now, please try again!");
                            }
                        }
                    });
            return true;
        } else  {
            helper.toast("Please connect to internet to vote this vocabulary!");
            return false;
        }

    }
    public void loadFragmentBanner(LinearLayout layout) {
        // When ads may be shown the slot stays visible; nothing is loaded into it here.
        if(!helper.isShowAd())
            layout.setVisibility(View.GONE);
    }

}
