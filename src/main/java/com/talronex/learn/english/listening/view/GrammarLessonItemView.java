/*
 * Shows one grammar lesson row: the constructor inflates the lesson layout, and setLesson fills
 * the title, the like icon and the like count. A tap on the icon is handed to the hosting list
 * activity's setVote, which gets the lesson id and both views so it can update them. This view
 * keeps no vote state of its own.
 */
package com.talronex.learn.english.listening.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.learn.english.listening.ListGrammarLessonsActivity;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.GrammarLesson;

public class GrammarLessonItemView extends RelativeLayout {

	/**
	 * The click handler casts this to ListGrammarLessonsActivity, so the view has to be created
	 * with that activity as its context, or a tap throws ClassCastException.
	 */
	Context mContext;

	public GrammarLessonItemView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.item_list_grammar_lessons, this, true);
	}

	public GrammarLessonItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.item_list_grammar_lessons, this, true);
	}

	public void setLesson(final GrammarLesson lesson) {
		((TextView) findViewById(R.id.lessonTitle)).setText(Html.fromHtml(lesson
				.getTitle()));
		ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstBar);
		firstBar.setVisibility(View.VISIBLE);
		firstBar.setMax(0);
		firstBar.setProgress(1);

		
		// Declared final so the anonymous click listener can capture the icon and pass it on.
		final ImageView like = (ImageView) findViewById(R.id.imgGrmLike);
		setLike(like,	lesson.getLiked());
		
		final TextView numbLike = (TextView) findViewById(R.id.tvNumbLike);
			// Appending a space turns the int count into text, so 5 becomes "5 ".
			numbLike.setText(lesson.getNumb_liked() +" ");
		like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ListGrammarLessonsActivity) mContext).setVote(lesson.getId(), like, numbLike);
			}
		});
	}

	/**
	 * Shows a filled heart when liked is true and an outline heart otherwise.
	 */
	private void setLike(ImageView imgLike, boolean liked) {
		if (liked) {
			imgLike.setImageResource(R.drawable.ic_action_favorite);
		} else {
			imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
		}
	}
	/**
	 * The numbered variant sets only the "stt. title" text and the progress bar; it sets up no
	 * like icon or click handler.
	 */
	public void setLesson(GrammarLesson lesson, int stt) {
		((TextView) findViewById(R.id.lessonTitle)).setText(stt +". " + Html.fromHtml(lesson
				.getTitle()));
		ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstBar);
		firstBar.setVisibility(View.VISIBLE);
		firstBar.setMax(0);
		firstBar.setProgress(1);

	}
}
