/*
 * A checkbox label made of a main text and an optional subtext, shown on one line when they fit
 * and on two lines otherwise.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.widget.CheckBox;

public class CheckBoxWithSubtext extends CheckBox {
    private String text;
    private String subtext;
    private boolean laidOut;

    public CheckBoxWithSubtext(Context context) {
        super(context);

        laidOut = false;
    }

    private void updateText() {
        if (subtext == null) {
            if (text != null) {
                setText(text);
            }
        } else {
            // The joined text is set first so getLineCount reflects it. If it wraps, the subtext
            // is moved to its own line instead.
            setText(text + " " + subtext);
            if (getLineCount() > 1) {
                setText(text + "\n" + subtext);
            }
        }
    }

    public void setTexts(String text, String subtext) {
        this.text  = text;
        this.subtext = subtext;

        if (laidOut) {
            updateText();
        } else if (text != null) {
            // Before the first layout the line count is not reliable, so only the one-line form is
            // set, and onLayout redoes the choice.
            setText(subtext != null ? text + " " + subtext : text);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)  {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;

        if (changed) {
            updateText();
        }
    }
}
