package com.welvotor.dictionarylibrary;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes each word of a TextView tappable: a tap hands the word to the listener.
 */
public class CustomSpanWordUtils {
    private static final Pattern WORD = Pattern.compile("\\p{L}+(['’]\\p{L}+)*");

    /**
     * Works on the view's current text, so spans already in it stay; words inside an existing
     * link keep only that link.
     */
    public static void init(TextView tv, final TranslateWordListenner listener) {
        SpannableString text = new SpannableString(tv.getText());
        Matcher m = WORD.matcher(text);
        while (m.find()) {
            if (text.getSpans(m.start(), m.end(), ClickableSpan.class).length > 0) continue;
            final String word = m.group();
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.translateWord(word);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // The words keep the text's own look.
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(text);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
