package com.talronex.learn.english.listening;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talronex.learn.english.listening.entities.GrammarLesson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DictionaryDialogTest extends AppTestBase {

    static String name(View v) { try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return ""; } }
    static void dump(View v, String indent) {
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + name(v) + " vis=" + v.getVisibility() + t);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() {
        prefs().edit().putInt("langPos", 16).putString("lang", "fr").commit();
        app().getDaoSession().getGrammarLessonDao().insert(new GrammarLesson(7L, "Nouns", "", "<p>My house is big.</p>", 0, 1, new java.util.Date(), false));
        GrammarLessonActivity a = open(GrammarLessonActivity.class, intent(GrammarLessonActivity.class).putExtra("lesson_id", 7L));
        TextView content = a.findViewById(R.id.lessonContent);
        Spanned s = (Spanned) content.getText();
        for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
            if (s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString().equals("house")) span.onClick(content);
        }
        settle();
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("showing " + d.isShowing());
        dump(d.getWindow().getDecorView(), "");
    }
}
