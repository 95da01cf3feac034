package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The home grid: one centred text cell per section name.
 */
public class MainGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> names;

    public MainGridViewAdapter(Context context, List<String> names) {
        mContext = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(200);
        cell.setTextSize(20);
        cell.setText(names.get(position));
        return cell;
    }
}
