package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.IdiomCat;
import com.talronex.learn.english.listening.view.IdiomCatItemView;

import java.util.List;

/**
 * One IdiomCatItemView per idiom category. It keeps the list it is given: the screen refills that
 * list and calls notifyDataSetChanged.
 */
public class IdiomCatListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<IdiomCat> cats;

    public IdiomCatListViewAdapter(Context context, List<IdiomCat> cats) {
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
        IdiomCatItemView view = convertView instanceof IdiomCatItemView ? (IdiomCatItemView) convertView : new IdiomCatItemView(mContext);
        view.setCat(cats.get(position));
        return view;
    }
}
