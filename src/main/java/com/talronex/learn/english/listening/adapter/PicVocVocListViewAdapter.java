package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.PicVocVoc;
import com.talronex.learn.english.listening.view.PicVocVocItemView;

import java.util.List;

/**
 * One PicVocVocItemView per picture-vocabulary word. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged. A like tap calls the screen, so the context is
 * that screen.
 */
public class PicVocVocListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<PicVocVoc> vocs;

    public PicVocVocListViewAdapter(Context context, List<PicVocVoc> vocs) {
        mContext = context;
        this.vocs = vocs;
    }

    @Override
    public int getCount() {
        return vocs.size();
    }

    @Override
    public Object getItem(int position) {
        return vocs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicVocVocItemView view = convertView instanceof PicVocVocItemView ? (PicVocVocItemView) convertView : new PicVocVocItemView(mContext);
        view.setLesson(vocs.get(position));
        return view;
    }
}
