package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.view.GrammarCatItemView;

import java.util.List;

/**
 * One GrammarCatItemView per grammar category. It keeps the list it is given: the screen refills
 * that list and calls notifyDataSetChanged.
 */
public class GrammarCatListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<GrammarCat> cats;

    public GrammarCatListViewAdapter(Context context, List<GrammarCat> cats) {
        mContext = context;
        this.cats = cats;
    }

    @Override
    public int getCount() {
        return cats.size();
    }

    @Override
    public Object getItem(int position) {
        return cats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammarCatItemView view = convertView instanceof GrammarCatItemView ? (GrammarCatItemView) convertView : new GrammarCatItemView(mContext);
        view.setCat(cats.get(position));
        return view;
    }
}
