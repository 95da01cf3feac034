/*
 * Builds one row of an idiom category list: the constructor inflates the row layout, and setCat
 * fills the title, the progress bar, an icon chosen by category id and the number of idioms.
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

import com.talronex.learn.english.listening.R;
import com.talronex.learn.english.listening.entities.IdiomCat;

public class IdiomCatItemView extends RelativeLayout {

	/**
	 * The context given to the constructor, used only to get the layout inflater.
	 */
	Context mContext;
	public IdiomCatItemView(Context context){
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true puts the layout's views under this row, so setCat can
		// find them by id.
		li.inflate(R.layout.idiom_item_list_cat, this,true);
	}
	
	public IdiomCatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.idiom_item_list_cat, this,true);
	}

	public void setCat(IdiomCat cat){
		((TextView)findViewById(R.id.catTitle)).setText(Html.fromHtml(cat.getTitle()));
		ProgressBar firstBar=(ProgressBar) findViewById(R.id.firstBar);
		 firstBar.setVisibility(View.VISIBLE);
	      firstBar.setMax(0);
	      firstBar.setProgress(1);
	      
	    // id 0 is the favorites category
	    ImageView img=  (ImageView)findViewById(R.id.catImg);
	    if(cat.getId()==0){
	    	img.setImageResource(R.drawable.ic_action_favorite);
	    }else{
	    	img.setImageResource(R.drawable.ic_idioms);
	    }
	    
	    // The idiom count is shown with a leading space: getNumIdiom() of 12 is displayed as "
	    // 12".
	    TextView tvNumbIdiom=(TextView) findViewById(R.id.numbIdiom);
	    tvNumbIdiom.setText(" "+cat.getNumIdiom());
	}
	
	/**
	 * The numbered variant sets the title as "stt. title" in plain text and the progress bar; it
	 * leaves the icon and the idiom count as they were.
	 */
	public void setCat(IdiomCat cat, int stt){
		((TextView)findViewById(R.id.catTitle)).setText(stt +". "+Html.fromHtml(cat.getTitle()));
		ProgressBar firstBar=(ProgressBar) findViewById(R.id.firstBar);
		 firstBar.setVisibility(View.VISIBLE);
	      firstBar.setMax(0);
	      firstBar.setProgress(1);
	      
	    
	}
	
}
