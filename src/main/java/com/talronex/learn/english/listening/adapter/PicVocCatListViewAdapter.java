package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.PicVocCat;
import com.talronex.learn.english.listening.view.PicVocCatItemView;

import java.util.List;

/**
 * One PicVocCatItemView per picture-vocabulary category. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged.
 */
public class PicVocCatListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<PicVocCat> cats;

    public PicVocCatListViewAdapter(Context context, List<PicVocCat> cats) {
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
        PicVocCatItemView view = convertView instanceof PicVocCatItemView ? (PicVocCatItemView) convertView : new PicVocCatItemView(mContext);
        view.setCat(cats.get(position));
        return view;
    }
}
