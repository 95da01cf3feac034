/*
 * Shows one grammar test row. setTest sets the title and then shows either a coloured percentage
 * badge or a default image, depending on whether the score is above zero.
 */
package com.talronex.learn.english.listening.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talronex.learn.english.listening.R;

public class GrammarTestItemView extends RelativeLayout {

	Context mContext;
	public GrammarTestItemView(Context context){
		super(context);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.item_list_grammar_test, this,true);
	}
	
	public GrammarTestItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.item_list_grammar_test, this,true);
	}

	/**
	 * result is a score in percent. A value of zero or below counts as no result, so the badge is
	 * hidden and the image is shown instead.
	 */
	public void setTest(int result,String title){
		((TextView)findViewById(R.id.testTitle)).setText(title);
	  	    	ImageView testImg=(ImageView)findViewById(R.id.testImg) ;
	      	    if(result>0){
	      	    	TextView percent=(TextView)findViewById(R.id.testResult) ;
	      	    	percent.setVisibility(View.VISIBLE);
	      	        	    	
	      	    // background colour reflects the score band
	      	    if(result<50){
	      	    	// The bands are tested in rising order, so each branch needs only an upper
	      	    	// bound: below 50 gives circle_bad, 50–64 circle_passed, 65–84 circle_good,
	      	    	// and 85 or more circle_wonderful. For example, 70 fails the first two checks
	      	    	// and gets circle_good.
	      	    	percent.setBackgroundResource(R.drawable.circle_bad);
	 		}else if(result<65){
	 			percent.setBackgroundResource(R.drawable.circle_passed);
	 		}else if(result<85){
	 			percent.setBackgroundResource(R.drawable.circle_good);
	 		}else {
	 			percent.setBackgroundResource(R.drawable.circle_wonderful);
	 		}
	      	    percent.setText(result +"%");
	      	    // Each branch sets the visibility of both the badge and the image, so calling
	      	    // setTest again on the same view never leaves both showing.
	      	    testImg.setVisibility(View.GONE);
	      	    }else{
	      	    findViewById(R.id.testResult).setVisibility(View.GONE);
	          	testImg.setVisibility(View.VISIBLE);
	      	    }
	      	   
	         	 
	}
}
