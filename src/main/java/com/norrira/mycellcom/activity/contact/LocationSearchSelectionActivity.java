/*
 * Lets the user choose between searching around the current location or around a typed address,
 * plus a distance radius, and returns the choice to the calling activity as result extras.
 * onCreate restores the earlier choice from the launching intent. onDoneButtonClicked either
 * returns at once for current location or starts a GeocodingTask for the address. The task
 * resolves the address to coordinates in the background, through the platform Geocoder when the
 * caller reported it available and otherwise through the Google Geocoding web API. On success its
 * onPostExecute returns the address, coordinates and radius and finishes; a failed lookup only
 * shows a toast and keeps the screen open.
 */
package com.norrira.mycellcom.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import common.android.ui.util.DrawableUtils;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.activity.BaseActivity;
import com.google.android.gms.maps.model.LatLng;
import com.calnoto.mycloud.client.base.util.JsonSimpleUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class LocationSearchSelectionActivity extends BaseActivity {

    /**
     * Set once from the launching intent's "geocoderAvailability" extra and read on the background
     * thread by GeocodingTask to pick the lookup path; false when the extra is absent.
     */
    private boolean geocoderAvailable = false;

    /**
     * Each call starts a new asynchronous lookup and nothing cancels an earlier one; a successful
     * result finishes this activity from GeocodingTask.onPostExecute.
     */
    private void geocodeAddress(String address) {
        new GeocodingTask(this).execute(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_search_selection);
        setupNavigation();

        // Set defaults
        String zipCode = null;
        // -1 means no radius: it selects the all-locations button here and is what gets sent back
        // when that button is checked.
        int distanceFilter = -1;
        boolean useCurrentLocation = false;
        boolean currentLocationAvailable = false;

        // Get extras from intent
        Intent intent = getIntent();
        if (intent != null) {
            // Get zipCode, distanceFilter, useCurrentLocation, currentLocationAvailable, and geocoderAvailable
            zipCode = intent.getStringExtra("zipCode");
            distanceFilter = intent.getIntExtra("distanceFilter", -1);
            useCurrentLocation = intent.getBooleanExtra("useCurrentLocation", false);
            currentLocationAvailable = intent.getBooleanExtra("currentLocationAvailable", false);
            geocoderAvailable = intent.getBooleanExtra("geocoderAvailability", false);
        }

        // Populate Zip Code edit text
        if (zipCode != null) {
            EditText zipCodeEditText = (EditText)findViewById(R.id.locationSearchAddressEntryEditText);
            zipCodeEditText.setText(zipCode);
        }

        // Populate the distance filter button
        int radioButtonToCheck = R.id.locationSearchAllLocationsRadioButton;
        // Only 5, 10, 20 and 50 have their own buttons; any other value, including the -1 default,
        // leaves the all-locations button checked.
        switch (distanceFilter) {
            case 5:  radioButtonToCheck = R.id.locationSearchFiveMilesRadioButton; break;
            case 10: radioButtonToCheck = R.id.locationSearchTenMilesRadioButton; break;
            case 20: radioButtonToCheck = R.id.locationSearchTwentyMilesRadioButton; break;
            case 50: radioButtonToCheck = R.id.locationSearchFiftyMilesRadioButton; break;
        }
        RadioButton allLocationsButton = (RadioButton) findViewById(radioButtonToCheck);
        allLocationsButton.setChecked(true);

        // Set the Current Location / Use Zip Code check
        if (useCurrentLocation && currentLocationAvailable) {
            // Current location is preselected only when it was both requested and reported
            // available, so a request for it without availability falls back to the address
            // option.
            useCurrentLocation = true;
        } else {
            useCurrentLocation = false;
        }

        RadioButton currentLocationbutton = (RadioButton) findViewById(R.id.locationSearchCurrentLocationRadioButton);
        currentLocationbutton.setChecked(useCurrentLocation);

        RadioButton zipCodeButton = (RadioButton) findViewById(R.id.locationSearchAddressEntryRadioButton);
        zipCodeButton.setChecked(!useCurrentLocation);

        // When current location is unavailable the option is disabled and grayed, leaving the
        // address option as the only selectable source.
        if (!currentLocationAvailable) {
            currentLocationbutton.setEnabled(false);
            currentLocationbutton.setTextColor(DrawableUtils.getColorStateList(getResources(), R.color.grayTextColor));
        }
    }

    /**
     * For current location this returns at once, with only useCurrentLocation and distanceFilter
     * as extras. For an address it defers the result to GeocodingTask, so the activity stays open
     * until the lookup succeeds.
     */
    public void onDoneButtonClicked(View view) {
        // Get current location radio button.
        RadioButton currentLocationButton = (RadioButton) findViewById(R.id.locationSearchCurrentLocationRadioButton);
        boolean useCurrentLocation = currentLocationButton.isChecked();

        // Before proceeding, if user did not choose current location, then build a new
        // zipCode based location and pass back the required extras.
        if (useCurrentLocation == false) {
            String address = ((EditText)findViewById(R.id.locationSearchAddressEntryEditText)).getText().toString();
            // An empty entry only shows a toast; no lookup starts and the screen stays open.
            if (address != null && address.length() > 0) {
                geocodeAddress(address);
            } else {
                Toast.makeText(this, R.string.please_enter_address, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Get the distance filter
            int distanceFilter = -1;

            // Maps the checked radius button back to miles, the inverse of the switch in onCreate;
            // the all-locations button leaves -1.
            RadioGroup distanceFilterRadioGroup = (RadioGroup)findViewById(R.id.locationSearchDistanceFilterRadioGroup);
            switch (distanceFilterRadioGroup.getCheckedRadioButtonId()) {
                case R.id.locationSearchFiveMilesRadioButton:       distanceFilter = 5; break;
                case R.id.locationSearchTenMilesRadioButton:        distanceFilter = 10; break;
                case R.id.locationSearchTwentyMilesRadioButton:     distanceFilter = 20; break;
                case R.id.locationSearchFiftyMilesRadioButton:      distanceFilter = 50; break;
            }

            // Fill up the intent and finish
            Intent data = new Intent();
            data.putExtra("useCurrentLocation", useCurrentLocation);
            data.putExtra("distanceFilter", distanceFilter);

            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    /**
     * Resolves the first address argument to a LatLng off the UI thread and, on success, delivers
     * the activity result; doInBackground returns null on any failure.
     */
    private class GeocodingTask extends AsyncTask<String, Void, LatLng> {
        Context context;

        public GeocodingTask(Context context) {
            this.context = context;
        }

        /**
         * Splits on single spaces, URL-encodes each piece and joins the pieces with '+', so "12
         * Main St" becomes "12+Main+St". Consecutive spaces yield empty pieces and therefore "++",
         * and an empty address leaves the address parameter empty.
         */
        private String buildGeocodeUrl(String address) {
            String[] pieces = address.split(" ");

            // Base URL
            String url = "https://maps.googleapis.com/maps/api/geocode/json?address=";

            // Add the location
            for (int i = 0; i < (pieces.length - 1); i++) {
                url += Uri.encode(pieces[i]) + "+";
            }
            url += Uri.encode(pieces[pieces.length - 1]);

            // Add the API key
            url += "&key=" + getResources().getText(R.string.browser_api_key);
            return url;
        }

        /**
         * Returns the response body with its line breaks removed, since readLine drops them. An
         * IOException at any step keeps whatever was read so far, often the empty string, which
         * then fails JSON parsing in doInBackground.
         */
        private String fetchJsonResponse(String endpoint) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                URL url = new URL(endpoint);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                conn.connect();

                conn.getResponseCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                conn.disconnect();
            } catch (IOException e) {}
            return stringBuilder.toString();
        }

        /**
         * Runs on a worker thread. Every exception, including an empty result list or a missing
         * JSON field, is caught and turned into a null result, which onPostExecute reports with a
         * toast.
         */
        @Override
        protected LatLng doInBackground(String... addresses) {
            try{
                if (geocoderAvailable) {
                    // Get latitude and longitude from Geocoder
                    Geocoder geocoder = new Geocoder(context);
                    // Asks for at most one match; an empty list falls through to return null.
                    List<Address> jsonArrayList = geocoder.getFromLocationName(addresses[0], 1);

                    if (jsonArrayList.size() > 0) {
                        Address address = jsonArrayList.get(0);
                        return new LatLng(address.getLatitude(), address.getLongitude());
                    }
                } else {
                    // Get location from the Geocoding API

                    // Build URL
                    String url = buildGeocodeUrl(addresses[0]);

                    // Fetch result
                    String jsonResponse = fetchJsonResponse(url);

                    // Parse the JSON and extract latitude / longitude
                    @SuppressWarnings("unchecked") Map<String, Object> jsonObject = (Map<String, Object>) JsonSimpleUtility.parse(jsonResponse);

                    // Collect latitude and longitude
                    @SuppressWarnings("unchecked") List<Object> latLongResults = (List<Object>) jsonObject.get("results");
                    // Follows results[0].geometry.location in the Geocoding API response; an empty
                    // results array makes get(0) throw, and the outer catch turns that into null.
                    @SuppressWarnings("unchecked") Map<String, Object> result = (Map<String, Object>) latLongResults.get(0);
                    @SuppressWarnings("unchecked") Map<String, Object> geometry = (Map<String, Object>) result.get("geometry");
                    @SuppressWarnings("unchecked") Map<String, Object> location = (Map<String, Object>) geometry.get("location");

                    if (location != null) {
                        // A lat or lng value that is not a Double throws ClassCastException, and a
                        // missing one fails when unboxed for LatLng; both end in null.
                        Double latitude = (Double) location.get("lat");
                        Double longitude = (Double) location.get("lng");
                        return new LatLng(latitude, longitude);
                    }
                }
            } catch (Exception e) {}
            return null;
        }

        /**
         * Runs on the UI thread after the lookup. The radius and address are read from the views
         * at this moment, so edits made while the lookup ran are what gets returned.
         */
        @Override
        protected void onPostExecute(LatLng location) {
            if (location != null) {
                // Get the distance filter
                int distanceFilter = -1;

                RadioGroup distanceFilterRadioGroup = (RadioGroup)findViewById(R.id.locationSearchDistanceFilterRadioGroup);
                switch (distanceFilterRadioGroup.getCheckedRadioButtonId()) {
                    case R.id.locationSearchFiveMilesRadioButton:       distanceFilter = 5; break;
                    case R.id.locationSearchTenMilesRadioButton:        distanceFilter = 10; break;
                    case R.id.locationSearchTwentyMilesRadioButton:     distanceFilter = 20; break;
                    case R.id.locationSearchFiftyMilesRadioButton:      distanceFilter = 50; break;
                }

                // Fill up the intent and finish
                Intent data = new Intent();
                // useCurrentLocation is always false on this path; latitude and longitude go back
                // as doubles alongside the typed address text.
                data.putExtra("useCurrentLocation", false);
                data.putExtra("distanceFilter", distanceFilter);
                data.putExtra("address", ((EditText) findViewById(R.id.locationSearchAddressEntryEditText)).getText().toString());
                data.putExtra("latitude", location.latitude);
                data.putExtra("longitude", location.longitude);

                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                Toast.makeText(context, R.string.unable_to_find_location, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts a lookup without the empty-entry check that onDoneButtonClicked makes; a successful
     * lookup still finishes the activity the same way as Done.
     */
    public void onTestButtonPressed(View view) {
        String address = ((EditText)findViewById(R.id.locationSearchAddressEntryEditText)).getText().toString();
        geocodeAddress(address);
    }

    /**
     * Together with onUseZipCodeClick, this clears the other source button by hand so only the
     * clicked one stays checked.
     */
    public void onUseCurrentLocationClick(View view) {
        ((RadioButton)findViewById(R.id.locationSearchAddressEntryRadioButton)).setChecked(false);
    }

    /**
     * Mirror of onUseCurrentLocationClick: clears the current-location button when the address
     * button is clicked.
     */
    public void onUseZipCodeClick(View view) {
        ((RadioButton)findViewById(R.id.locationSearchCurrentLocationRadioButton)).setChecked(false);
    }
}
