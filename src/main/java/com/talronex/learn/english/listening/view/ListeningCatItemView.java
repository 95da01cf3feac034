/*
 * Shows one listening category row. setCat sets the title, picks an icon from the category id, and
 * shows a lesson count and its divider only when the count is positive.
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
import com.talronex.learn.english.listening.entities.ListeningCat;

public class ListeningCatItemView extends RelativeLayout {

	/**
	 * The context given to the constructor, used to get the layout inflater.
	 */
	Context mContext;

	public ListeningCatItemView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates the category layout directly under this row so setCat can look up its views by
		// id.
		li.inflate(R.layout.listning_item_list_cat, this, true);
	}

	public ListeningCatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.listning_item_list_cat, this, true);
	}

	public void setCat(ListeningCat cat) {
		((TextView) findViewById(R.id.catTitle)).setText(Html.fromHtml(cat.getTitle()));

		ImageView img = (ImageView) findViewById(R.id.catImg);

		TextView numb_lesson = (TextView) findViewById(R.id.lessonCount);
		
		View divider = findViewById(R.id.divider);
		// id -1 is the word list entry, id 0 the favorites
		int lesson_count = 0;
		// For id -1, lesson_count stays 0, so that entry never shows a count or a divider.
		if (cat.getId() == -1) {
			img.setImageResource(R.drawable.ic_word_list);
		} else if (cat.getId() == 0) {
			img.setImageResource(R.drawable.ic_action_favorite);
			// The (int) cast narrows whatever getLessonCount returns before it is compared and
			// shown.
			lesson_count = (int) cat.getLessonCount();
		} else {
			img.setImageResource(R.drawable.ic_grammar_cat);
			lesson_count = (int) cat.getLessonCount();
		}
		
		// For example, a count of 12 shows "12 lessons" along with the divider, while 0 hides
		// both.
		if (lesson_count > 0) {
			numb_lesson.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			numb_lesson.setText(lesson_count + " lessons");
		} else {
			// Hiding both views here means calling setCat again with an empty category clears a
			// count left from an earlier call.
			numb_lesson.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}
	}

}
