package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.view.ListeningCatItemView;

import java.util.List;

/**
 * One ListeningCatItemView per listening category. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged.
 */
public class ListeningCatListViewAdapter extends ItemListAdapter<ListeningCat> {

    public ListeningCatListViewAdapter(Context context, List<ListeningCat> cats) {
        super(context, cats);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListeningCatItemView view = convertView instanceof ListeningCatItemView ? (ListeningCatItemView) convertView : new ListeningCatItemView(mContext);
        view.setCat(items.get(position));
        return view;
    }
}
