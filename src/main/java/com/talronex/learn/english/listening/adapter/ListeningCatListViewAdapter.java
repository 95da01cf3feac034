package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.ListeningCat;
import com.talronex.learn.english.listening.view.ListeningCatItemView;

import java.util.List;

/**
 * One ListeningCatItemView per listening category. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged.
 */
public class ListeningCatListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ListeningCat> cats;

    public ListeningCatListViewAdapter(Context context, List<ListeningCat> cats) {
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
        ListeningCatItemView view = convertView instanceof ListeningCatItemView ? (ListeningCatItemView) convertView : new ListeningCatItemView(mContext);
        view.setCat(cats.get(position));
        return view;
    }
}
