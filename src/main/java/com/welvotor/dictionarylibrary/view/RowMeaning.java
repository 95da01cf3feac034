/*
 * Builds one dictionary row: a layout inflated into this LinearLayout shows a main meaning and a
 * short list of sub meanings read from Gson JSON objects, and can reveal a save button. setPhrase
 * fills the views from the JSON and hands each sub meaning view to CustomSpanWordUtils with the
 * dialog instance. The subm list is kept across calls, so texts already shown are skipped.
 * setSaveWordListenner is separate; its click reads whatever main meaning text the row holds then.
 */
package com.welvotor.dictionarylibrary.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welvotor.dictionarylibrary.CustomSpanWordUtils;
import com.welvotor.dictionarylibrary.DictionaryDialogGlobe;
import com.welvotor.dictionarylibrary.R;
import com.welvotor.dictionarylibrary.listener.SaveWordListenner;

import java.util.ArrayList;
import java.util.List;

public class RowMeaning extends LinearLayout {
    Context mContext;
    SaveWordListenner saveWordListenner;

    /**
     * sometimes there are many sub meaning  of phrase.
     * some of them are the same
     * ví dụ
     * check
     * criterion
     * standard
     * nhưng chúng ta k cần nhiều như thế
     * */
    List<String> subm = new ArrayList<>();

    public RowMeaning(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the row's children direct descendants, so the later
        // findViewById calls on this row find them.
        inflater.inflate(R.layout.row_meaning,this,true);
    }

    public RowMeaning(Context mContext) {
        super(mContext);
        this.mContext=mContext;
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.row_meaning,this,true);
    }

    /**
     * Reads "text" from main and from each object in the submeaning array; a null main hides the
     * main wrapper instead.
     */
    public void setPhrase(JsonObject main, JsonElement submeaning, final DictionaryDialogGlobe instance){
        TextView tv;
        if(main != null){
            // build main meaning
            tv = (TextView) findViewById(R.id.mainMeaning);
            tv.setText(main.get("text").getAsString());
        }
        else {
            findViewById(R.id.mainMeaningwrapper).setVisibility(View.GONE);
        }

        // This local shadows the field; this.subm below is the list of texts already shown.
        LinearLayout subm = (LinearLayout) findViewById(R.id.subMeanings);

        if(submeaning != null){
            JsonArray meanings = submeaning.getAsJsonArray();
            int iitem = 0;
            for (int j = 0; j < meanings.size(); j++) {
                if(meanings.get(j) != null){
                    JsonObject tranj = meanings.get(j).getAsJsonObject();
                    tv = new TextView(getContext());
                    tv.setBackgroundResource(R.drawable.border_bottom);

                    // Duplicates are skipped before they are added or counted, and the list
                    // outlives this call, so a text shown by an earlier setPhrase call is skipped
                    // too.
                    if(this.subm != null && this.subm.contains(tranj.get("text").getAsString())){
                        continue;
                    }else {
                        this.subm.add(tranj.get("text").getAsString());
                    }
                    // Sub meaning text is parsed as HTML, while the main meaning is set as plain
                    // text.
                    tv.setText(Html.fromHtml(tranj.get("text").getAsString()));

                    subm.addView(tv);
                    CustomSpanWordUtils.init(tv,instance);
                    iitem++;
                }
                // stop once more than three sub meanings were added
                if(iitem>3){
                    // Four texts are shown at most: for a, b, a, c, d, e the count reaches 4 at d,
                    // so e is never shown.
                    return;
                }
            }
        }
    }

    public void setSaveWordListenner(final SaveWordListenner saveWordListenner) {
        // A null listener changes nothing, keeping any earlier listener and button state.
        if(saveWordListenner == null) return;
        this.saveWordListenner = saveWordListenner;
        findViewById(R.id.chooseWord).setVisibility(View.VISIBLE);
        findViewById(R.id.chooseWord).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // save data
                TextView tv = (TextView) findViewById(R.id.mainMeaning);
                // Read when clicked, so it reflects the text set by setPhrase.
                String saveString = tv.getText().toString();
                saveWordListenner.saveWord(saveString);
            }
        });
    }
}
