package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.view.IdiomItemView;

import java.util.List;

/**
 * One IdiomItemView per idiom. It keeps the list it is given: the screen refills that list and
 * calls notifyDataSetChanged. A like tap calls the screen, so the context is that screen.
 */
public class IdiomListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<Idiom> idioms;

    public IdiomListViewAdapter(Context context, List<Idiom> idioms) {
        mContext = context;
        this.idioms = idioms;
    }

    @Override
    public int getCount() {
        return idioms.size();
    }

    @Override
    public Object getItem(int position) {
        return idioms.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IdiomItemView view = convertView instanceof IdiomItemView ? (IdiomItemView) convertView : new IdiomItemView(mContext);
        view.setLesson(idioms.get(position));
        return view;
    }
}
