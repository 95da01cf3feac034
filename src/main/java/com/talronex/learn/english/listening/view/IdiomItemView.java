/*
 * Shows one idiom row and handles its own like vote. setLesson fills the idiom text, the like icon
 * and the like count, and makes a tap on the icon call setVote. setVote reloads the idiom from the
 * local DAO, flips its liked flag and sends the vote to the server with Ion. Only when the server
 * replies with code 200 does it update the icon, the count and the stored row and show a toast.
 */
package com.talronex.learn.english.listening.view;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.learn.english.listening.App;
import com.talronex.learn.english.listening.AppConfig;
import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.Idiom;
import com.talronex.learn.english.listening.entities.IdiomDao;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class IdiomItemView extends RelativeLayout {

	/**
	 * setVote casts this to Activity and its application to App, so the view has to be created
	 * from an Activity of that application.
	 */
	Context mContext;

	public IdiomItemView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.idiom_item_list_idiom, this, true);
	}

	public IdiomItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.idiom_item_list_idiom, this, true);
	}

	/**
	 * The row text comes from getIdiom and is rendered through Html.fromHtml.
	 */
	public void setLesson(final Idiom lesson) {
		((TextView) findViewById(R.id.lessonTitle)).setText(Html.fromHtml(lesson
				.getIdiom()));
		ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstBar);
		firstBar.setVisibility(View.VISIBLE);
		firstBar.setMax(0);
		firstBar.setProgress(1);

		
		final ImageView like = (ImageView) findViewById(R.id.imgGrmLike);
		setLike(like,	lesson.getLiked());
		
		final TextView numbLike = (TextView) findViewById(R.id.tvNumbLike);
			numbLike.setText(lesson.getNumb_liked() +" ");
		like.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The vote call's boolean result is ignored here, and any feedback to the user
				// comes from toasts inside setVote.
				setVote(lesson.getId(), like, numbLike);
			}
		});
			
	}
	/**
	 * set vote for idiom
	 */
	public boolean setVote(Long id, final ImageView imgLike,
			final TextView numbVote) {
		// A new helper is made on each call; it is used for the connectivity check and for the
		// toasts.
		final TrungstormsixHelper hp = new TrungstormsixHelper((Activity) mContext);
		final IdiomDao vocDao = ((App) ((Activity) mContext).getApplication())
				.getDaoSession().getIdiomDao();
		// When offline, nothing is loaded or changed: a toast is shown and the method returns
		// false.
		if (hp.isInternetConnected()) {
			// Reloads the idiom by row id from the database instead of using the list object, so
			// the toggle starts from the stored liked state.
			final Idiom lesson = vocDao.loadByRowId(id);
			// The flip happens only in memory here; it is written to the database by update in the
			// success callback.
			lesson.setLiked(!lesson.getLiked());
			// The vote sent is "1" when the new state is liked and "0" when it is unliked.
			String vote="0";
			if(lesson.getLiked()){
				vote="1";
			}
			Log.v("link",AppConfig.SERVER_IDIOM_LINK +"/vote?id="+ lesson.getId()+"&vote="+vote);
			// The request runs asynchronously, so true is returned as soon as it has been started.
			// true means a request was sent, not that the vote was accepted.
			Ion.with(mContext)
					.load(AppConfig.SERVER_IDIOM_LINK +"/vote?id="+ lesson.getId()+"&vote="+vote)
					.asString()
					.withResponse()
					.setCallback(new FutureCallback<Response<String>>() {
						@Override
						public void onCompleted(Exception e,
								Response<String> result) {

							// If the result is null or the code is not 200, no view, database row
							// or toast is updated, and the flipped object is never saved.
							if (result != null
									&& result.getHeaders().code() == 200) {
								if (lesson.getLiked()) {
									imgLike.setImageResource(R.drawable.ic_action_favorite);
								} else {
									imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
								}
								// The response body is read as the new total like count and must
								// be a plain integer, because Integer.valueOf throws
								// NumberFormatException otherwise.
								numbVote.setText(result.getResult().toString());
								lesson.setNumb_liked(Integer.valueOf(result.getResult().toString()));
								vocDao.update(lesson);
								
								if(lesson.getLiked()){
									// The count includes the current user, so 4 likes gives "You
									// and 3 others…". A count of 1 or less gives the "first one"
									// message instead.
									if(lesson.getNumb_liked()>1)
									hp.toast("You and "+(lesson.getNumb_liked()-1)+" others like this this idiom!");
									else
										hp.toast("You are the first one like this idiom!");
								}else{
									hp.toast("This idiom is removed from your favorites!");
								}
								
								
							
							}

						}
					});
			return true;
		} else {
			hp.toast("Please connect to internet to vote this idiom!");
		}
		
		return false;
	}
	
	/**
	 * Shows a filled heart when liked and an outline heart when not, the same as the vote callback
	 * does.
	 */
	private void setLike(ImageView imgLike, boolean liked) {
		if (liked) {
			imgLike.setImageResource(R.drawable.ic_action_favorite);
		} else {
			imgLike.setImageResource(R.drawable.ic_action_favorite_outline);
		}
	}
	public void setLesson(Idiom lesson, int stt) {
		((TextView) findViewById(R.id.lessonTitle)).setText(stt +". " + Html.fromHtml(lesson
				.getIdiom()));
		ProgressBar firstBar = (ProgressBar) findViewById(R.id.firstBar);
		firstBar.setVisibility(View.VISIBLE);
		firstBar.setMax(0);
		firstBar.setProgress(1);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

	}
}
