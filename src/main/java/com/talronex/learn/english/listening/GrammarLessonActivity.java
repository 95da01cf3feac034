package com.talronex.learn.english.listening;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talronex.learn.english.listening.entities.GrammarLesson;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

/**
 * One grammar lesson ("lesson_id", a long): its title and HTML content; a tapped word opens the
 * dictionary dialog. A test's article link also passes the lesson's "title".
 */
public class GrammarLessonActivity extends AppCompatActivity implements TranslateWordListenner {

    TrungstormsixHelper helper;
    GrammarLesson lesson;
    DictionaryDialogGlobe dicDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grammar_lesson_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        helper = new TrungstormsixHelper(this);
        setTitle("English Grammar");
        String title = getIntent().getStringExtra("title");
        if (title != null) setTitle(title);
        lesson = ((App) getApplication()).getDaoSession().getGrammarLessonDao()
                .load(getIntent().getLongExtra("lesson_id", 0));
        // A lesson that is not stored yet (a test's link before its category is synced) shows the
        // title alone.
        if (lesson != null) {
            setTitle(lesson.getTitle() + " - English Grammar");
            ((TextView) findViewById(R.id.lessonTitle)).setText(lesson.getTitle());
            TextView content = findViewById(R.id.lessonContent);
            content.setText(Html.fromHtml(lesson.getContent()));
            CustomSpanWordUtils.init(content, this);
        }
        dicDialog = new DictionaryDialogGlobe(this);
        if (helper.isShowAd()) {
            ((App) getApplication())._loadBanner(this, helper);
        }
    }

    @Override
    public void translateWord(String word) {
        dicDialog.translate(word);
    }
}
