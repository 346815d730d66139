/*
 * Edits one user's data limit in a dialog. onCreateView takes a UsageLimitModel from the "limits"
 * argument, or keeps a fresh one, writes it into the switch, text fields, bars and radio group,
 * and only then attaches listeners. Typing in the limit field redraws the limit bar, and the
 * switch shows or hides the limit controls while updating the model's enabled flag. OK copies the
 * fields back into that same model and passes it to the host activity, which onAttach requires to
 * implement LimitsCallback.
 */
package com.norrira.mycellcom.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.usagecontrols.HeaderedTextActivity;
import com.norrira.mycellcom.views.UsageLimitsListItem;
import com.norrira.mycellcom.views.UsageLimitsListItem.UsageLimitModel;
import app.util.UsageCalc;

public class UsageLimitsEditFragment extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
    /**
     * Set from the host activity in onAttach; saveLimits calls it without a null check.
     */
    private LimitsCallback callback;
    /**
     * Used when the arguments carry no "limits" entry; otherwise it is replaced whole by the
     * argument's model.
     */
    private UsageLimitModel limits = new UsageLimitModel();
    
    public interface LimitsCallback {
        public void onLimitsSaved(UsageLimitModel limits);
    }
    
    private void saveLimits() {
        View root = getView();
        // Parsing runs before any model change, so empty, non-numeric or out-of-range text throws
        // NumberFormatException with the model untouched; onClick catches it and keeps the dialog
        // open.
        Long limitVal = Long.parseLong(((EditText)root.findViewById(R.id.limitEditText)).getText().toString());
        limits.setLimitMb(limitVal);

        int checkedRadioId = ((RadioGroup)root.findViewById(R.id.usageLimitsEdit_NotifyActionRadioButtonGroup)).getCheckedRadioButtonId();
        // Any other result, including no button checked, saves WARN_AND_BLOCK.
        if (checkedRadioId == R.id.usageLimitsEdit_NotifyOnlyRadioButton) {
            limits.setAction(UsageLimitsListItem.NotifyAction.WARN_ONLY);
        } else {
            limits.setAction(UsageLimitsListItem.NotifyAction.WARN_AND_BLOCK);
        }
        limits.setEnabled(((CompoundButton)root.findViewById(R.id.limitsEnableSwitch)).isChecked());
        
        // The callback receives this fragment's own model instance, changed in place.
        this.callback.onLimitsSaved(limits);
    }
    
    /**
     * Each lookup is null-checked, so a layout without one of these views still works. This runs
     * after populateFields, so setting the initial switch state and text fires neither
     * onCheckedChanged nor onTextChanged, which calls getView() and would find no view yet during
     * onCreateView.
     */
    private void bindListeners(View root) {

        int[] ids = { R.id.okButton, R.id.cancelButton, R.id.viewDisclaimerTextView };
        for(int id : ids) {
            View view = root.findViewById(id);
            if(view != null) {
                view.setOnClickListener(this);
            }
        }

        SwitchCompat limitsEnabledSwitch = (SwitchCompat)root.findViewById(R.id.limitsEnableSwitch);
        if (limitsEnabledSwitch != null) {
            limitsEnabledSwitch.setOnCheckedChangeListener(this);
        }

        EditText limitEditText = (EditText)root.findViewById(R.id.limitEditText);
        if (limitEditText != null) {
        	limitEditText.addTextChangedListener(this);
        }
    }
    
    private void populateFields(View root, UsageLimitModel limits) {
        if(root == null || limits == null) return;

        SwitchCompat limitsEnabledSwitch = (SwitchCompat)root.findViewById(R.id.limitsEnableSwitch);
        limitsEnabledSwitch.setChecked(limits.isEnabled());

        ((TextView)root.findViewById(R.id.usernameTextView)).setText(limits.getUser());
        ((TextView)root.findViewById(R.id.currentDataUsageTextView)).setText(String.valueOf(limits.getUsedMb()) + " MB");
        ((EditText)root.findViewById(R.id.limitEditText)).setText(String.valueOf(limits.getLimitMb()));

        Long totalLimit = limits.getIncludedMb();
        View usage = root.findViewById(R.id.usageLimitsEdit_UsageBar);
        View allocation = root.findViewById(R.id.usageLimitsEdit_LimitBar);
        // An included amount of 0 hides both bars; the percentages below are still computed and
        // set on them.
        int visibility = totalLimit == 0 ? View.GONE : View.VISIBLE;
        usage.setVisibility(visibility);
        allocation.setVisibility(visibility);
        // Percentages above 100 are clamped for the bar, e.g. 150 is drawn as 100.
        int usagePercent = UsageCalc.percentOf(limits.getUsedMb(), limits.getIncludedMb());
        ((ProgressBar)root.findViewById(R.id.usageLimitsEdit_UsageBar)).setProgress(usagePercent > 100 ? 100 : usagePercent);
        int limitsPercent = UsageCalc.percentOf(limits.getLimitMb(), limits.getIncludedMb());
        ((ProgressBar)root.findViewById(R.id.usageLimitsEdit_LimitBar)).setProgress(limitsPercent > 100 ? 100 : limitsPercent);
        
        RadioGroup btnGroup = (RadioGroup)root.findViewById(R.id.usageLimitsEdit_NotifyActionRadioButtonGroup);
        if (btnGroup != null) {
            // A null or other action clears the selection, which saveLimits would later store as
            // WARN_AND_BLOCK.
            if (limits.getAction() == UsageLimitsListItem.NotifyAction.WARN_AND_BLOCK) {
                btnGroup.check(R.id.usageLimitsEdit_NotifyBlockRadioButton);
            } else if (limits.getAction() == UsageLimitsListItem.NotifyAction.WARN_ONLY) {
                btnGroup.check(R.id.usageLimitsEdit_NotifyOnlyRadioButton);
            } else {
                btnGroup.clearCheck();
            }
        }

        setLimitsVisible(root, limits.isEnabled());
    }

    private void setLimitsVisible(View root, boolean visible) {
        // GONE rather than INVISIBLE, so hidden rows give up their space in the layout.
        int hide = View.GONE, show = View.VISIBLE;
        int toggle = show;
        if(!visible) { toggle = hide; }
        root.findViewById(R.id.limitTableRow).setVisibility(toggle);
        root.findViewById(R.id.usageLimitsEdit_NotifyActionRadioButtonGroup).setVisibility(toggle);
    }

    /**
     * Called from the switch listener. Enabling moves focus to the limit field, and the model flag
     * is updated right away, before OK is pressed.
     */
    public void setLimitsEnabled(boolean enabled) {
        View root = getView();
        setLimitsVisible(root, enabled);
        if(enabled) {
            TextView tv = (TextView)root.findViewById(R.id.limitEditText);
            if(tv != null) {
                tv.requestFocus();
            }
        }
        limits.setEnabled(enabled);
    }
    @Override
    public void afterTextChanged(Editable s) {
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    
	@Override
	public void onAttach(Activity activity) {
	  	super.onAttach(activity);
        // Fails at attach time with a ClassCastException if the host activity does not implement
        // LimitsCallback.
        try {
            callback = (UsageLimitsEditFragment.LimitsCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ServiceBlockEditFragmentCallback interface.");
        }
	}
	
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(buttonView.getId() == R.id.limitsEnableSwitch) {
            setLimitsEnabled(isChecked);
        }
    }

    @Override
    public void onClick(View view) {        
        switch(view.getId()) {
            case R.id.okButton: {
                // If saveLimits throws, break skips dismiss, so the dialog stays open with the bad
                // text and the callback is not invoked.
                try {
                    saveLimits();
                } catch (NumberFormatException e) {
                    break;
                }
                dismiss();
                break;
            }
            case R.id.cancelButton: {
                // Closes without saving; the callback is not invoked.
                dismissAllowingStateLoss();
                break;
            }
            case R.id.viewDisclaimerTextView: {
    	        // Opens HeaderedTextActivity with the disclaimer header and text string arrays
    	        // under the extras "headers" and "text".
    	        Intent intent = new Intent(getActivity(), HeaderedTextActivity.class);
    			   	        
    	        Resources resources = getResources();
    	        String[] headers = resources.getStringArray(R.array.usage_controls_disclaimer_headers);
    	        String[] disclaimer_text = resources.getStringArray(R.array.usage_controls_disclaimer_text);
    	        
    	        intent.putExtra("headers", headers);
    	        intent.putExtra("text", disclaimer_text);
    	        
    	        getActivity().startActivity(intent); 
            	break;
            }
        }
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {    
        View root = inflater.inflate(R.layout.fragment_usage_limits_edit, container, false);
        // Arguments must be set before the view is created, since args is dereferenced without a
        // check.
        Bundle args = getArguments();

        if(args.getSerializable("limits") != null) {
            this.limits = (UsageLimitsListItem.UsageLimitModel)args.getSerializable("limits");
        }
        
        populateFields(root, this.limits);
        bindListeners(root);
        
        // getDialog is null when the fragment is embedded rather than shown as a dialog; only the
        // dialog case removes the title bar.
        Dialog dialog = getDialog();

        if(dialog != null) {
            Window window = dialog.getWindow();
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        
        return root;
    }
    
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    // Redraws only the limit bar on each keystroke; the model's limit is not changed until OK.
	    ProgressBar usage = (ProgressBar)getView().findViewById(R.id.usageLimitsEdit_LimitBar);

	    // Empty text ends as 0 either through the first branch or through the caught
	    // NumberFormatException, as does non-numeric or out-of-int-range text, so the bar is drawn
	    // empty.
	    int val = 0;
	    try {
            if (s == null || s.equals("")) {
                val = 0;
            } else {
            	val = Integer.parseInt(s.toString());
            }

	        val = UsageCalc.percentOf(val, limits.getIncludedMb());
	    } catch (NumberFormatException ignore) {} // Let's not crash

        if(usage != null) {
            usage.setProgress(val > 100 ? 100 : val);
        }
	}
}
