/*
 * Builds one row of a picture-vocabulary category list: the constructor inflates the row layout,
 * and setCat fills the title, the progress bar and an icon chosen by category id.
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
import com.talronex.learn.english.listening.entities.PicVocCat;

public class PicVocCatItemView extends RelativeLayout {

	/**
	 * The context given to the constructor, used only to get the layout inflater.
	 */
	Context mContext;
	public PicVocCatItemView(Context context){
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attach set to true makes the layout's views children of this row, so
		// setCat can find them by id.
		li.inflate(R.layout.picvoc_item_list_cat, this,true);
	}
	
	public PicVocCatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.picvoc_item_list_cat, this,true);
	}

	/**
	 * The title goes through Html.fromHtml, so markup in it is rendered, and the icon is set again
	 * on every call.
	 */
	public void setCat(PicVocCat cat){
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
	    	img.setImageResource(R.drawable.ic_vocabulary_cat);
	    }
	    
	}
	
	/**
	 * Prefixes the title with stt, so 2 and "Animals" give "2. Animals" as plain text; the icon is
	 * left unchanged.
	 */
	public void setCat(PicVocCat cat, int stt){
		((TextView)findViewById(R.id.catTitle)).setText(stt +". "+Html.fromHtml(cat.getTitle()));
		ProgressBar firstBar=(ProgressBar) findViewById(R.id.firstBar);
		 firstBar.setVisibility(View.VISIBLE);
	      firstBar.setMax(0);
	      firstBar.setProgress(1);
	      
	    
	}
	
}
