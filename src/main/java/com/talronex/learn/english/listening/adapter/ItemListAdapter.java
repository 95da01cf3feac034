package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter over the list it is given: the screen refills that same list and calls
 * notifyDataSetChanged. Subclasses make each row's view.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> items;

    public ItemListAdapter(Context context, List<T> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
