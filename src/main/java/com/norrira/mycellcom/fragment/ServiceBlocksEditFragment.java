/*
 * Dialog for editing a list of service blocks, which arrive in its arguments under "blocks", with
 * a string under "tag". Each block gets its own ServiceBlockEditView row. OK hands the state and
 * tag to the hosting activity and then dismisses; the activity must implement
 * ServiceBlockEditCallback. Cancel dismisses, and the disclaimer link opens HeaderedTextActivity
 * with two string arrays.
 */
package com.norrira.mycellcom.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.usagecontrols.HeaderedTextActivity;
import com.norrira.mycellcom.views.ServiceBlockEditView;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceBlocksEditFragment extends DialogFragment implements View.OnClickListener {
    public interface ServiceBlockEditCallback {
        void onBlocksSaved(String tag, ServiceBlocksEditFragment.ServiceBlockState blocksState);
    }

    private ServiceBlocksEditFragment.ServiceBlockEditCallback callback;
    /**
     * Replaced in onCreateView when the arguments carry a "blocks" value; otherwise this initial
     * instance is kept.
     */
    private ServiceBlocksEditFragment.ServiceBlockState blocks = new ServiceBlocksEditFragment.ServiceBlockState();
    private String tag = null;

    private void saveBlocks() {
        // Passes the same state object the rows were built from, together with the tag read from
        // the arguments.
        callback.onBlocksSaved(tag, blocks);
    }

    private void attachClickListeners(View view) {
        // Views missing from the layout are skipped by the null check below.
        int[] clickables = {
                R.id.okButton,
                R.id.cancelButton,
                R.id.viewDisclaimerTextView,
        };

        for (int id: clickables) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    private void populateBlocks(View view) {
        ViewGroup container = (ViewGroup) view.findViewById(R.id.serviceBlocksContainer);
        // Clearing first means a repeated call rebuilds the rows instead of appending duplicates.
        container.removeAllViews();

        for (ServiceBlockEditView.ServiceBlock block: blocks.getBlocks()) {
            ServiceBlockEditView newView = new ServiceBlockEditView(getActivity());
            newView.setBlock(block);

            container.addView(newView);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A failed cast is rethrown as a ClassCastException whose message names the activity,
            // so a host without the callback fails at attach time.
            callback = (ServiceBlocksEditFragment.ServiceBlockEditCallback)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() +
                    " must implement ServiceBlockEditFragmentCallback interface.");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okButton:
                saveBlocks();
                dismiss();

                break;
            case R.id.cancelButton:
                // Unlike OK, cancel uses dismissAllowingStateLoss, which does not throw if the
                // activity has already saved its state.
                dismissAllowingStateLoss();
                break;
            case R.id.viewDisclaimerTextView:
                Intent intent = new Intent(getActivity(), HeaderedTextActivity.class);

                Resources resources = getResources();
                intent.putExtra("headers", resources.getStringArray(R.array.usage_controls_disclaimer_headers));
                intent.putExtra("text", resources.getStringArray(R.array.usage_controls_disclaimer_text));

                getActivity().startActivity(intent);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service_blocks_list_edit, container, false);

        // Arguments must be set before the view is created, because both keys are read from them
        // here.
        Bundle arguments = getArguments();

        if (arguments.getSerializable("blocks") != null) {
            blocks = (ServiceBlocksEditFragment.ServiceBlockState) arguments.getSerializable("blocks");
        }

        tag = arguments.getString("tag");

        populateBlocks(rootView);
        attachClickListeners(rootView);

        Dialog dialog = getDialog();
        // getDialog is null when the fragment is embedded rather than shown as a dialog.
        // requestFeature must run before the dialog's content is set, which for a DialogFragment
        // happens after onCreateView.
        if (dialog != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        return rootView;
    }

    public static class ServiceBlockState implements Serializable {
        private ArrayList<ServiceBlockEditView.ServiceBlock> blocks;
        /**
         * Defaults to an empty string; this fragment keeps its own tag field from the arguments
         * instead of using this one.
         */
        private String tag = "";

        public ArrayList<ServiceBlockEditView.ServiceBlock> getBlocks() {
            return blocks;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setBlocks(ArrayList<ServiceBlockEditView.ServiceBlock> blocks) {
            this.blocks = blocks;
        }

        public String getTag() {
            return tag;
        }
    }
}
