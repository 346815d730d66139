/*
 * A TextView that shows two strings joined by a space when they fit on one line, or split onto two
 * lines when they wrap. setTexts stores them. After the first layout it picks the form right away;
 * before that, it sets the one-line form and lets onLayout redo the choice once the view has a
 * width.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class WrappingTextView extends TextView {
    private String firstText;
    private String secondText;
    private boolean laidOut;

    public WrappingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        laidOut = false;
    }

    public WrappingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        laidOut = false;
    }

    public WrappingTextView(Context context) {
        super(context);

        laidOut = false;
    }

    private void updateText() {
        if (secondText == null) {
            if (firstText != null) {
                setText(firstText);
            }
        } else {
            setText(firstText + " " + secondText);
            // The one-line form must be set first so getLineCount measures it against the current
            // width.
            if (getLineCount() > 1) {
                setText(firstText + "\n" + secondText);
            }
        }
    }

    public void setTexts(String firstText, String secondText) {
        this.firstText  = firstText;
        this.secondText = secondText;

        if (laidOut) {
            updateText();
        } else if (firstText != null) {
            setText(secondText != null ? firstText + " " + secondText : firstText);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)  {
        super.onLayout(changed, left, top, right, bottom);
        laidOut = true;

        // Only a change in bounds reruns the check, since the width decides wrapping.
        if (changed) {
            updateText();
        }
    }
}
