package com.norrira.mycellcom.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are views built beforehand; each row is shown as given, in list order.
 */
public class ContactListAdapter extends BaseAdapter {
	private final List<View> views;

	public ContactListAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object getItem(int position) {
		return views.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Every row is its own view, so none can be recycled into another position.
		return Math.max(1, views.size());
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored; each position always gets back its own prebuilt view.
		return views.get(position);
	}
}
