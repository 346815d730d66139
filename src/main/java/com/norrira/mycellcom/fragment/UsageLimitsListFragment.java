/*
 * Shows a list of usage limit models, one UsageLimitsListItem row per model. setViewModels
 * replaces the list and, if a view exists, attaches a new adapter. onCreateView attaches an
 * adapter over whatever list is held at that time.
 */
package com.norrira.mycellcom.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.views.UsageLimitsListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * List of {@link UsageLimitsListItem}.
 */
public class UsageLimitsListFragment extends BaseFragment {
    /**
     * Starts empty so the list can be bound before any models arrive. The adapter is built over
     * this list object, so setViewModels swaps in a new adapter rather than editing the list in
     * place.
     */
    private List<UsageLimitsListItem.UsageLimitModel> viewModels = new ArrayList<>();

    private class UsageLimitAdapter extends ArrayAdapter<UsageLimitsListItem.UsageLimitModel> {
        public UsageLimitAdapter(Context context, List<UsageLimitsListItem.UsageLimitModel> objects) {
            super(context, R.layout.merge_layout_usage_limits_list_element, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new item view is created only when none is offered for reuse,
            // and every row then gets the model at its position.
            if (convertView == null) {
                convertView = new UsageLimitsListItem(UsageLimitsListFragment.this.getFragmentManager(), getContext());
            }

            ((UsageLimitsListItem) convertView).setViewModel(getItem(position));

            return convertView;
        }
    }

    private void bindAdapter(ListView listView) {
        listView.setAdapter(new UsageLimitAdapter(getActivity(), viewModels));
    }

    /**
     * Does nothing before onCreateView or after the view is gone.
     */
    private void refreshList() {
        View view = getView();
        if (view != null) {
            bindAdapter((ListView) view);
        }
    }

    public void setViewModels(List<UsageLimitsListItem.UsageLimitModel> newViewModels) {
        viewModels = newViewModels;
        refreshList();
    }

    // Layout Management
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is bound right after inflating, so models set before the view existed show
        // at once.
        View view = inflateWithVisibility(R.layout.fragment_usage_limit_list, inflater, container);

        // Set up list adapter
        bindAdapter((ListView) view.findViewById(R.id.listView));

        return view;
    }
}
