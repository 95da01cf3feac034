package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.view.ListeningDialogItemView;

import java.util.List;

/**
 * One ListeningDialogItemView per listening dialog. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged. A like tap calls the screen, so the context is
 * that screen.
 */
public class ListeningDialogListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ListeningDialog> dialogs;

    public ListeningDialogListViewAdapter(Context context, List<ListeningDialog> dialogs) {
        mContext = context;
        this.dialogs = dialogs;
    }

    @Override
    public int getCount() {
        return dialogs.size();
    }

    @Override
    public Object getItem(int position) {
        return dialogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListeningDialogItemView view = convertView instanceof ListeningDialogItemView ? (ListeningDialogItemView) convertView : new ListeningDialogItemView(mContext);
        view.setLesson(dialogs.get(position));
        return view;
    }
}
