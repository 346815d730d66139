/*
 * Shows a list of plan blocks as table rows, each with its line and plan text followed by a
 * spinner of amount options, and writes the chosen option id back into the matching block's
 * amount. Callers fill the list through getLines and call refresh to redraw it once the view
 * exists; before that, onCreateView draws it. Spinners are tagged with their block's mdn, which
 * onItemSelected uses to find the block again. The save button's visibility follows
 * showSaveButton, and tapping it hands the whole edited list to the listener.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.norrira.mycellcom.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class APAutopayLineFragment extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * The same list instance is returned by getLines and edited in place by spinner selections, so
     * callers and the save callback see the live amounts.
     */
    private final LinkedList<PlanBlock> lines = new LinkedList();
    private BlocksCallback listener;
    private boolean showSaveButton;

    // Position of the block's current amount among its option ids, or 0 when it is not there
    private final int findSelectionIndex(PlanBlock planBlock) {
        int size = planBlock.getOptionIds().size();
        for (int i = 0; i < size; i++) {
            // Boxing the amount as a Long makes equals match only elements that are Longs of the
            // same value; e.g. amount 25 with ids [10, 25, 50] gives index 1, and amount 30 falls
            // through to 0, so the first option is shown.
            if (Long.valueOf(planBlock.getAmount()).equals(planBlock.getOptionIds().get(i))) {
                return i;
            }
        }
        return 0;
    }

    public final LinkedList<PlanBlock> getLines() {
        return lines;
    }

    public final void renderLines(View view) {
        ViewGroup vg = (ViewGroup) view.findViewById(R.id.lineTableLayout);
        // Clearing first lets refresh redraw from scratch; without it each call would append
        // another full set of rows.
        vg.removeAllViews();
        Iterator lineIterator = this.lines.iterator();
        while (lineIterator.hasNext()) {
            PlanBlock planBlock = (PlanBlock) lineIterator.next();
            LayoutInflater layoutInflater = getLayoutInflater();
            View row = layoutInflater.inflate(R.layout.layout_ap_autopay_line_tablerow, vg, false);
            TextView textView = (TextView) row.findViewById(R.id.mdnTextView);
            if (textView != null) {
                textView.setText(planBlock.getMdn());
            }
            textView = (TextView) row.findViewById(R.id.planTextView);
            if (textView != null) {
                textView.setText(planBlock.getPlan());
            }
            FragmentActivity activity = getActivity();
            // Each block adds three children to the table in order: its row, this spinner and a
            // divider.
            Spinner spinner = new Spinner(activity);
            FragmentActivity adapterActivity = getActivity();
            List options = planBlock.getOptions();
            // The spinner position indexes both getOptions (the shown text) and getOptionIds (the
            // stored value), so the two lists must have the same order and length.
            ArrayAdapter adapter = new ArrayAdapter(adapterActivity, R.layout.layout_small_spinner_textview, options);
            spinner.setAdapter(adapter);
            // The mdn tag is the only link from a spinner back to its block in onItemSelected.
            spinner.setTag(planBlock.getMdn());
            int selection = findSelectionIndex(planBlock);
            spinner.setSelection(selection);
            spinner.setOnItemSelectedListener(this);
            layoutInflater = getLayoutInflater();
            View divider = layoutInflater.inflate(R.layout.layout_simple_divider, vg, false);
            vg.addView(row);
            vg.addView(spinner);
            vg.addView(divider);
        }
    }

    public final void setListener(BlocksCallback callback) {
        this.listener = callback;
    }

    public final void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
        updateSaveButton();
    }

    /**
     * Does nothing before the view exists; onCreateView applies the flag then. 0 and 8 are
     * View.VISIBLE and View.GONE.
     */
    public final void updateSaveButton() {
        int visibility;
        Button button;
        if (getView() != null) {
            if (this.showSaveButton) {
                View view = getView();
                button = (Button) view.findViewById(R.id.saveButton);
                visibility = 0;
            } else {
                View view = getView();
                button = (Button) view.findViewById(R.id.saveButton);
                visibility = 8;
            }
            button.setVisibility(visibility);
        }
    }

    /**
     * Call after changing the list while the view is showing; otherwise the new lines appear only
     * when the view is next created.
     */
    public final void refresh() {
        if (getView() != null) {
            View view = getView();
            renderLines(view);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The list is passed as is, so the receiver gets the amounts the spinners have set.
        if (this.listener != null) {
            this.listener.onBlocksLoaded(this.lines);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_autopay_apline_setup, viewGroup, false);
        Button saveButton = (Button) view.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        // Applies any flag set through setShowSaveButton before the view existed.
        saveButton.setVisibility(this.showSaveButton ? View.VISIBLE : View.GONE);
        renderLines(view);
        return view;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        if (adapterView != null) {
            Object tag = adapterView.getTag();
            // Finds the first block whose mdn equals the spinner's tag and stores the id at the
            // chosen position, e.g. picking the third entry stores getOptionIds().get(2); if no
            // block matches, nothing changes.
            for (PlanBlock planBlock : lines) {
                if (planBlock.getMdn().equals(tag)) {
                    planBlock.setAmount(((Number) planBlock.getOptionIds().get(i)).longValue());
                    return;
                }
            }
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
