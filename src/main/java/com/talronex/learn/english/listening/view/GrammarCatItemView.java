/*
 * Builds one row of a grammar category list: a constructor inflates the row layout into this
 * RelativeLayout, and setCat then fills the title, the progress bar and the icon from a
 * GrammarCat. setCat has to run after construction, because it finds its child views by id inside
 * the inflated layout.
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
import com.talronex.learn.english.listening.entities.GrammarCat;

public class GrammarCatItemView extends RelativeLayout {

	/**
	 * The context given to the constructor, used to get the layout inflater.
	 */
	Context mContext;
	public GrammarCatItemView(Context context){
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root with attach set to true makes the layout's views children of
		// this row, which is why findViewById in setCat can reach them.
		li.inflate(R.layout.item_list_grammar_cat, this,true);
	}
	
	public GrammarCatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.item_list_grammar_cat, this,true);
	}

	/**
	 * The title is passed through Html.fromHtml, so markup in it is rendered rather than shown as
	 * raw tags.
	 */
	public void setCat(GrammarCat cat){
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
	    	img.setImageResource(R.drawable.ic_grammar_cat);
	    }
	}
	
	/**
	 * Prefixes the title with stt: stt 3 and title "Tenses" give "3. Tenses". Joining with a
	 * String turns the parsed HTML into plain characters, and this variant leaves the icon
	 * unchanged.
	 */
	public void setCat(GrammarCat cat, int stt){
		((TextView)findViewById(R.id.catTitle)).setText(stt +". "+Html.fromHtml(cat.getTitle()));
		ProgressBar firstBar=(ProgressBar) findViewById(R.id.firstBar);
		 firstBar.setVisibility(View.VISIBLE);
	      firstBar.setMax(0);
	      firstBar.setProgress(1);
	      
	    
	}
	
	
}
