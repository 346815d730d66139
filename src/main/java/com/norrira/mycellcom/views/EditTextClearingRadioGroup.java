/*
 * Pairs radio buttons with focus views by index, so checking a button focuses its view and
 * focusing a view checks its button. Each direction runs under the inherited updating flag, so the
 * focus or check change it triggers does not loop back into the other handler. When
 * clearOthersOnSelect is on, every other EditText among the focus views is emptied after such a
 * change.
 */
package com.norrira.mycellcom.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class EditTextClearingRadioGroup extends SingleChoiceController implements View.OnFocusChangeListener {
    private boolean clearOthersOnSelect = false;
    private List<View> focusViews = new ArrayList<>();

    private void clearOtherEditTexts() {
        if (clearOthersOnSelect) {
            View selected = getSelectedView();
            for (View focusView : focusViews) {
                if ((focusView != selected) && (focusView instanceof EditText)) {
                    ((EditText) focusView).setText("");
                }
            }
        }
    }

    @Override
    public void addButton(RadioButton button) {
        // A button is kept only while there are more focus views than buttons, so addFocusView's
        // order (view first, then button) keeps the two lists aligned by index, and a direct call
        // with no new view is ignored.
        if (getButtonCount() < focusViews.size()) {
            super.addButton(button);
        }
    }

    public void addFocusView(RadioButton rb, View view) {
        focusViews.add(view);
        view.setOnFocusChangeListener(this);
        addButton(rb);
    }

    public void setClearOthersOnSelect(boolean value) {
        clearOthersOnSelect = value;
    }

    public View getSelectedView() {
        return focusViews.get(selectedIndex);
    }

    @Override
    public void onCheckedChanged(CompoundButton rb, boolean isChecked) {
        super.onCheckedChanged(rb, isChecked);
        if (!updating) {
            updating = true;
            getSelectedView().requestFocus();
            clearOtherEditTexts();
            updating = false;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus && !updating) {
            updating = true;
            int index = indexOfId(focusViews, view.getId());
            if (index != -1) {
                selectIndex(index);
            }
            clearOtherEditTexts();
            updating = false;
        }
    }
}
