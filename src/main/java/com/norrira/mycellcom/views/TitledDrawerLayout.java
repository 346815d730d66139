/*
 * A BottomDrawer with a text label that reads selectedText when expanded and unselectedText
 * otherwise. The label is created in the constructor but only becomes a child when content or the
 * bottom drawer is set, and each such call moves it to the end of the children.
 */
package com.norrira.mycellcom.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrira.mycellcom.R;

public class TitledDrawerLayout extends BottomDrawer {
    private TextView label;
    private String selectedText;
    private String unselectedText;

    public TitledDrawerLayout(Context context, String selectedText, String unselectedText) {
        super(context);
        this.selectedText = selectedText;
        this.unselectedText = unselectedText;
        label = new TextView(context);
        label.setText(unselectedText);
        label.setTextColor(getResources().getColor(R.color.norriraBlueColor));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        label.setLayoutParams(params);
    }

    @Override
    public void setContent(View view, int orientation) {
        super.setContent(view, orientation);
        refreshLabel();
    }

    @Override
    protected void setExpanded(boolean value) {
        label.setText(value ? selectedText : unselectedText);
        super.setExpanded(value);
    }

    protected void refreshLabel() {
        // Removing first means the label is never attached twice, which would throw because a view
        // can have only one parent.
        removeView(label);
        addView(label);
    }

    @Override
    public void setBottomDrawer(View view) {
        super.setBottomDrawer(view);
        refreshLabel();
    }
}
