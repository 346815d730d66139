/*
 * Lists company events, filters them by category through a toolbar spinner, and opens
 * EventDetailActivity for a tapped event. Every onResume starts an EventsLoadTask that loads
 * events and categories through EventsRepository in the background. The task then refreshes the
 * spinner, the filtered list and the adapter rows, in that order. The spinner's first entry means
 * all events, so spinner positions are one ahead of the categories list, while list positions
 * index filteredEvents.
 */
package com.norrira.mycellcom.activity.events;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import app.core.mobile.data.EventsRepository;
import app.payment.ProgressAsyncTask;
import app.cloud.SessionExpiredException;
import app.cloud.MyCloudApi.ApiException;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.views.TitledSpinnerAdapter;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class EventsListActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
    /**
     * Full event list from the last successful load, null before it; the index sent to the detail
     * screen is taken from this list.
     */
    private List<CompanyEvent> events;
    private List<CompanyEventCategory> categories;

    /**
     * Null means no filter, matching the spinner's first, all-events entry.
     */
    private CompanyEventCategory selectedCategory;
    private List<CompanyEvent> filteredEvents;
    /**
     * Backing rows for listAdapter, one per filteredEvents entry and in the same order; changed in
     * place so the adapter keeps the same list.
     */
    private List<HashMap<String, String>> eventRows;

    private SimpleAdapter listAdapter;
    private TitledSpinnerAdapter<CharSequence> categoryAdapter;

    /**
     * A task for loading the events and their categories.
     */
    private class EventsLoadTask extends ProgressAsyncTask<EventsRepository, Void, EventsRepository> {
        /**
         * @param turnOnProgress
         *            Set to true to bring the progress view to front.
         * @param progressView
         *            The progress view.
         */
        public EventsLoadTask(boolean turnOnProgress, View progressView) {
            super(turnOnProgress, progressView, EventsListActivity.this);
        }

        @Override
        protected EventsRepository doInBackground(EventsRepository... events) {
            // ApiException and SessionExpiredException are passed to handleResult and
            // onSessionExpired from this worker thread. Every failure returns null, so
            // onPostExecute also shows the network error in those cases.
            EventsRepository collector = events[0];
            try {
                collector.load();
                return collector;
            } catch (Exception e) {
                if (e instanceof ApiException) {
                    handleResult((ApiException) e);
                } else if (e instanceof SessionExpiredException) {
                    onSessionExpired();
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(EventsRepository collector) {
            super.onPostExecute(collector);

            if (collector == null) {
                showNetworkError();
                return;
            }

            // Order matters: the spinner is refreshed, then filterEvents reads events and
            // selectedCategory, then updateEventRows reads the filtered result.
            events = collector.getEvents();
            categories = collector.getCategories();

            updateCategorySpinner();
            filterEvents();
            updateEventRows();
        }
    }

    private void updateEventRows() {
        eventRows.clear();
        for (CompanyEvent event : filteredEvents) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", event.getTitle());
            eventRows.add(map);
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * Compares each event's category with the selected category's id; with no selection every
     * event passes.
     */
    private void filterEvents() {
        filteredEvents.clear();
        for (CompanyEvent event : events) {
            if (selectedCategory == null) {
                filteredEvents.add(event);
            } else if (event.getCategory().equals(selectedCategory.getId())) {
                filteredEvents.add(event);
            }
        }
    }

    /**
     * The all-events entry is placed first, so a spinner position p greater than 0 maps to
     * categories[p-1]. While categories is still null, as on the call from onCreate, the adapter
     * is left untouched.
     */
    private void updateCategorySpinner() {
        LinkedList<CharSequence> categoryList = new LinkedList<CharSequence>();
        categoryList.add(getString(R.string.all_events));

        if (categories != null) {
            for (CompanyEventCategory category : categories) {
                categoryList.add(category.getName());
            }
            categoryAdapter.clear();
            if (categoryList.size() > 0) {
                categoryAdapter.addAll(categoryList);
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns early when the selection is unchanged, including null to null, so repeated spinner
     * callbacks do not refilter. This also keeps the initial position-0 callback from filtering
     * before any events are loaded.
     */
    private void setSelectedCategory(CompanyEventCategory category) {
        if ((selectedCategory == null) && (category == null)) {
            return;
        } else if ((selectedCategory != null) && (selectedCategory.equals(category))) {
            return;
        }

        selectedCategory = category;
        filterEvents();
        updateEventRows();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_events_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.actionbarToolbar);
        setSupportActionBar(toolbar);
        setupNavigation();

        CharSequence title = getTitle();
        // The activity title is cleared from the toolbar and handed to the spinner adapter
        // instead.
        setTitle("");
        Spinner locationSpinner = (Spinner) toolbar.findViewById(R.id.toolbarSpinner);
        // categoryAdapter is assigned inline here and must exist before updateCategorySpinner
        // runs.
        locationSpinner.setAdapter(categoryAdapter = new TitledSpinnerAdapter<CharSequence>(EventsListActivity.this, R.layout.layout_spinner_textview, new LinkedList<CharSequence>(), title.toString()));
        locationSpinner.setOnItemSelectedListener(this);

        // Populate the category spinner.
        updateCategorySpinner();

        // Configure the event list
        eventRows = new LinkedList<HashMap<String, String>>();
        // These lists must exist before the first load completes; they last for the activity's
        // lifetime and are only cleared and refilled.
        filteredEvents = new LinkedList<CompanyEvent>();
        selectedCategory = null;

        listAdapter = new SimpleAdapter(this, eventRows, R.layout.layout_list_text_view, new String[] { "name" }, new int[] { R.id.listTextView });

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
                               int position, long row) {
        CompanyEventCategory category = null;
        if (position > 0) {
            // Offset by one for the all-events entry at position 0.
            category = categories.get(position - 1);
        }
        setSelectedCategory(category);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long row) {
        // Converts the list position to the event's index in the full list, which
        // EventDetailActivity uses to look the event up in the session store.
        CompanyEvent event = filteredEvents.get(position);
        int index = events.indexOf(event);

        Intent intent = new Intent(this, EventDetailActivity.class);
        intent.putExtra("com.norrira.mycellcom.EVENT", index);
        startActivity(intent);
    }

    /**
     * Reloads on every resume, including on return from the detail screen; the repository decides
     * whether the progress view is brought to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventsRepository collector = new EventsRepository(getSessionStore());
        new EventsLoadTask(collector.shouldShowProgress(), findViewById(R.id.progressBar)).execute(collector);
    }
}
