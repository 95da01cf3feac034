package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.IdiomCat;
import com.talronex.learn.english.listening.view.IdiomCatItemView;

import java.util.List;

/**
 * One IdiomCatItemView per idiom category. It keeps the list it is given: the screen refills that
 * list and calls notifyDataSetChanged.
 */
public class IdiomCatListViewAdapter extends ItemListAdapter<IdiomCat> {

    public IdiomCatListViewAdapter(Context context, List<IdiomCat> cats) {
        super(context, cats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdiomCatItemView view = convertView instanceof IdiomCatItemView ? (IdiomCatItemView) convertView : new IdiomCatItemView(mContext);
        view.setCat(items.get(position));
        return view;
    }
}
