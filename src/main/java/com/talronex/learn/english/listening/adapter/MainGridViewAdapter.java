package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The home grid: one centred text cell per section name.
 */
public class MainGridViewAdapter extends ItemListAdapter<String> {

    public MainGridViewAdapter(Context context, List<String> names) {
        super(context, names);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        cell.setGravity(Gravity.CENTER);
        cell.setMinHeight(200);
        cell.setTextSize(20);
        cell.setText(items.get(position));
        return cell;
    }
}
