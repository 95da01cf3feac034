/*
 * Runs a 15-question multiple-choice grammar test for one category and page. onCreate starts a
 * Download of the page's questions into the local file 2.xml, and its Handler calls parserFromXML
 * once the download finishes. parserFromXML decrypts each correct answer and builds one question
 * row per element through addRowType and addRowAnswer. Taps on answers fill user_answer.
 * checkAnsers compares user_answer with correct_answer, marks the rows, stores a percentage
 * preference and opens GrammarTestResultActivity. The three per-question arrays are indexed by
 * question position and must match the order of child views in R.id.txtrung.
 */
package com.talronex.learn.english.listening;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talronex.learn.english.listening.helper.Download;
import com.talronex.learn.english.listening.helper.MCrypt;
import com.talronex.learn.english.listening.helper.TrungstormsixHelper;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.TranslateWordListenner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.NumberFormat;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class GrammarTestByCatActivity  extends AppCompatActivity implements TranslateWordListenner {
    /**
     * Holds the device API level, read in onCreate and used by setBackground and showPrompt to
     * pick the pre-Jelly Bean background call.
     */
    int sdk=0;

    /**
     * Starts as the page size of 15 and is then replaced by the number of questions actually
     * parsed, which the score and the loops in checkAnsers use.
     */
    private int number_questions = 15;

	/**
	 * Index of the correct answer for each question, found by parserFromXML; it stays null when no
	 * answer text matches the decrypted correct text.
	 */
	private Integer[] correct_answer;
	/**
	 * Index of the answer the user tapped for each question, or null while unanswered; checkAnsers
	 * refuses to score while any entry is null.
	 */
	private Integer[] user_answer;
	/**
	 * True for each question that has an explanation, so checkAnsers knows which wrapExplain
	 * blocks to reveal.
	 */
	private Boolean[] explains;
	/**
	 * Zero-based page of the category; the request multiplies it by 15 to get the offset of the
	 * first question, so position 2 asks for questions from 30.
	 */
	private int position;
	/**
	 * Letter labels picked by answer position in addRowAnswer, so answer 0 shows "A. " and answer
	 * 3 shows "D. "; the list skips I.
	 */
	private String[] prefix_answer={
		"A. ","B. ","C. ","D. ","E. ","F. ","G. ","H. ","J. "
	};

	/**
	 * Set once results are shown; while true, test() leaves the answer highlighting alone, and
	 * testAgain clears it.
	 */
	private boolean checked=false;

	/**
	 * Decrypts the correct-answer and explanation fields of the downloaded XML.
	 */
	private MCrypt mcrypt;
	/**
	 * getLongExtra returns a primitive that is boxed here, so in practice only the 0 default
	 * triggers the fallback to category 1.
	 */
	Long cat_id;
	protected ProgressDialog dialog;
	/**
	 * Created in getTestOnline and handed to Download, which signals it when the file is ready.
	 */
	private Handler handler;

	/**
	 * Shows word translations when translateWord is called by the span utility attached to
	 * question, answer and explanation texts.
	 */
	private DictionaryDialogGlobe dicDialog;

    TrungstormsixHelper helper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	helper = new TrungstormsixHelper(this);

        super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A missing extra gives 0, which is mapped to category 1 so the request path always
		// carries a positive id.
		cat_id = intent.getLongExtra("cat_id", 0);
		if(cat_id ==null || cat_id ==0){
			cat_id =1L;
		}
		position = intent.getIntExtra("position", 0);
		number_questions =15;


        mcrypt = new MCrypt();

		// Sized to the 15-question page before parsing; parserFromXML writes into these by
		// question index.
		correct_answer = new Integer[number_questions];
		explains = new Boolean[number_questions];
		user_answer = new Integer[number_questions];

        setContentView(R.layout.grammar_test_layout);

        adLayout = findViewById(R.id.adView);

		// Returns right after starting the download, so the question list is still empty when the
		// rest of onCreate runs.
		try{
            getTestOnline();
		}catch (Exception e){
		    Log.v("err","err "+e.toString());
        }

		((TextView)findViewById(R.id.result)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.start)).setVisibility(View.GONE);

        sdk = android.os.Build.VERSION.SDK_INT;
        try {
            // getActionBar returns the framework bar, which an AppCompat theme may not have, so a
            // failure here is ignored.
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.hide();
        }catch (Exception e){
            // the theme may have no action bar
        }

        dicDialog = new DictionaryDialogGlobe(this);
        ((TextView)findViewById(R.id.start)).setText("Re-test");

		// The banner is loaded only when the helper says ads should show.
		if(helper.isShowAd()) {
			((App) getApplication())._loadBanner(this, helper);
		}

    }



	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Needs a connection, yet it rebuilds the test by parsing the already downloaded 2.xml again
	 * rather than starting a new download.
	 */
	public void testAgain(View v){
        if (!helper.isInternetConnected()){
            helper.toast("Please connect to internet for more test!");
            return;
        }
		((TextView)findViewById(R.id.result)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.check)).setVisibility(View.VISIBLE);
		LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		// Old rows must go first, because addRowType inserts each row at its question index and
		// checkAnsers reads children by that index.
		layout.removeAllViews();

		// The new arrays use number_questions as set by the last parse, so they match the question
		// count parserFromXML will fill again.
		correct_answer = new Integer[number_questions];
		explains = new Boolean[number_questions];
		user_answer = new Integer[number_questions];
        parserFromXML();
		((TextView)findViewById(R.id.start)).setVisibility(View.GONE);

		checked=false;

	}

	/**
	 * Scores the test only when every question has an answer, marks each row, then records the
	 * result and opens the result screen.
	 */
	public void checkAnsers(View v){
		// a test with no questions has nothing to check or score
		if(number_questions==0){
			return;
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);

		// Check if answer all questions;
		for(int i=0;i<number_questions;i++){
			// The first unanswered question stops scoring; the view scrolls to that row's top and
			// a toast asks for the remaining answers.
			if(user_answer[i]==null){
				try {
					// scroll to the first unanswered question
					View view = layout.getChildAt(i);
					int newY = view.getTop();
					ObjectAnimator.ofInt((ScrollView) findViewById(R.id.scroll), "scrollY", 0, newY).setDuration(250).start();
				}catch (Exception e){

				}

				helper.toast("Please answer all questions before check your result.");
				return;

			}
		}


		int correct=0;
		for(int i=0;i<number_questions;i++){


			View view = layout.getChildAt(i);
			LinearLayout answersLayout = (LinearLayout) view.findViewById(R.id.answers);
			int count_content =answersLayout.getChildCount();
			// Word spans are attached to the answer texts only now, after the answers are locked,
			// so tapping a word translates it.
			for(int j=0; j<count_content; j++){
				View view_content= answersLayout.getChildAt(j);
				TextView v2 = (TextView) view_content.findViewById(R.id.answer);
                CustomSpanWordUtils.init(v2, this);

            }
			// Compares boxed Integers; the answer indices are small values such as 0 to 3, which
			// autoboxing maps to cached instances, so the equality holds for matching picks.
			if(correct_answer[i]==user_answer[i]){
				// set answer true;
				view = layout.getChildAt(i);
				answersLayout = (LinearLayout) view.findViewById(R.id.answers);
				// The child at the correct index gets the active background and the result icon
				// from the layout.
				LinearLayout answer = (LinearLayout) answersLayout.getChildAt(correct_answer[i]);
				answer.setBackgroundResource(R.drawable.bg_active);
                ImageView img_res = (ImageView) answer.findViewById(R.id.img_result);
                img_res.setVisibility(View.VISIBLE);

                setBackground(answer, R.drawable.bg_active);
				correct++;

			}else{

			    // On a wrong pick, the correct answer is highlighted without an icon, the chosen
			    // answer turns red with the false icon, and the report button appears for that
			    // question.
			    view = layout.getChildAt(i);
	            answersLayout = (LinearLayout) view.findViewById(R.id.answers);
				// set answer correct;
				LinearLayout answer_t = (LinearLayout) answersLayout.getChildAt(correct_answer[i]);
	            ImageView img_res = (ImageView) answer_t.findViewById(R.id.img_result);
                img_res.setVisibility(View.GONE);
				setBackground(answer_t, R.drawable.bg_active);
				// set answer wrong;
				LinearLayout answer_f = (LinearLayout) answersLayout.getChildAt(user_answer[i]);

                img_res = (ImageView) answer_f.findViewById(R.id.img_result);
                img_res.setImageDrawable(getResources().getDrawable(R.drawable.answer_false));
                img_res.setVisibility(View.VISIBLE);

                setBackground(answer_f, R.drawable.bg_red);

			    RelativeLayout report = (RelativeLayout) view.findViewById(R.id.report);
                report.setVisibility(View.VISIBLE);

			}

			// Explanations are shown for every question that has one, whether it was answered
			// right or wrong.
			if(explains[i]){
				RelativeLayout wrapExplain = (RelativeLayout) view.findViewById(R.id.wrapExplain);
				wrapExplain.setVisibility(View.VISIBLE);
			}


		}

        String percentNum;
		TextView result = (TextView)findViewById(R.id.result);
		float percent = 0;
		// Gives a score out of 10, not a percentage; for 12 of 15 correct it is 12/15 × 10 = 8,
		// shown as "8.00 (12/15)".
		percent = ((float)correct/(float)number_questions)*10;
		NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        percentNum = nf.format(percent);
		result.setText("Your Score Is: " + percentNum+" ("+Integer.toString(correct)+"/"+Integer.toString(number_questions)+")");

		result.setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.start)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.check)).setVisibility(View.INVISIBLE);

		checked=true;

		Intent resultIntent = new Intent(this, GrammarTestResultActivity.class);
		resultIntent.putExtra("total",  number_questions);
		resultIntent.putExtra("correct", correct);
		resultIntent.putExtra("title", "Your Score");
		resultIntent.putExtra("cat_title", "");

		// Stores the integer percentage under a key built from category and page; with integer
		// division, 12 × 100 / 15 gives 80 and 11 × 100 / 15 gives 73.
		helper.setIntPref("cat_test_"+ cat_id +"_"+ position, Math.round(correct*100/number_questions));
		startActivity(resultIntent);
		overridePendingTransition(R.anim.anim_scale_in, R.anim.anim_scale_out);

		try {
			((ScrollView) findViewById(R.id.scroll)).fullScroll(ScrollView.FOCUS_UP);
		}catch (Exception e){

		}
	}

	/**
	 * Applies a drawable background, using setBackgroundDrawable below Jelly Bean and
	 * setBackgroundResource from Jelly Bean on.
	 */
	public void setBackground(LinearLayout v, int id){
        if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN ){
            v.setBackgroundDrawable(getResources().getDrawable(id));
        }else{
            v.setBackgroundResource(id);
        }
    }

	/**
	 * Highlights the tapped answer row after clearing the backgrounds of all its siblings, so one
	 * answer per question looks selected.
	 */
	public void test(View v){

		if(checked){
			return;
		}
		// The parent is the answers container, and every child is cast to LinearLayout, matching
		// the rows addRowAnswer inflates.
		ViewGroup p = (ViewGroup) v.getParent();
		int count = p.getChildCount();
		for(int j=0; j<count; j++){
			LinearLayout v2 = (LinearLayout) p.getChildAt(j);
			v2.setBackgroundColor(Color.TRANSPARENT);

		}


		v.setBackgroundResource(R.drawable.bg_row);
	}
    /**
     * Filled in onCreate from R.id.adView.
     */
    private LinearLayout adLayout;





	/**
	 * Shows a progress dialog and starts the download of this category page; the result always
	 * comes back through the handler, and the return value is always false.
	 */
	private boolean getTestOnline(){
		dialog = ProgressDialog.show(this, "Connecting to server. . .", "Please wait for a moment! ");
		// Any message from Download closes the dialog and parses the file, whatever the message
		// contents.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					dialog.dismiss();
				}catch (Exception e){
					//
				}
				parserFromXML();

			}
		};
		Log.v("test_link","http://apps.grammar-tests.example/api/grammar/getTest/"+cat_id+"/"+(position*15));
		// The path passes through AppConfig.server and ends in the category id and the question
		// offset; the body is saved as 2.xml for parserFromXML to read.
		new Download(this, AppConfig.server("http://apps.grammar-tests.example/api/grammar/getTest/"+cat_id+"/"+(position*15)), "2.xml", handler).execute();
		return false;
	}

	/**
	 * Uses the app's external files directory when external storage is mounted and internal
	 * storage otherwise; parserFromXML reads 2.xml from here.
	 */
	public File getFileDir() {
		File filesDir;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filesDir = getExternalFilesDir(null);
			filesDir.mkdir();
		}else {
			filesDir = getFilesDir();
		}
		return filesDir;
	}
	/**
	 * Reads 2.xml, decrypts each question's correct answer and explanation, adds one row per
	 * question element, and sets number_questions to the count parsed; every error is caught, and
	 * a missing child element ends parsing silently at that question, keeping the rows already
	 * added.
	 */
	public String parserFromXML() {

		DocumentBuilderFactory dbf;
		DocumentBuilder db;
		Document doc;
		NodeList nl;

		try {
			dbf = DocumentBuilderFactory.newInstance();
			// Refuse DOCTYPE declarations so external entities are never loaded
			try {
				dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException ignored) {
			}
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();

			String f = "2.xml";
			String filepath = getFileDir().toString() + "/" + f;

			try (FileInputStream in = new FileInputStream(filepath)) {
				doc = db.parse(in);
			}

			Element docEle = doc.getDocumentElement();
			// Only element children of the root are questions; whitespace text nodes between them
			// are skipped by the instanceof check.
			nl = docEle.getChildNodes();
			int index=0;
			for (int i = 0; i < nl.getLength(); i++) {

				Node node = nl.item(i);
				if (node instanceof Element) {
					Element child = (Element) node;
					String question = child.getElementsByTagName("question")
							.item(0).getTextContent();
					String q_id = child.getElementsByTagName("id").item(0).getTextContent();

					NodeList correct = child.getElementsByTagName("correct");
					// The correct answer arrives encrypted and is matched by text against the
					// plain answer strings below.
					String correctText = new String(mcrypt.decrypt(correct.item(0).getTextContent()));
					String explanation = child.getElementsByTagName("explanation").item(0).getTextContent();
					// An empty field or the literal text "null" counts as no explanation, and
					// addRowType then hides the explanation views.
					if(explanation!=null && !explanation.equals("") && !explanation.equals("null")){
						explanation = new String(mcrypt.decrypt(explanation));
					}else{
						explanation=null;
					}
					NodeList list_ans = child.getElementsByTagName("answer");
					String ans[] = new String[list_ans.getLength()];
					for (int k = 0; k < list_ans.getLength(); k++) {

						ans[k] = list_ans.item(k).getTextContent();
						// When two answers carry the same text as the correct one, the later index
						// wins; with no match the slot stays null.
						if (correctText.equals(ans[k])) {
							correct_answer[index] = k;
						}

                    }

					NodeList article = child.getElementsByTagName("article");
					// index counts only question elements, so it gives both the row position and
					// the array slot.
					addRowType(index, q_id, question,  ans,  explanation,  article);
					index++;
                }
			}


            // Runs only when the loop completes; after a caught exception the previous count
            // stays.
            number_questions =index;
		}catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {

		}catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Called by the word-span utility when the user taps a word in a question, answer or
	 * explanation.
	 */
	@Override
	public void translateWord(String word) {
		dicDialog.translate(word);
	}

	/**
	 * Inflates one question row with its number, text, optional explanation, linked lesson
	 * articles and answers, then wires its report button to showPrompt.
	 */
	private void addRowType(final int index, final String id,  String question, String[] list_ans,String explain, NodeList article) {
		LinearLayout layout = (LinearLayout) findViewById(R.id.txtrung);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.question, layout, false);

		TextView q_id = (TextView) row.findViewById(R.id.q_id);
		q_id.setText(id);
		TextView q = (TextView) row.findViewById(R.id.question);
		// Shows the question numbered from 1, so index 0 appears as "1. ".
		q.setText(Integer.toString(index+1)+". "+question);

		CustomSpanWordUtils.init(q, this);


		// Defaults to no explanation and is set to true only when an explanation is filled in.
		explains[index]=false;
		if(explain==null || explain.equals("")){

			TextView explanation = (TextView) row.findViewById(R.id.explain);
		    explanation.setVisibility(View.GONE);

			TextView labelExplain = (TextView) row.findViewById(R.id.labelExplain);
			labelExplain.setVisibility(View.GONE);

		}else{
			TextView explanationView = (TextView) row.findViewById(R.id.explain);
			explanationView.setVisibility(View.VISIBLE);
			explanationView.setText(Html.fromHtml(explain));
            CustomSpanWordUtils.init(explanationView, this);
			explains[index] = true;
		}

		//List article
		LinearLayout articlesLayout = (LinearLayout) row.findViewById(R.id.articles);
		// With no article elements the articles label is hidden; each article becomes a row that
		// opens GrammarLessonActivity.
		final int countArticle = article.getLength();
		if(countArticle<=0){
			TextView labelArticle = (TextView) row.findViewById(R.id.labelArticle);
			labelArticle.setVisibility(View.GONE);
		}
		for (int i = 0; i < countArticle; i++) {
			Element elmArticle = (Element) article.item(i);
			final String articleId = elmArticle.getAttribute("id");
			final String articleTitle = elmArticle.getTextContent();


			View row_m = inflater.inflate(R.layout.item_row_test_lesson, layout, false);
			TextView articleLabel = (TextView) row_m.findViewById(R.id.label);
			articleLabel.setText(articleTitle);
			articlesLayout.addView(row_m);

			row_m.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(view.getContext(), GrammarLessonActivity.class);
					// The lesson id comes from the article's id attribute parsed as a long; the
					// element text is passed as the title.
					intent.putExtra("lesson_id", Long.parseLong(articleId));
					intent.putExtra("title", articleTitle);

					startActivity(intent);

				}
			});


		}
		for (int i = 0; i < list_ans.length; i++) {
			addRowAnswer(row, list_ans[i], i, index);
		}
		// Inserting at index keeps child i of R.id.txtrung equal to question i, which checkAnsers
		// relies on.
		layout.addView(row, index);

		RelativeLayout report = (RelativeLayout) row.findViewById(R.id.report);
		// Visible only after a wrong answer is marked by checkAnsers.
		report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPrompt(id);
			}
		});

	}



    /**
     * Opens a non-cancelable dialog asking for a description; Report sends it with the question id
     * through report().
     */
    public void showPrompt(final String q_id){

        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.prompts_report_question, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set prompts_report_question.xml to alertdialog builder
        alertDialogBuilder.setView(promptsView);
            final EditText userInput = (EditText) promptsView
                    .findViewById(R.id.editTextDialogUserInput);
        // set dialog message
            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Report",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    report(q_id, userInput.getText().toString());
                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

        // create alert dialog

        // show it
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // Buttons are restyled after show() because AlertDialog creates them only when shown,
        // which is also why each is null-checked.
        try {

            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            if(positiveButton!=null){
                positiveButton.setTextColor(getResources().getColor(android.R.color.white));
                if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN ){
                    positiveButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_orange));
                    positiveButton.setTextColor(getResources().getColor(android.R.color.black));
                }else{
                    positiveButton.setBackgroundResource(R.drawable.bg_orange);
                }

            }
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if(negativeButton!=null) {
                negativeButton.setTextColor(getResources().getColor(android.R.color.white));

                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    negativeButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_active));
                } else {
                    negativeButton.setBackgroundResource(R.drawable.bg_active);
                }
            }
        }catch(Exception e){
        }
    }

	/**
	 * Posts the question id and description to the report endpoint and shows a thank-you toast
	 * only for an HTTP 200 response; anything else, including a failed request, gets the retry
	 * message.
	 */
	public void report(String q_id, String description){
		Ion.with(this).load("POST", AppConfig.SERVER_LINK + "/report")
				.setBodyParameter("q_id", q_id).setBodyParameter("description", description)
				.asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
			@Override
			public void onCompleted(Exception e, Response<String> result) {
				if (result != null && result.getHeaders().code() == 200)
					helper.toast("Thank you! Your report has been sent.");
				else
					helper.toast("The report could not be sent, please try again later!");
			}
		});
	}

	/**
	 * Inflates one answer row at position id_answer inside the question's answers container, so
	 * child j of that container is answer j.
	 */
	private void addRowAnswer(View parent, String content, final int id_answer, final int index) {
        final LinearLayout layout = (LinearLayout) parent.findViewById(R.id.answers);
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.item_grammar_test_answer, layout, false);

		TextView answerid = (TextView) row.findViewById(R.id.answerid);
		answerid.setText(prefix_answer[id_answer]);

		TextView answer = (TextView) row.findViewById(R.id.answer);
		answer.setText(content);
		// The position matches the answer index, which checkAnsers uses to find the correct and
		// chosen rows.
		layout.addView(row, id_answer);



		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    GrammarTestByCatActivity.this.test(view);
				// Records the pick after test() has updated the highlighting; after checking, the
				// highlighting no longer changes.
				user_answer[index] = id_answer;
			}
		});

	}


	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
       return super.onOptionsItemSelected(item);
    }
	
	/**
	 * With more than one question, Back asks before leaving so the test isn't dropped by accident;
	 * otherwise it behaves normally.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	 	if (number_questions>1 && (keyCode == KeyEvent.KEYCODE_BACK)) {
		        new AlertDialog.Builder(this)
		                .setIcon(R.mipmap.ic_launcher)
		                .setTitle(R.string.app_name)
		                .setMessage(R.string.really_quit_test)
		                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int which) {
		                        GrammarTestByCatActivity.this.finish();
		                    }   

		                })
		                .setNegativeButton(R.string.no, null)
		                .show();

		        return true;
		    } else {
		        return super.onKeyDown(keyCode, event);
		    }   	
	}

    @Override public void finish() {
        super.finish();
    }




    /**
     * Returns true without inflating any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
