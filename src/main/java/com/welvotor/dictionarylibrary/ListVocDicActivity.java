/*
 * Shows saved dictionary words sorted A to Z in a ListView. The adapter wraps the words list
 * itself, so _loadWords refills that list in place and notifies the adapter. A tap passes the word
 * to DictionaryDialogGlobe, whose dismiss listener triggers a reload.
 */
package com.welvotor.dictionarylibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welvotor.dictionarylibrary.entities.Vocabulary;
import com.welvotor.dictionarylibrary.entities.VocabularyDao;
import com.welvotor.dictionarylibrary.listener.DismissListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The words saved from the dictionary dialog; a tap opens the dialog on the word. The list is
 * read again whenever the dialog closes, since the dialog can unsave the word.
 */
public class ListVocDicActivity extends AppCompatActivity {
    /**
     * The adapter keeps a reference to this list, so it is cleared and refilled, never replaced.
     */
    private final List<String> words = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private VocabularyDao vocabularyDao;
    private DictionaryDialogGlobe dicDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_voc_dic);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Word list");
        setSupportActionBar(toolbar);
        vocabularyDao = new DicApp(this).getDaoSession().getVocabularyDao();
        dicDialog = new DictionaryDialogGlobe(this);
        // Set before any translate call, so every dialog close reloads the list.
        dicDialog.setListener(new DismissListener() {
            @Override
            public void callback(String result) {
                _loadWords();
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, words);
        ListView lv = (ListView) findViewById(R.id.listWords);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes words directly, because the adapter's rows are this same list.
                dicDialog.translate(words.get(position));
            }
        });
        // Must run after the adapter is created, since _loadWords notifies it.
        _loadWords();
    }

    private void _loadWords() {
        words.clear();
        // Words are sorted ascending by the Word column.
        for (Vocabulary voc : vocabularyDao.queryBuilder().orderAsc(VocabularyDao.Properties.Word).list())
            words.add(voc.getWord());
        adapter.notifyDataSetChanged();
    }
}
