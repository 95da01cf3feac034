package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.view.PicVocVocItemView;

import java.util.List;

/**
 * One PicVocVocItemView per picture-vocabulary word. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged. A like tap calls the screen, so the context is
 * that screen.
 */
public class PicVocVocListViewAdapter extends ItemListAdapter<PicVocVoc> {

    public PicVocVocListViewAdapter(Context context, List<PicVocVoc> vocs) {
        super(context, vocs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicVocVocItemView view = convertView instanceof PicVocVocItemView ? (PicVocVocItemView) convertView : new PicVocVocItemView(mContext);
        view.setLesson(items.get(position));
        return view;
    }
}
