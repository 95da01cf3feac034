/*
 * Shows one listening dialog row: setLesson sets the title, an icon showing the dialog's state
 * (passed, audio saved on the device, or neither), and the like icon and count. A tap on the like
 * icon is handed to ListListeningDialogsActivity.setVote along with the dialog id and both views,
 * which then update the row.
 */
package com.talronex.learn.english.listening.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.ListeningDialog;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.talronex.learn.english.listening.listening.ListListeningDialogsActivity;

import java.io.File;

public class ListeningDialogItemView extends RelativeLayout {

	/**
	 * The click handler casts this to ListListeningDialogsActivity, so the row has to be created
	 * with that activity as its context.
	 */
	Context mContext;
	public ListeningDialogItemView(Context context){
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.listening_item_list_dialogs, this,true);
	}
	
	public ListeningDialogItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.listening_item_list_dialogs, this,true);
	}

	public void setLesson(final ListeningDialog lesson){
		((TextView)findViewById(R.id.lessonTitle)).setText(Html.fromHtml(lesson.getTitle()));
		
		// icon shows passed, downloaded or not yet downloaded
		ImageView img=  (ImageView)findViewById(R.id.lessonImg);
		String filename = lesson.getAudio();
		// The local path is the app's file directory plus the dialog's audio file name. It is
		// checked with File.exists on each call, on the calling thread.
		String localFile = TrungstormsixHelper.getFileDir(mContext) + "/" + filename;
		// A published value of 2 is checked first, so a passed dialog shows the passed icon even
		// if its audio has been downloaded.
		if(lesson.getPublished()==2){
			
	    	img.setImageResource(R.drawable.ic_listening_passed);
	    }else if(new File(localFile).exists()){
	    	img.setImageResource(R.drawable.ic_listening_downloaded);
	    }else {
	    	img.setImageResource(R.drawable.ic_listening);
	    }
		
	    final ImageView like = (ImageView) findViewById(R.id.imgGrmLike);
		setLike(like,	lesson.getLiked());
		
		final TextView numbLike = (TextView) findViewById(R.id.tvNumbLike);
			numbLike.setText(lesson.getNumb_liked() +" ");
		// The listener is replaced on each call, so a tap always votes for the dialog most
		// recently set on this view.
		like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ListListeningDialogsActivity) mContext).setVote(lesson.getId(), like, numbLike);
			}
		});
	    
	}
	
	/**
	 * Shows a filled heart when liked and an outline heart otherwise.
	 */
	private void setLike(ImageView imgLike, boolean liked) {
		if (liked) {
			imgLike.setImageResource(R.drawable.ic_action_favorite);
		} else {
			imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
		}
	}
	
}
