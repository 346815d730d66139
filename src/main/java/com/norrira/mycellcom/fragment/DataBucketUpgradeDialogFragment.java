/*
 * Dialog that lets the user pick a data amount and a duration for a plan upgrade, then hands the
 * choice to the hosting activity after a confirmation alert. The UpgradeBlock arrives as the
 * "block" serializable argument. onCreateView reads it and fills two spinners from its arrays, and
 * onAttach requires the activity to implement UpgradeCallback. On OK, onClick copies the spinner
 * positions into the block and rejects out-of-range selections with a toast. Otherwise it shows
 * the confirm alert, whose submit button calls onUpgradeConfirmed.
 */
package com.norrira.mycellcom.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.views.SubtitleSpinnerAdapter;

import java.io.Serializable;

public class DataBucketUpgradeDialogFragment extends DialogFragment 
	implements View.OnClickListener {

	public interface UpgradeCallback {
		void onUpgradeConfirmed(UpgradeBlock upgrade);
	}

	/**
	 * Serializable so it can travel in the fragment arguments. Both selection indices start at -1,
	 * meaning nothing chosen, until applySelections writes the spinner positions into them.
	 */
	public static class UpgradeBlock implements Serializable {

		private String planName;
		private String[] dataAmounts;
		private String[] durationOptions;
		/**
		 * Passed together with durationOptions to the duration spinner's adapter.
		 */
		private String[] durationIds;
		private int selectedDataIndex;
		private int selectedDurationIndex;
		private boolean upgradeAllowed;

		public UpgradeBlock(String planName, String[] dataAmounts, String[] durationOptions, String[] durationIds) {
			this.planName = planName;
			this.dataAmounts = dataAmounts;
			this.durationOptions = durationOptions;
			this.durationIds = durationIds;
			selectedDataIndex = -1;
			selectedDurationIndex = -1;
			upgradeAllowed = true;
		}
		
		private boolean isUpgradeAllowed() {
			return upgradeAllowed;
		}

		public String getPlanName() {
			return planName;
		}
		public void setSelectedDataIndex(int selected) {
			selectedDataIndex = selected;
		}
		public void setSelectedDurationIndex(int selected) {
			selectedDurationIndex = selected;
		}
		
		public String[] getDataAmounts() {
			return dataAmounts;
		}

		public String[] getDurationIds() {
			return durationIds;
		}

		public String[] getDurationOptions() {
			return durationOptions;
		}

		public int getSelectedDataIndex() {
			return selectedDataIndex;
		}

		public int getSelectedDurationIndex() {
			return selectedDurationIndex;
		}

		/**
		 * True only when both indices fall inside their arrays. The initial -1 values, or a
		 * spinner reporting no selection (-1), make it false, and so does an index equal to the
		 * array length, e.g. index 3 with three data amounts.
		 */
		public boolean isSelectionValid() {
			return selectedDurationIndex >= 0 
					&& selectedDataIndex >= 0
					&& selectedDataIndex < dataAmounts.length
					&& selectedDurationIndex < durationOptions.length;
		}

	}

	private UpgradeCallback listener;
	private UpgradeBlock upgradeBlock;
	
	public DataBucketUpgradeDialogFragment() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails at attach time if the host activity does not implement
			// UpgradeCallback, and the exception is rethrown with the activity's name in the
			// message.
			listener = (UpgradeCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ServiceBlockEditFragmentCallback interface.");
		}
	}

	/**
	 * When the view is gone nothing is written, so the block keeps its earlier indices, which are
	 * -1 if nothing was ever applied.
	 */
	private void applySelections() {
		View view = getView();
		if (view != null) {
			Spinner dataSpinner = (Spinner) view.findViewById(R.id.dataAmountSpinner);
			Spinner durationSpinner = (Spinner) view.findViewById(R.id.durationSpinner);
			upgradeBlock.setSelectedDataIndex(dataSpinner.getSelectedItemPosition());
			upgradeBlock.setSelectedDurationIndex(durationSpinner.getSelectedItemPosition());
		}
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.ok_button) {
			applySelections();

			// On an invalid selection this dialog stays open so the user can choose again.
			if (!upgradeBlock.isSelectionValid()) {
				Toast.makeText(getActivity(), R.string.invalid_selection, Toast.LENGTH_SHORT).show();
			} else {
				Resources stuff = getResources();
				AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
				alert.setTitle(R.string.data_upgrade_confirm_title);
				alert.setMessage(R.string.data_upgrade_confirm_message);
				alert.setCancelable(true);

				alert.setNegativeButton(stuff.getString(R.string.cancel), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});

				alert.setPositiveButton(stuff.getString(R.string.submit), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// The listener receives the same upgradeBlock instance, carrying the
						// indices just written by applySelections.
						listener.onUpgradeConfirmed(upgradeBlock);
						dialog.cancel();
					}
				});
				// The alert is built on the activity's context rather than owned by this fragment,
				// so it is shown first and this dialog is dismissed right after.
				alert.create().show();
				this.dismiss();
			}
		} else if (view.getId() == R.id.cancel_button) {
			// dismissAllowingStateLoss lets cancel close the dialog even after the activity has
			// saved its instance state.
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_data_bucket_upgrade, container, false);
		
		// getArguments must be set by the caller. Without a "block" entry, the bare layout is
		// returned with no listeners and no adapters.
		upgradeBlock = (UpgradeBlock) getArguments().getSerializable("block");
		if(upgradeBlock == null) {
			return view;
		}
		
		Button upgradeButton = (Button) view.findViewById(R.id.ok_button);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_button);

		// When upgrades are not allowed, neither button gets a click listener and both are hidden,
		// the cancel button by the line after this branch.
		if (upgradeBlock.isUpgradeAllowed()) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				// A window feature has to be requested before the dialog's content is set, which
				// is why this happens here, while the content view is still being created.
				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			}
			upgradeButton.setOnClickListener(this);
			upgradeButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(this);
		} else {
			upgradeButton.setVisibility(View.GONE);
		}
		cancelButton.setVisibility(upgradeBlock.isUpgradeAllowed() ? View.VISIBLE : View.GONE);
		
		TextView planName = (TextView) view.findViewById(R.id.currentPlanTextView);
		planName.setText(upgradeBlock.getPlanName());
		
		Spinner dataSpinner = (Spinner) view.findViewById(R.id.dataAmountSpinner);
		Spinner durationSpinner = (Spinner) view.findViewById(R.id.durationSpinner);

		// Spinner positions index these same arrays, which is what isSelectionValid checks
		// against.
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_basic_spinner_text_view, upgradeBlock.getDataAmounts());
		SubtitleSpinnerAdapter durationAdapter = new SubtitleSpinnerAdapter(getActivity(), R.layout.layout_subtitle_spinner, upgradeBlock.getDurationOptions(), upgradeBlock.getDurationIds());

		dataSpinner.setAdapter(dataAdapter);
		durationSpinner.setAdapter(durationAdapter);
		
		return view;
	}
}
