/*
 * Shows one company event from the session store: its title, an HTML summary that toggles a
 * collapsible HTML detail, an optional captioned image, and a card for each venue. onCreate picks
 * the event by the index passed in the intent, and populateEvent builds the drawer and venue views
 * into the root layout. An ImageLoadTask then downloads the image and reveals imageView when it
 * arrives. Venues are either listed in event order or grouped under sorted "City, State" headings,
 * and each card collapses its dates and times through computeDateTimeMode.
 */
package com.norrira.mycellcom.activity.events;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.payment.ProgressAsyncTask;
import app.core.mobile.util.ConsumeTouchListener;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.views.DrawerGroup;
import com.norrira.mycellcom.views.TitledDrawerLayout;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.Venue;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EventDetailActivity extends BaseActivity {
    /**
     * Assigned in onCreate before the ImageLoadTask starts; onPostExecute writes the downloaded
     * bitmap into it and makes it visible.
     */
    private ImageView imageView;

    /**
     * A task for loading the event image.
     */
    private class ImageLoadTask extends ProgressAsyncTask<String, Void, Bitmap> {
        /**
         * @param progressView The progress view.
         */
        public ImageLoadTask(View progressView) {
            // Passing true asks the superclass to bring the progress view to the front while
            // loading.
            super(true, progressView, EventDetailActivity.this);
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                String url = urls[0];
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }

                // Download response
                URL imageUrl = new URL(url);
                URLConnection conn = imageUrl.openConnection();
                InputStream is = conn.getInputStream();
                return BitmapFactory.decodeStream(is);
            } catch (IOException e) {}
            return null;
        }

        /**
         * super.onPostExecute runs first because it hides the progress view; a null bitmap leaves
         * the image hidden and shows the network error instead.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Hide the progress view.
            super.onPostExecute(bitmap);

            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            } else {
                showNetworkError();
            }
        }
    }

    /**
     * Converts a yyyy-MM-dd date to M/d/yyyy, dropping leading zeros from month and day. Null
     * stays null, and text that does not parse is returned unchanged.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatDate(String dateString) {
        if (dateString == null) {
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date date;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            return dateString;
        }

        formatter.applyPattern("M/d/yyyy");
        dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Converts 24-hour HH:mm:ss text to h:mm with an AM/PM marker, so "14:05:00" becomes "2:05 PM"
     * in an English locale. Null stays null, and unparseable text is returned as given.
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(String timeString) {
        if (timeString == null) {
            return null;
        }

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        Date date;
        try {
            date = formatter.parse(timeString);
        } catch (ParseException e) {
            return timeString;
        }

        formatter.applyPattern("h:mm a");
        timeString = formatter.format(date);
        return timeString;
    }

    /**
     * Builds a two-bit code: 1 for start only, 2 for end only, 3 for both and 0 for neither.
     * Identical start and end collapse to 1 so a single value is shown once; for example
     * "09:00:00" and "09:00:00" give 3, then 1. The equals call is reached only in mode 3, where
     * startString is non-empty.
     */
    private int computeDateTimeMode(String startString, String endString) {
        int mode = 0;
        if (!TextUtils.isEmpty(startString)) {
            mode += 1;
        }

        if (!TextUtils.isEmpty(endString)) {
            mode += 2;
        }

        if ((mode == 3) && (startString.equals(endString))) {
            mode = 1;
        }

        return mode;
    }

    /**
     * String concatenation turns a null city or state into the text "null".
     */
    private String formatCityState(Venue venue) {
        return venue.getCity() + ", " + venue.getState();
    }

    /**
     * Groups venues by their "City, State" text, and venues keep their input order inside each
     * group. The map's key order carries no meaning; addVenuesByLocation sorts the keys.
     */
    private Map<String, List<Venue>> groupByCityState(List<Venue> venues) {
        Map<String, List<Venue>> docTree = new HashMap<String, List<Venue>>();

        for (Venue venue : venues) {
            String key = formatCityState(venue);
            List<Venue> list = docTree.get(key);

            if (list == null) {
                list = new LinkedList<Venue>();
                docTree.put(key, list);
            }

            list.add(venue);
        }
        return docTree;
    }

    private void bindVenueTimes(Venue venue, TextView dateTextView, TextView timeTextView) {
        // Dates are formatted before the mode is computed, so the start-equals-end check compares
        // the M/d/yyyy forms. Times below are compared raw and formatted afterwards.
        String beginDateStr = formatDate(venue.getStartDate());
        String endDateStr = formatDate(venue.getEndDate());
        int dateModeFlag = computeDateTimeMode(beginDateStr, endDateStr);

        dateTextView.setVisibility(View.VISIBLE);
        switch (dateModeFlag) {
            case 1:
                dateTextView.setText(beginDateStr);
                break;
            case 2:
                dateTextView.setText(endDateStr);
                break;
            case 3:
                dateTextView.setText(beginDateStr + " - " + endDateStr);
                break;
            case 0:
            default:
                dateTextView.setVisibility(View.GONE);
                break;
        }

        // All-day venues hide the time line whatever their start and end times.
        if (venue.isAllDay()) {
            timeTextView.setVisibility(View.GONE);
        } else {
            String startTime = venue.getStartTime();
            String endTime = venue.getEndTime();
            int timeModeFlag = computeDateTimeMode(startTime, endTime);

            timeTextView.setVisibility(View.VISIBLE);
            switch (timeModeFlag) {
                case 1:
                    timeTextView.setText(formatTime(startTime));
                    break;
                case 2:
                    timeTextView.setText(formatTime(endTime));
                    break;
                case 3:
                    timeTextView.setText(formatTime(startTime) + " - " + formatTime(endTime));
                    break;
                case 0:
                default:
                    timeTextView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Inflates without attaching, so the caller decides where the card goes, while group still
     * sets the type of layout parameters. Used both for flat lists and for cards inside a city
     * block.
     */
    public View createVenueView(Venue venue, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        View venueView = inflater.inflate(R.layout.layout_venue_display, group, false);
        TextView nameTextView = (TextView) venueView.findViewById(R.id.nameTextView);
        nameTextView.setText(venue.getName());

        TextView dateTextView = (TextView) venueView.findViewById(R.id.dateTextView);
        TextView timeTextView = (TextView) venueView.findViewById(R.id.timeTextView);
        bindVenueTimes(venue, dateTextView, timeTextView);

        TextView addressTextView = (TextView) venueView.findViewById(R.id.addressTextView);
        addressTextView.setText(venue.getAddress());

        TextView cityStateZipCodeTextView = (TextView) venueView.findViewById(R.id.cityStateZipTextView);
        String cityStateZipString = venue.getCity() + ", " + venue.getState() + " " + venue.getZip();
        cityStateZipCodeTextView.setText(cityStateZipString);
        return venueView;
    }

    /**
     * Gives children full width and content height. Only LinearLayout and RelativeLayout parents
     * get the half-separation top and bottom margins; any other parent type gets plain parameters
     * without margins.
     */
    private ViewGroup.LayoutParams createLayoutParams(ViewGroup group) {
        if (group instanceof LinearLayout) {
            int margin = getResources().getDimensionPixelSize(R.dimen.clickable_element_half_separation);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin, 0, margin);
            return layoutParams;
        } else if (group instanceof RelativeLayout) {
            int margin = getResources().getDimensionPixelSize(R.dimen.clickable_element_half_separation);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, margin, 0, margin);
            return layoutParams;
        }

        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void addVenues(List<Venue> venues, ViewGroup group) {
        for (Venue venue : venues) {
            group.addView(createVenueView(venue, group));
        }
    }

    /**
     * Emits one vertical block per "City, State" key in ascending string order, each headed by a
     * plain TextView with the key and followed by that group's venue cards. The block's layout
     * parameters come from group because the block is what gets added to group.
     */
    private void addVenuesByLocation(Map<String, List<Venue>> docTree, ViewGroup group) {
        List<String> cityStateList = new LinkedList<String>();
        cityStateList.addAll(docTree.keySet());
        Collections.sort(cityStateList);

        while (cityStateList.size() > 0) {
            String cityState = cityStateList.remove(0);

            // Add cityState to main group
            TextView cityStateTextView = new TextView(this);
            cityStateTextView.setText(cityState);

            LinearLayout cityStateLayout = new LinearLayout(this);
            cityStateLayout.setOrientation(LinearLayout.VERTICAL);
            cityStateLayout.setLayoutParams(createLayoutParams(group));
            cityStateLayout.addView(cityStateTextView);

            // Add all venues for this city state to main group
            for (Venue venue : docTree.get(cityState)) {
                // Cards are inflated against the block itself, so they receive parameters suited
                // to its LinearLayout.
                cityStateLayout.addView(createVenueView(venue, cityStateLayout));
            }

            group.addView(cityStateLayout);
        }
    }

    /**
     * The drawer is added to the root layout before any venue, so the venue cards always follow
     * the summary and detail.
     */
    private void populateEvent(CompanyEvent event) {
        setTitle(event.getTitle());

        ViewGroup rootLayout = (ViewGroup) findViewById(R.id.linearLayout);
        Resources resources = getResources();
        String showDetailString = resources.getString(R.string.show_details);
        String hideDetailString = resources.getString(R.string.hide_details);

        TitledDrawerLayout drawerLayout = new TitledDrawerLayout(this, hideDetailString, showDetailString);
        rootLayout.addView(drawerLayout);

        DrawerGroup drawerGroup = new DrawerGroup();
        drawerGroup.addDrawer(drawerLayout, true);

        WebView summaryView = new WebView(this);
        summaryView.loadData(event.getHtmlSummary(), "text/html; charset=utf-8", "UTF-8");
        summaryView.setTag(Integer.valueOf(0));
        summaryView.setOnTouchListener(new ConsumeTouchListener());
        summaryView.setOnClickListener(drawerGroup);
        drawerLayout.addView(summaryView);

        // Detail
        WebView detailView = new WebView(this);
        detailView.loadData(event.getDetail(), "text/html; charset=utf-8", "UTF-8");
        drawerLayout.setContent(detailView, 1000);

        boolean groupByLocation = event.isGroupByLocation();
        List<Venue> venues = event.getVenues();
        if (groupByLocation) {
            Map<String, List<Venue>> docTree = groupByCityState(venues);
            addVenuesByLocation(docTree, rootLayout);
        } else {
            addVenues(venues, rootLayout);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setupNavigation();

        // The index comes from EventsListActivity, which passes the event's position in the
        // session store's full event list; it defaults to 0.
        int index = getIntent().getIntExtra("com.norrira.mycellcom.EVENT", 0);

        List<CompanyEvent> events = getSessionStore().getEvents();
        CompanyEvent event;
        // An index at or beyond the list size falls back to the first event. An empty list closes
        // the screen, and the return keeps the image setup from running without an event.
        if (events.size() > index) {
            event = events.get(index);
        } else if (events.size() > 0) {
            event = events.get(0);
        } else {
            finish();
            return;
        }
        populateEvent(event);

        // Setup the image view
        imageView = (ImageView) findViewById(R.id.imageView);
        String caption = event.getImageCaption();
        // A caption, when present, is shown with the image and also used as its accessibility
        // description; otherwise the event title describes the image.
        if (!TextUtils.isEmpty(caption)) {
            TextView imageTextView = (TextView) findViewById(R.id.imageTextView);
            imageTextView.setText(caption);
            imageTextView.setVisibility(View.VISIBLE);
            imageView.setContentDescription(caption);
        } else {
            imageView.setContentDescription(event.getTitle());
        }

        // Load the image
        String imageUrl = event.getImageUrl();
        if (imageUrl.startsWith("stage.mobileshop.example")) {
            imageUrl = "www.mobileshop.example" + imageUrl.substring(24);
        }

        // Started last, after imageView is assigned, because onPostExecute writes into it.
        new ImageLoadTask(findViewById(R.id.progressBar)).execute(imageUrl);
    }
}
