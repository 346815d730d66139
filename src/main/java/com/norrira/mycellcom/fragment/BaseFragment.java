/*
 * Base for fragments that share a session DataStore and one remembered content visibility.
 * setContentVisibility stores the value and applies it to the root view, and inflateWithVisibility
 * applies the same stored value to layouts inflated later.
 */
package com.norrira.mycellcom.fragment;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrira.mycellcom.datastore.DataStore;

public abstract class BaseFragment extends Fragment {
	private int visibility = View.VISIBLE;
	
	protected View inflateWithVisibility(int layoutId, LayoutInflater inflater, ViewGroup view) {
		View layout = inflater.inflate(layoutId, view, false);
		layout.setVisibility(visibility);
		return layout;
	}
	
	protected DataStore getSessionStore() {
		return DataStore.getInstance(getActivity().getApplicationContext());
	}

	/**
	 * Sets the view visibility, remembering it for any items to be inflated.
	 * @param visibility
	 */
	public void setContentVisibility(int visibility) {
		// Stored before the null check, so a call made before the view exists still takes effect
		// through inflateWithVisibility.
		this.visibility = visibility;
		View containerView = getView();
		if (containerView != null) {
			containerView.setVisibility(visibility);
		}
	}
	

}
