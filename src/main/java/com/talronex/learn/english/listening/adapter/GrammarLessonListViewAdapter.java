package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.GrammarLesson;
import com.talronex.learn.english.listening.view.GrammarLessonItemView;

import java.util.List;

/**
 * One GrammarLessonItemView per grammar lesson. It keeps the list it is given: the screen refills
 * that list and calls notifyDataSetChanged. A like tap calls the screen, so the context is that
 * screen.
 */
public class GrammarLessonListViewAdapter extends ItemListAdapter<GrammarLesson> {

    public GrammarLessonListViewAdapter(Context context, List<GrammarLesson> lessons) {
        super(context, lessons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammarLessonItemView view = convertView instanceof GrammarLessonItemView ? (GrammarLessonItemView) convertView : new GrammarLessonItemView(mContext);
        view.setLesson(items.get(position));
        return view;
    }
}
