package com.talronex.learn.english.listening.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.view.ListeningDialogItemView;

import java.util.List;

/**
 * One ListeningDialogItemView per listening dialog. It keeps the list it is given: the screen
 * refills that list and calls notifyDataSetChanged. A like tap calls the screen, so the context is
 * that screen.
 */
public class ListeningDialogListViewAdapter extends ItemListAdapter<ListeningDialog> {

    public ListeningDialogListViewAdapter(Context context, List<ListeningDialog> dialogs) {
        super(context, dialogs);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListeningDialogItemView view = convertView instanceof ListeningDialogItemView ? (ListeningDialogItemView) convertView : new ListeningDialogItemView(mContext);
        view.setLesson(items.get(position));
        return view;
    }
}
