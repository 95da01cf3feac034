package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.PicVocCat;
import com.talronex.learn.english.listening.view.PicVocCatItemView;

import java.util.List;

/**
 * One PicVocCatItemView per picture-vocabulary category. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged.
 */
public class PicVocCatListViewAdapter extends ItemListAdapter<PicVocCat> {

    public PicVocCatListViewAdapter(Context context, List<PicVocCat> cats) {
        super(context, cats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicVocCatItemView view = convertView instanceof PicVocCatItemView ? (PicVocCatItemView) convertView : new PicVocCatItemView(mContext);
        view.setCat(items.get(position));
        return view;
    }
}
