package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.view.GrammarCatItemView;

import java.util.List;

/**
 * One GrammarCatItemView per grammar category. It keeps the list it is given: the screen refills
 * that list and calls notifyDataSetChanged.
 */
public class GrammarCatListViewAdapter extends ItemListAdapter<GrammarCat> {

    public GrammarCatListViewAdapter(Context context, List<GrammarCat> cats) {
        super(context, cats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammarCatItemView view = convertView instanceof GrammarCatItemView ? (GrammarCatItemView) convertView : new GrammarCatItemView(mContext);
        view.setCat(items.get(position));
        return view;
    }
}
