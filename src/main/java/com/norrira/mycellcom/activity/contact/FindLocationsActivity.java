/*
 * Shows stores in a table and on a map, sorted by distance from a search point and optionally
 * filtered by distance. Stores come from the DataStore cache, from state retained across a
 * configuration change, or from a background StoreLocator fetch. Every change goes through
 * refreshStores: it computes distances, filters and sorts, rebuilds the table rows, then asks the
 * map fragment to redraw its markers and camera. The search point is the latest GPS or network
 * fix, with GPS preferred, or a location returned by the search selection screen. Location
 * listeners are stopped by a Timer after ten seconds unless a fix ends them first. A shared lock
 * guards listener fields that the Timer thread and the location callbacks both touch.
 */
package com.norrira.mycellcom.activity.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.payment.ProgressAsyncTask;
import app.payment2.StoreLocator;
import app.util.UsageCalc;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.StoreInfo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calnoto.mycloud.client.mobile.domain.StoreLocation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FindLocationsActivity extends BaseActivity implements OnMapReadyCallback {
    /**
     * Holds the active provider listeners, whether each provider was usable when updates started,
     * and the last fix from each. It is carried across configuration changes through
     * RetainedState.
     */
    private class LocationState {
        ProviderListener gpsListener;
        ProviderListener networkListener;
        boolean gpsEnabled = false;
        boolean networkEnabled = false;
        Location gpsLocation = null;
        Location networkLocation = null;

        /**
         * Called when a new round of updates starts, so a stale fix is not used as the search
         * point before a fresh one arrives.
         */
        public void clearLocations(){
            gpsLocation = null;
            networkLocation = null;
        }

        boolean hasGpsLocation() {
            return gpsLocation != null;
        }
        boolean hasNetworkLocation() {
            return networkLocation != null;
        }
    }

    /**
     * Wraps one provider, GPS or network, and passes its first fix to onLocationReceived together
     * with the flag saying which provider it came from.
     */
    private class ProviderListener implements LocationListener {
        private LocationManager manager;
        private boolean isGps;

        public ProviderListener(LocationManager lm, boolean isGps) {
            manager = lm;
            this.isGps = isGps;
        }
        public void stopUpdates() {
            manager.removeUpdates(this);
        }

        /**
         * Each listener wants a single fix, so it unregisters before reporting. onLocationReceived
         * then removes listeners again by field, which does no harm.
         */
        public void onLocationChanged(Location location)
        {
            // Stop further updates from this provider
            manager.removeUpdates(this);

            onLocationReceived(isGps, location);
        }

        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras)
        {}
    }

    /**
     * distanceFilter of -1 means no distance limit. searchLocation is used only when
     * useCurrentLocation is false, and zipCode is the text the user entered for it.
     */
    private class SearchSettings {
        boolean useCurrentLocation = true;
        String zipCode = null;
        LatLng searchLocation = null;
        int distanceFilter = -1;
    };

    private class StoreRequest {
        private final StoreLocator dataRequest;

        StoreRequest(StoreLocator req) { dataRequest = req; }

        StoreLocator getRequest() { return dataRequest; }
    }

    /**
     * Fetches the store list off the UI thread and replaces allStores on the UI thread.
     */
    private class StoreLoadTask extends ProgressAsyncTask<StoreRequest, Void, List<StoreLocation> > {
        private Activity activity;

        public StoreLoadTask(boolean showProgress, View progressBar, Activity do_activity) {
            super(showProgress, progressBar, FindLocationsActivity.this);
            activity = do_activity;
        }

        @Override
        protected List<StoreLocation> doInBackground(StoreRequest... params)
        {
            // Any failure becomes a null result, which onPostExecute treats as "keep the current
            // list".
            try {
                return params[0].getRequest().fetchStoreLocations();
            }
            catch(Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<StoreLocation> result) {
            super.onPostExecute(result);
            // A finishing activity is skipped so rows are not built into a closing window.
            if ((!activity.isFinishing()) && (result != null)) {
                // The whole replace-and-redraw runs under the allStores monitor, which
                // computeDistances and onCreate also use.
                synchronized(allStores) {
                    allStores.clear();
                    for (StoreLocation loc : result) allStores.add(new StoreInfo(loc));
                    refreshStores();

                    // Only a non-empty result is written to the cache, so a failed or empty fetch
                    // never wipes earlier cached stores.
                    if (allStores.size() > 0) dataStore.setNorriraLocations(allStores);
                }
            }
        }
    }

    /**
     * Bundle handed from onRetainCustomNonConfigurationInstance to the next instance's onCreate,
     * keeping listeners, timer, settings and stores across a rotation.
     */
    private class RetainedState {
        LocationState locationState;
        ArrayList<StoreInfo> stores;
        Timer timer;
        SearchSettings settings;
    }

    private LocationState locationState;
    private SearchSettings searchSettings;
    private boolean mapReady;
    private DecimalFormat distanceFormat;
    private float textSize;
    private DataStore dataStore;
    private LocationManager locationManager;
    private Timer timer;

    /**
     * Guards the listener fields and the location state changes made by startLocationUpdates,
     * stopLocationUpdates (on the Timer thread) and onLocationReceived.
     */
    private final Object lock = new Object();
    private final ArrayList<StoreInfo> allStores = new ArrayList<StoreInfo>();
    /**
     * Either the same list as allStores, when there is no search point or no distance limit, or a
     * new filtered list. Sorting it can therefore reorder allStores.
     */
    private ArrayList<StoreInfo> filteredStores;

    private void showStores() {
        TableLayout locationsTable = (TableLayout) findViewById(R.id.findStoresTable);
        // Rows are rebuilt from scratch on each refresh.
        locationsTable.removeAllViews();
        View.OnClickListener storeClickListener = new View.OnClickListener() {
            public void onClick(View view) {openStoreDetails((StoreInfo) view.getTag());}
        };

        final LatLng searchLoc = getSearchLocation();
        // The distance column is shown only when a search point exists, because without one no
        // distances were computed.
        final boolean showDist = (searchLoc != null);
        for (StoreInfo info : filteredStores) addStoreRow(locationsTable, info, storeClickListener, showDist);

        // The map is redrawn after the table, so the markers match the rows just built.
        updateMap();
    }

    private void filterByDistance() {
        // Example: with a limit of 25, a store at 12.3 miles is kept and one at 40 is dropped.
        if (searchSettings.distanceFilter == -1) filteredStores = allStores;
        else {
            filteredStores = new ArrayList<StoreInfo>();
            for (int i = 0; i < allStores.size(); i++) {
                StoreInfo info = allStores.get(i);
                if (info.distance <= searchSettings.distanceFilter) filteredStores.add(info);
            }
        }

        sortByDistance(filteredStores);
    }

    private void startLocationUpdates() {
        // Either location permission is enough to try. GPS is also checked against fine permission
        // below, so a coarse-only grant uses the network provider alone.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
            (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            try {
                // An existing state is reused so a retained instance keeps its listener fields.
                // Only its old fixes are cleared.
                if (locationState == null) locationState = new LocationState();
                else locationState.clearLocations();

                if (locationManager == null) locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                synchronized(lock) {
                    locationState.gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                    locationState.networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                    // If neither provider is usable, no timer or listener is created and the
                    // search point stays null.
                    if (locationState.gpsEnabled || locationState.networkEnabled) {
                        if (timer != null) timer.purge();
                        timer = new Timer();
                        // Caps the listening time at 10000 ms, so providers that never deliver a
                        // fix do not stay registered.
                        timer.schedule(new TimerTask() {
                            public void run() {
                                stopLocationUpdates();
                            }
                        }, 10000);

                        if (locationState.gpsEnabled) {
                            locationState.gpsListener = new ProviderListener(locationManager, true);
                            // A minimum time and distance of 0 ask for fixes as soon as they are
                            // available. The listener unregisters itself after the first one.
                            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationState.gpsListener);
                        }

                        if (locationState.networkEnabled) {
                            locationState.networkListener = new ProviderListener(locationManager, false);
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationState.networkListener);
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Runs on the Timer thread when the ten seconds pass, and takes the lock because a fix may
     * arrive at the same time.
     */
    private void stopLocationUpdates() {
        timer.cancel();
        synchronized(lock) {
            if (locationState.gpsListener != null) {
                locationManager.removeUpdates(locationState.gpsListener);
                locationState.gpsListener = null;
            }
            if (locationState.networkListener != null) {
                locationManager.removeUpdates(locationState.networkListener);
                locationState.networkListener = null;
            }
        }
    }

    private void openSearchSelection() {
        try {
            Intent intent = new Intent(this, LocationSearchSelectionActivity.class);

            // These extras seed the selection screen with the current settings. Request code 0 is
            // the one onActivityResult checks for.
            intent.putExtra("useCurrentLocation", searchSettings.useCurrentLocation);
            intent.putExtra("zipCode", searchSettings.zipCode);
            intent.putExtra("distanceFilter", searchSettings.distanceFilter);
            // Passes whether the map has called back at least once.
            intent.putExtra("geocoderAvailability", mapReady);
            intent.putExtra("currentLocationAvailable",
                                locationState.hasGpsLocation() ||
                                locationState.hasNetworkLocation());

            startActivityForResult(intent, 0);
        } catch(Exception ex) {
            dataStore.logError("showStoreDetails", ex);
        }
    }

    private boolean isLocationProviderEnabled() {
        if (locationManager == null) locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // True if GPS or network is switched on. This says nothing about permission, which
        // startLocationUpdates checks itself.
        return (locationManager != null) && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                                             locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private void updateMap() {
        MapFragment mapFrag = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // The map is drawn asynchronously: onMapReady runs when the map is available and does the
        // actual drawing.
        if (mapFrag != null) mapFrag.getMapAsync(this);
    }

    private LatLng getSearchLocation() {
        SearchSettings settings = searchSettings;
        LatLng center = null;

        // A GPS fix is preferred. The network fix is used only when there is no GPS fix. If
        // neither exists, null is returned.
        if (settings.useCurrentLocation) {
            if (locationState.hasGpsLocation())
                center = new LatLng(locationState.gpsLocation.getLatitude(),
                                    locationState.gpsLocation.getLongitude());
            else if (locationState.hasNetworkLocation())
                center = new LatLng(locationState.networkLocation.getLatitude(),
                                    locationState.networkLocation.getLongitude());
        }
        else center = searchSettings.searchLocation;

        return center;
    }

    private void refreshStores() {
        LatLng loc = getSearchLocation();
        // With no search point, distances are stale or unset, so the list is ordered by name
        // instead of by distance.
        if (loc == null) {
            filteredStores = allStores;
            sortByName(filteredStores);
        } else {
            computeDistances(loc);
            filterByDistance();
        }

        showStores();
    }

    /**
     * Builds one vertical cell in a table row and returns it so text lines can be stacked in it.
     */
    private LinearLayout createColumn(TableRow row) {
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // The column is added before its layout params are read, so the row has already given it
        // TableRow params, which can be cast to LinearLayout params.
        row.addView(column);
        final int pad = getResources().getDimensionPixelOffset(R.dimen.clickable_element_separation);
        column.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) column.getLayoutParams();
        cellParams.width = UsageCalc.toPixels(0f, this);
        cellParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Weight 1 gives this column its share of the row's width, so the name and address cell
        // and the distance cell split the row.
        cellParams.weight = 1;

        column.setLayoutParams(cellParams);

        return column;
    }

    private TextView addTextView(LinearLayout column, String text) {
        TextView view = new TextView(this);
        // Uses the size most recently set by setTextSizeForOrientation.
        view.setTextSize(textSize);
        view.setFocusable(false);
        view.setText(text);
        view.setGravity(Gravity.CENTER_VERTICAL);
        // Added before getLayoutParams for the same reason as in createColumn: the parent supplies
        // non-null params of its own type.
        column.addView(view);
        LinearLayout.LayoutParams cellParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        cellParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        cellParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(cellParams);

        return view;
    }

    private void addStoreRow(TableLayout tabLayout, StoreInfo store, View.OnClickListener clickListener, final boolean useDistColumn) {
        try {
            final TableRow newRow = new TableRow(this);
            tabLayout.addView(newRow);
            final TableRow.LayoutParams rowParams = new TableRow.LayoutParams();
            rowParams.width = TableRow.LayoutParams.MATCH_PARENT;
            rowParams.height = TableRow.LayoutParams.WRAP_CONTENT;
            // A 2-pixel bottom margin separates consecutive rows.
            rowParams.setMargins(0, 0, 0, 2);
            newRow.setLayoutParams(rowParams);

            // Store rows use 16 or 18 sp, which replaces the 9 or 11 set in onCreate, for every
            // text view created afterwards.
            setTextSizeForOrientation(16, 18);
            fillStoreRow(newRow, store);
            if (useDistColumn) addDistanceText(newRow, store);

            // The tag carries the store to the click listener and to highlightStore.
            newRow.setTag(store);
            newRow.setOnClickListener(clickListener);
        } catch (Exception ex) {
            dataStore.logError("createStoreRow", ex);
        }
    }

    private void addDistanceText(TableRow newRow, StoreInfo store) {
        // TableRow is a LinearLayout, so the distance text becomes a second cell beside the name
        // and address column.
        TextView distanceText = addTextView(newRow, formatDistance(store.distance));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) distanceText.getLayoutParams();
        params.gravity = Gravity.CENTER_VERTICAL;
    }

    private void openStoreDetails(StoreInfo store) {
        try {
            Intent intent = new Intent(this, NorriraStoreDetailActivity.class);
            LatLng loc = getSearchLocation();
            // Search coordinates and distance are sent only when a search point exists. Otherwise
            // store.distance may not have been computed.
            if (loc != null) {
                intent.putExtra("myLat", loc.latitude);
                intent.putExtra("myLng", loc.longitude);
                intent.putExtra("storeDist", store.distance);
            }

            intent.putExtra("storeLat", store.latitude);
            intent.putExtra("storeLng", store.longitude);
            intent.putExtra("agentWebSite", store.url);
            intent.putExtra("city", store.city);
            intent.putExtra("state", store.state);
            intent.putExtra("zip", store.zip);
            intent.putExtra("phoneNumber", store.phone);
            intent.putExtra("storeHours", store.hours);
            intent.putExtra("storeName", store.name);
            intent.putExtra("storeType", store.type);
            intent.putExtra("streetAddr", store.address1);
            intent.putExtra("suiteAddr", store.address2);
            intent.putExtra("tollFreeNumber", store.tollFree);
            intent.putStringArrayListExtra("storeOffers", store.offers);
            startActivity(intent);
        } catch(Exception ex) {
            dataStore.logError("showStoreDetails", ex);
        }
    }

    private void computeDistances(final LatLng center) {
        // Runs under the allStores monitor so the fetch task cannot replace the list during the
        // loop. Distances are stored on each StoreInfo for filtering, sorting and display.
        synchronized(allStores) {
            for (StoreInfo s : allStores)
                s.distance = UsageCalc.distanceBetween(center.latitude, center.longitude,
                        s.latitude, s.longitude);
        }
    }

    /**
     * Called from a map marker click. It finds the matching row, scrolls to it and greys it, and
     * resets every other row to transparent.
     */
    private void highlightStore(String name, double latitude, double longitude) {
        final TableLayout table = (TableLayout) findViewById(R.id.findStoresTable);
        final int rowCount = table.getChildCount();
        for (int i = 0; i < rowCount; i++) {
            View row = table.getChildAt(i);
            StoreInfo store = (StoreInfo) row.getTag();

            // A row matches when both coordinates are within 0.01 degrees of the marker and the
            // name is equal. For example, a store at 44.500 matches a marker at 44.505.
            final boolean highlight = (Math.abs(store.latitude-latitude) < .01) &&
                    (Math.abs(store.longitude-longitude) < .01) &&
                    store.name.equals(name);
            if (!highlight) row.setBackgroundColor(Color.TRANSPARENT);
            else {
                ScrollView sview = (ScrollView) findViewById(R.id.findStoresScrollView);
                // Leaves 10 pixels above any row but the first so the highlighted row is not flush
                // with the top edge.
                final int top = row.getTop()-((i > 0)? 10 : 0);
                sview.scrollTo(0, top);
                row.setBackgroundColor(Color.LTGRAY);
            }
        }
    }

    private void sortByDistance(ArrayList<StoreInfo> locations) {
        if (locations == null) return;

        Collections.sort(locations, new Comparator<StoreInfo>() {
            @Override
            public int compare(StoreInfo l, StoreInfo r) {
                // Returns -1, 0 or 1 from a direct comparison, so nearer stores come first.
                // Fractional differences are kept because nothing is subtracted or truncated.
                return (l.distance == r.distance)? 0 : ((l.distance < r.distance)? -1 : 1);
            }
        });
    }

    private void onLocationReceived(boolean gpsListener, Location location) {
        if (locationState == null) locationState = new LocationState();
        synchronized(lock) {
            // A GPS fix is final: the timer is cancelled and both listeners are removed, so a
            // later network fix cannot arrive.
            if (gpsListener) {
                if (timer != null) timer.cancel();
                if (locationState.networkListener != null) {
                    locationManager.removeUpdates(locationState.networkListener);
                    locationState.networkListener = null;
                }

                if (locationState.gpsListener != null) {
                    locationManager.removeUpdates(locationState.gpsListener);
                    locationState.gpsListener = null;
                }
                // Copied with the Location copy constructor so the stored fix does not depend on
                // the object the provider passed in.
                locationState.gpsLocation = new Location(location);
            } else {
                if (locationState.networkListener != null) {
                    locationManager.removeUpdates(locationState.networkListener);
                    locationState.networkListener = null;
                }
                locationState.networkLocation = new Location(location);
                // After a network fix, GPS keeps listening until the timer fires if GPS was
                // enabled. Otherwise nothing else is pending and the timer is cancelled.
                if (!locationState.gpsEnabled && (timer != null)) timer.cancel();
            }

            // Rows are rebuilt only when there are stores. The map is redrawn either way so the
            // starting marker and camera follow the new fix.
            if (allStores.size() > 0) refreshStores();
            updateMap();
        }
    }

    private void fillStoreRow(TableRow newRow, StoreInfo store) {
        LinearLayout column = createColumn(newRow);
        TextView nameText = addTextView(column, store.name);
        nameText.setTypeface(null, Typeface.BOLD);

        String address = store.address1;
        // The second address line is appended after a comma only when it is non-empty. For
        // example, "12 Main St" plus "Suite 4" gives "12 Main St, Suite 4".
        if (store.address2.length() > 0) address += ", " + store.address2;
        addTextView(column, address);
    }

    private void sortByName(ArrayList<StoreInfo> locations) {
        Collections.sort(locations, new Comparator<StoreInfo>() {
            @Override
            public int compare(StoreInfo l, StoreInfo r) {
                // Ordering ignores case, so "apple" and "Apple" sort next to each other.
                return l.name.compareToIgnoreCase(r.name);
            }
        });
    }

    public void requestLocationPermission() {
        String[] PERMISSIONS = {android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
        // Request code 0. onRequestPermissionsResult ignores the code and the results and simply
        // retries startLocationUpdates.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
    }

    protected String formatDistance(double dist) {
        // "#.#" keeps at most one decimal and drops a trailing zero: 2.34 becomes "2.3 miles" and
        // 12.0 becomes "12 miles". Only a distance exactly equal to 1 takes the singular string.
        return
            distanceFormat.format(dist) + " " +
            getResources().getString((dist == 1)? R.string.mile : R.string.miles_plural);
    }

    protected void setTextSizeForOrientation(float portraitSize, float landscapeSize) {
        final int orientation = getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                textSize = landscapeSize;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                textSize = portraitSize;
                break;
            default: break; // keep the previous size if the orientation is undetermined
        };
    }

    /**
     * showProgress decides whether ProgressAsyncTask shows the progress bar while the fetch runs.
     */
    protected void loadStores(boolean showProgress) {
        StoreLocator dataRequest = new StoreLocator(dataStore);

        StoreLoadTask loadTask = new StoreLoadTask(showProgress, findViewById(R.id.progressBar), this);

        StoreRequest request = new StoreRequest(dataRequest);
        loadTask.execute(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // A missing extra gives -1, meaning no distance limit.
                searchSettings.distanceFilter = intent.getIntExtra("distanceFilter", -1);

                // search criteria changed
                searchSettings.useCurrentLocation = intent.getBooleanExtra("useCurrentLocation", false);
                if (!searchSettings.useCurrentLocation) {
                    String enteredValue = intent.getStringExtra("address");
                    // An empty or missing address cannot become a search point, so the screen
                    // falls back to the current location.
                    if ((enteredValue != null) && (enteredValue.length() > 0)) {
                        double latitude = intent.getDoubleExtra("latitude", 0);
                        double longitude = intent.getDoubleExtra("longitude", 0);
                        searchSettings.searchLocation = new LatLng(latitude, longitude);
                        searchSettings.zipCode = enteredValue;
                    } else searchSettings.useCurrentLocation = true;
                }

                // refreshStores already redraws the map through showStores, so the updateMap call
                // that follows requests the map a second time.
                refreshStores();
                updateMap();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays false, so the stale-cache reload below runs without a progress bar.
        boolean pgEnabled = false;
        mapReady = false;

        // Used by formatDistance for every distance label.
        distanceFormat = new DecimalFormat("#.#");
        setContentView(R.layout.activity_store_map);
        setupNavigation();

        dataStore = DataStore.getInstance();
        setTextSizeForOrientation(9,11);

        RetainedState state = (RetainedState) getLastCustomNonConfigurationInstance();
        // Retained state is used only when it carries stores. Otherwise the activity starts fresh,
        // with new settings and the DataStore cache.
        if ((state == null) || (state.stores.size() <= 0)) {
            locationState = new LocationState();
            searchSettings = new SearchSettings();
            timer = new Timer();

            ArrayList<StoreInfo> cachedStores = dataStore.getNorriraLocations();
            if (cachedStores != null) {
                synchronized(allStores) {
                    allStores.clear();
                    allStores.addAll(cachedStores);
                }
            }
        }
        else {
            locationState = state.locationState;
            searchSettings = state.settings;
            // The old timer is kept so that onDestroy and the location handlers cancel the same
            // Timer that was scheduled before the rotation.
            timer = state.timer;

            synchronized(allStores) {
                allStores.clear();
                allStores.addAll(state.stores);
            }
        }

        // Listening starts before the list is shown, so a quick fix can set the search point.
        if (isLocationProviderEnabled()) startLocationUpdates();

        // An empty list either shows the location prompt from UsageCalc or starts a fetch with a
        // progress bar, depending on DataStore.needsStoreRefresh.
        if (allStores.size() == 0) {
            if (dataStore.needsStoreRefresh()) UsageCalc.showLocationPrompt(this);
            else loadStores(true);
        }
        else {
            refreshStores();
            // A non-empty list is shown at once. It is refetched in the background when its
            // timestamp is older than 86400000 ms (24 hours) and no store refresh is pending.
            if (dataStore.isExpired(dataStore.getLastUpdateTime("TSTAMP_STORE_LOCATIONS"), 86400000) &&
                !dataStore.needsStoreRefresh())
                loadStores(pgEnabled);
        }

        // Asked on every creation. The grant result then triggers startLocationUpdates through
        // onRequestPermissionsResult.
        requestLocationPermission();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_find_location, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending ten-second stop task from running after the activity is gone.
        // A failure is only logged.
        if (timer != null) try { timer.cancel(); } catch(Exception e) { Log.e("Excepton", "Exception on timer cancel"); }
        if (locationState != null) {
            // Listeners are unregistered so the location manager stops calling into this destroyed
            // activity.
            if (locationState.gpsListener != null) locationState.gpsListener.stopUpdates();
            if (locationState.networkListener != null) locationState.networkListener.stopUpdates();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        if (googleMap != null) {
            // Recorded here and passed to the selection screen as geocoderAvailability.
            mapReady = true;
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            MarkerOptions markerOptions = null;
            CameraPosition.Builder posBuilder = new CameraPosition.Builder()
                    .bearing(0)
                    .tilt(0);

            // Clears old markers first, because this runs again after every refresh.
            googleMap.clear();

            double maxDistance = 0;
            if (filteredStores != null)
                for (int i = 0; i < filteredStores.size(); i++) {
                    StoreInfo cellLoc = filteredStores.get(i);
                    markerOptions = new MarkerOptions();
                    final LatLng marker = new LatLng(cellLoc.latitude, cellLoc.longitude);
                    markerOptions.position(marker);
                    markerOptions.title(cellLoc.name);
                    markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.mapmarker));
                    googleMap.addMarker(markerOptions);

                    // Tracks the farthest listed store to size the zoom. It stays 0 when there is
                    // no search point, because then distances are not updated.
                    if (maxDistance < cellLoc.distance) maxDistance = cellLoc.distance;
                }

            // A maximum of 0 (no stores, or no search point) falls back to 100 miles so the zoom
            // formula never divides by zero.
            if (maxDistance == 0) maxDistance = 100;

            float zoom = 8;
            LatLng searchLoc = getSearchLocation();
            // Without a search point the camera goes to a fixed default coordinate at zoom 8, and
            // no starting marker is added.
            if (searchLoc == null) searchLoc = new LatLng(44.437, -88.1045);
            else {
                markerOptions = new MarkerOptions();
                markerOptions.position(searchLoc);
                markerOptions.title(getResources().getString(R.string.starting_location));
                markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
                googleMap.addMarker(markerOptions);

                // Zoom so that the farthest listed store fits the map view (24902 miles: Earth's circumference)
                View mapContainer = findViewById(R.id.findMapContainer);
                // Uses the shorter side in pixels, so the farthest store fits in both directions.
                final float w = (float) Math.min(mapContainer.getWidth(), mapContainer.getHeight());
                final float U = 24902.0f;

                final int TILE_SIZE = 256;
                // Example: with w = 1024 and maxDistance = 10, 1024 × 24902 / 2560 ≈ 9960.8. log2
                // of that is about 13.28, floor gives 13, and subtracting 1.5 gives zoom 11.5.
                // With the 100-mile fallback the same width gives about 996, so the zoom is 9 −
                // 1.5 = 7.5.
                zoom = (float) Math.floor((Math.log((w*U) / (maxDistance*(double) TILE_SIZE)) / Math.log(2))) - 1.5f;
            }

            posBuilder.target(searchLoc);
            posBuilder.zoom(zoom);
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(posBuilder.build()));
            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The starting-location marker is found by its title and skipped. Returning
                    // false lets the map's default marker behaviour run as well.
                    if (!marker.getTitle().equals(getResources().getString(R.string.starting_location)))
                        highlightStore(marker.getTitle(), marker.getPosition().latitude, marker.getPosition().longitude);
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_set_start:
                // Opens the search selection screen. Its result is handled in onActivityResult
                // with request code 0.
                openSearchSelection();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called whether or not permission was granted. startLocationUpdates checks the
        // permissions again and does nothing if neither is granted.
        startLocationUpdates();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        RetainedState state = new RetainedState();
        state.locationState = locationState;
        state.timer = timer;
        state.settings = searchSettings;
        // This is the live list, not a copy. The next instance copies its contents into its own
        // allStores.
        state.stores = allStores;

        return state;
    }
}
