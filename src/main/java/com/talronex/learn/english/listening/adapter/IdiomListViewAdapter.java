package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.view.IdiomItemView;

import java.util.List;

/**
 * One IdiomItemView per idiom. It keeps the list it is given: the screen refills that list and
 * calls notifyDataSetChanged. A like tap calls the screen, so the context is that screen.
 */
public class IdiomListViewAdapter extends ItemListAdapter<Idiom> {

    public IdiomListViewAdapter(Context context, List<Idiom> idioms) {
        super(context, idioms);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdiomItemView view = convertView instanceof IdiomItemView ? (IdiomItemView) convertView : new IdiomItemView(mContext);
        view.setLesson(items.get(position));
        return view;
    }
}
