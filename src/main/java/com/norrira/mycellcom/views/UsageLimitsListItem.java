/*
 * Shows one user's usage, usage limit and notify action as a list row, taken from a serializable
 * UsageLimitModel. setViewModel stores the model and refreshes the row. Tapping the dotMenu view
 * opens UsageLimitsEditFragment, passing the model under "limits" and using the FragmentManager
 * given at construction. The model's action, enabled and limit setters raise a changed flag only
 * when the value actually differs. UsageLimitComparator sorts models by used MB, highest first.
 */
package com.norrira.mycellcom.views;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.util.UsageCalc;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.fragment.UsageLimitsEditFragment;

import java.io.Serializable;
import java.util.Comparator;

/**
 * List row that shows a user's data usage and usage limit, and opens the
 * usage limit edit dialog from its menu.
 */
public class UsageLimitsListItem extends FrameLayout implements
        View.OnClickListener {
    /**
     * Comparator that orders UsageLimitModels by their current usage, highest first
     */
    public static class UsageLimitComparator implements
            Comparator<UsageLimitModel> {
        @Override
        public int compare(UsageLimitModel emp1, UsageLimitModel emp2) {
            Long used1 = emp1.getUsedMb();
            Long used2 = emp2.getUsedMb();
            // Negating Long.compareTo puts higher usage first. For example, 500 against 200 gives
            // 1, negated to -1, so 500 sorts ahead; equal usage still gives 0.
            return used1.compareTo(used2) * -1;
        }
    }

    /**
     * Holds an item used to render this view
     */
    public static class UsageLimitModel implements Serializable {
        /**
         * Set to true only by setAction, setEnabled and setLimitMb when the new value differs, and
         * cleared only through setChanged. Usage, included, note and user updates leave it
         * untouched.
         */
        private boolean changed;
        private NotifyAction action;
        private boolean enabled;
        private long limitMb;
        private long usedMb;
        private String user;
        private long includedMb;
        private String note;

        /**
         * A fresh model is disabled and unchanged, with empty strings, zero amounts and
         * WARN_AND_BLOCK as its action.
         */
        public UsageLimitModel() {
            user = "";
            note = "";
            usedMb = 0;
            limitMb = 0;
            enabled = false;
            action = NotifyAction.WARN_AND_BLOCK;
            includedMb=0;
            changed = false;
        }

        public NotifyAction getAction() {
            return action;
        }

        public long getIncludedMb() {
            return includedMb;
        }

        public long getLimitMb() {
            return limitMb;
        }

        public String getNote() {
            return note;
        }

        public long getUsedMb() {
            return usedMb;
        }

        public String getUser() {
            return user;
        }

        public boolean isChanged() {
            return changed;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setAction(NotifyAction action) {
            // Setting the value the model already has leaves changed as it was. For example,
            // WARN_AND_BLOCK on a fresh model keeps changed false.
            if (action != this.action) {
            	changed = true;
                this.action = action;
            }
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public void setEnabled(boolean enabled) {
            if (enabled != this.enabled) {
            	changed = true;
                this.enabled = enabled;
            }
        }

        public void setIncludedMb(long includedMb) {
            this.includedMb =includedMb;
        }

        /**
         * Discards its argument and changes no state.
         */
        public void setLegacyLimitMb(long mb1) {
        	// ignored
        }

        public void setLimitMb(long mb) {
            if (mb != limitMb) {
            	changed = true;
                limitMb = mb;
            }
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setUsedMb(long mb) {
            usedMb = mb;
        }

        public void setUser(String user) {
            this.user = user;
        }
    }

    /**
     * NotifyAction enum used to convert an internal enum to user string action
     */
    public enum NotifyAction {
        WARN_ONLY("Notify Only"), WARN_AND_BLOCK("Notify and Block");

        private final String label;

        private NotifyAction(String l) {
            label = l;
        }

        String getLabel() {
            return label;
        }
    }

    private FragmentManager fragmentManager;
    private UsageLimitModel viewModel;

    public UsageLimitsListItem(FragmentManager fm, Context context) {
        super(context);
        setup(fm);
    }

    /**
     * Both constants are matched, so the short label from getLabel is always replaced by a longer
     * phrase. For example, WARN_ONLY shows "Notify user only" rather than "Notify Only".
     */
    private String labelFor(NotifyAction val) {
        String r = val.getLabel();
        if (val == NotifyAction.WARN_AND_BLOCK) {
            r = "Notify and block user";
        } else if (val == NotifyAction.WARN_ONLY) {
            r = "Notify user only";
        }
        return r;
    }

    private void showEditDialog() {
        DialogFragment newFragment = new UsageLimitsEditFragment();
        Bundle p = new Bundle();
        // The edit dialog reads the model from its arguments under the "limits" key.
        p.putSerializable("limits", viewModel);
        newFragment.setArguments(p);
        newFragment.show(fragmentManager, "edit");
    }

    /**
     * Show or hide the limit row, the notify action group and the enabled indicator
     * @param on Whether they should be shown
     */
    private void setLimitRowsVisible(boolean on) {
        // Each view is null-checked, so the row works with layouts that lack any of them.
        View limitTableRow = findViewById(R.id.limitTableRow);
        View action = findViewById(R.id.usageLimitsEdit_NotifyActionRadioButtonGroup);
        View checkmark = findViewById(R.id.usageLimits_enabledIndicatorImageView);

        if (limitTableRow != null) {
            limitTableRow.setVisibility(on ? VISIBLE : GONE);
        }
        if (action != null) {
            action.setVisibility(on ? VISIBLE : GONE);
        }
        if (checkmark != null) {
            checkmark.setVisibility(on ? VISIBLE : GONE);
        }
    }

    private void updateViews() {
        // Nothing is updated until a model has been set.
        if (viewModel != null) {
            ((TextView) findViewById(R.id.userTextView)).setText(viewModel
                    .getUser());
            ((TextView) findViewById(R.id.currentDataUsageTextView))
                    .setText(String.valueOf(viewModel.getUsedMb()) + " MB");
            ((TextView) findViewById(R.id.limitTextView)).setText(String
                    .valueOf(viewModel.getLimitMb()) + " MB");
            ((TextView) findViewById(R.id.actionTextView))
                    .setText(labelFor(viewModel.getAction()));
            // With zero included there is no base for a percent, so both bars are hidden.
            if(viewModel.includedMb == 0){
                findViewById(R.id.usageLimits_UsageBar).setVisibility(GONE); //No bars without an included amount.
                findViewById(R.id.usageLimits_LimitBar).setVisibility(GONE);
            } else {
                int progress = UsageCalc.getPercent(viewModel.getUsedMb(), viewModel.getIncludedMb());
                //set the usage progress.
                ProgressBar usage = ((ProgressBar) findViewById(R.id.usageLimits_UsageBar));
                // Usage over the included amount is capped. For example, 1200 of 1000 gives 120,
                // which is shown as 100.
                usage.setProgress(progress > 100 ? 100 : progress);
                usage.setVisibility(VISIBLE);

                int lprogress = UsageCalc.getPercent(viewModel.getLimitMb(), viewModel.getIncludedMb());
                //set the limits progress.
                ProgressBar pb = ((ProgressBar) findViewById(R.id.usageLimits_LimitBar));
                // Once usage passes the included amount, the limit bar is full whatever the limit.
                // For example, 1200 used with a 500 limit of 1000 included shows 100, not 50.
                pb.setProgress(progress <= 100 ? lprogress : 100);
                pb.setVisibility(VISIBLE);
            }

            ((TextView) findViewById(R.id.dotMenu)).setText(viewModel.isEnabled() ? "Settings" : "Enable");
            // A disabled limit shows "Enable" on the menu and hides the limit row, the action
            // group and the checkmark.
            setLimitRowsVisible(viewModel.isEnabled());
        }
    }

    private void setup(FragmentManager fm) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true attaches the inflated children directly to this FrameLayout.
        inflater.inflate(R.layout.merge_layout_usage_limits_list_element, this,
                true);

        findViewById(R.id.dotMenu).setOnClickListener(this);

        fragmentManager = fm;
    }

    @Override
    public void onClick(View view) {
        // Only the dotMenu view has this listener attached, and only its clicks open the dialog.
        if (view.getId() == R.id.dotMenu) {
            showEditDialog();
        }
    }

    public void setViewModel(UsageLimitModel viewModel) {
        // The row keeps this model and refreshes immediately, so later changes to the model appear
        // only after another call.
        this.viewModel = viewModel;
        updateViews();
    }

}
