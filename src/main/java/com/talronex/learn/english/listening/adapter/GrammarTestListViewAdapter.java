package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.GrammarCat;
import com.talronex.learn.english.listening.helper.CommonHelper;
import com.talronex.learn.english.listening.view.GrammarTestItemView;

/**
 * One row per test page of a category. Row i shows "Test i+1" and the score that
 * GrammarTestByCatActivity stored under "cat_test_<catId>_<i>" (0 when not taken yet).
 */
public class GrammarTestListViewAdapter extends BaseAdapter {

    private Context mContext;
    private int count;
    private GrammarCat cat;

    public GrammarTestListViewAdapter(Context context, int count) {
        mContext = context;
        this.count = count;
    }

    public void setCat(GrammarCat cat) {
        this.cat = cat;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GrammarTestItemView view = convertView instanceof GrammarTestItemView ? (GrammarTestItemView) convertView : new GrammarTestItemView(mContext);
        view.setTest(new CommonHelper(mContext).getIntPref("cat_test_" + cat.getId() + "_" + position), "Test " + (position + 1));
        return view;
    }
}
