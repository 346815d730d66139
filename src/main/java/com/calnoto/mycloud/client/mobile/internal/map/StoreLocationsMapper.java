/*
 * Converts a response listing store locations to and from maps. The list sits under "response",
 * and each location is a map of string fields plus a two-element lat-long list and a list of
 * offers. demap fills the response's existing location list through demapStoreLocations, which
 * calls demapStoreLocation once per entry; map runs mapStoreLocations, which calls
 * mapStoreLocation once per location. Requests are plain MobileRequest objects, so only the
 * response side is handled here. demapStoreLocations and mapStoreLocations are public, so callers
 * can convert a bare list without a full response.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.StoreLocationsResponse;
import com.calnoto.mycloud.client.mobile.domain.StoreLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StoreLocationsMapper extends MobileMapper<MobileRequest, StoreLocationsResponse> {

    @Override
    public StoreLocationsResponse createResponse() {
        return new StoreLocationsResponse();
    }

    @Override
    public StoreLocationsResponse demap(StoreLocationsResponse response, Map responseMap) {
        super.demap(response, responseMap);
        // Locations are read whatever the response status is, unlike map, which writes them only
        // on success.
        demapStoreLocations(response.getStoreLocations(), responseMap);
        return response;
    }

    protected StoreLocation demapStoreLocation(StoreLocation storeLocation, Map storeLocationMap) {
        // A null target is returned as null and nothing is read.
        if (storeLocation != null) {
            storeLocation.setName(ApiUtility.getValue(String.class, RESPONSE_LOCATION_NAME_KEY, storeLocationMap));
            storeLocation.setAddress1(ApiUtility.getValue(String.class, RESPONSE_LOCATION_ADDRESS1_KEY, storeLocationMap));
            storeLocation.setAddress2(ApiUtility.getValue(String.class, RESPONSE_LOCATION_ADDRESS2_KEY, storeLocationMap));
            storeLocation.setCity(ApiUtility.getValue(String.class, RESPONSE_LOCATION_CITY_KEY, storeLocationMap));
            storeLocation.setState(ApiUtility.getValue(String.class, RESPONSE_LOCATION_STATE_KEY, storeLocationMap));
            storeLocation.setZip(ApiUtility.getValue(String.class, RESPONSE_LOCATION_ZIP_KEY, storeLocationMap));
            storeLocation.setHours(ApiUtility.getValue(String.class, RESPONSE_LOCATION_HOURS_KEY, storeLocationMap));
            storeLocation.setPhone(ApiUtility.getValue(String.class, RESPONSE_LOCATION_PHONE_KEY, storeLocationMap));
            storeLocation.setTollFree(ApiUtility.getValue(String.class, RESPONSE_LOCATION_TOLL_FREE_KEY, storeLocationMap));
            List<String> latLong = ApiUtility.getValue(List.class, RESPONSE_LOCATION_LAT_LONG_KEY, storeLocationMap);
            // Coordinates are copied only when exactly two are present, and they go into the
            // location's existing array. For ["40.7","-74.0"], index 0 gets "40.7" and index 1
            // gets "-74.0"; a list of one or three elements leaves the array untouched.
            if (latLong != null && latLong.size() == 2) {
                storeLocation.getLatLong()[0] = latLong.get(0);
                storeLocation.getLatLong()[1] = latLong.get(1);
            }
            storeLocation.setType(ApiUtility.getValue(String.class, RESPONSE_LOCATION_TYPE_KEY, storeLocationMap));
            storeLocation.setUrl(ApiUtility.getValue(String.class, RESPONSE_LOCATION_URL_KEY, storeLocationMap));
            List<String> offers = ApiUtility.getValue(List.class, RESPONSE_LOCATION_OFFERS_KEY, storeLocationMap);
            if (offers != null) {
                // Offers are added to the location's existing list rather than replacing it.
                storeLocation.getOffers().addAll(offers);
            }
        }
        return storeLocation;
    }

    public List<StoreLocation> demapStoreLocations(List<StoreLocation> storeLocations, Map responseMap) {
        // When the "response" list is missing, storeLocations is returned as given.
        List<Map> storeLocationMaps = ApiUtility.getValue(List.class, RESPONSE_KEY, responseMap);
        if (storeLocationMaps != null) {
            for (Map storeLocationMap : storeLocationMaps) {
                // Each entry gets a fresh StoreLocation, so no two entries share an object.
                storeLocations.add(demapStoreLocation(new StoreLocation(), storeLocationMap));
            }
        }
        return storeLocations;
    }

    @Override
    public Map map(StoreLocationsResponse response, Map responseMap) {
        super.map(response, responseMap);
        // Locations are written only for a successful status; a failed response carries just the
        // base fields.
        if (response.getResponseStatus().isSuccess()) {
            mapStoreLocations(response.getStoreLocations(), responseMap);
        }
        return responseMap;
    }

    protected Map<String, Object> mapStoreLocation(StoreLocation storeLocation, Map<String, Object> storeLocationMap) {
        if (storeLocation != null) {
            ApiUtility.put(RESPONSE_LOCATION_NAME_KEY, storeLocation.getName(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_ADDRESS1_KEY, storeLocation.getAddress1(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_ADDRESS2_KEY, storeLocation.getAddress2(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_CITY_KEY, storeLocation.getCity(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_STATE_KEY, storeLocation.getState(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_ZIP_KEY, storeLocation.getZip(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_HOURS_KEY, storeLocation.getHours(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_PHONE_KEY, storeLocation.getPhone(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_TOLL_FREE_KEY, storeLocation.getTollFree(), storeLocationMap);
            // Only a two-element array is written, and it is written as a list, matching the size
            // check in demapStoreLocation.
            if (storeLocation.getLatLong().length == 2) {
                // Arrays.asList wraps the location's array, so later changes to the array show
                // through in the map.
                storeLocationMap.put(RESPONSE_LOCATION_LAT_LONG_KEY, Arrays.asList(storeLocation.getLatLong()));
            }
            ApiUtility.put(RESPONSE_LOCATION_TYPE_KEY, storeLocation.getType(), storeLocationMap);
            ApiUtility.put(RESPONSE_LOCATION_URL_KEY, storeLocation.getUrl(), storeLocationMap);
            // An empty offer list is left out; a non-empty one is stored as the location's own
            // list, not a copy.
            if (!storeLocation.getOffers().isEmpty()) {
                storeLocationMap.put(RESPONSE_LOCATION_OFFERS_KEY, storeLocation.getOffers());
            }
        }
        return storeLocationMap;
    }

    public Map mapStoreLocations(List<StoreLocation> storeLocations, Map responseMap) {
        // The list is built even when there are no locations, so "response" is always set,
        // possibly to an empty list.
        List<Map<String, Object>> storeLocationMapList = new ArrayList<Map<String, Object>>();
        for (StoreLocation storeLocation : storeLocations) {
            storeLocationMapList.add(mapStoreLocation(storeLocation, new LinkedHashMap<String, Object>()));
        }
        // Any "response" entry already in responseMap is replaced.
        responseMap.put(RESPONSE_KEY, storeLocationMapList);
        return responseMap;
    }

    /* Response Keys */
    public final static String RESPONSE_KEY = "response";
    protected final static String RESPONSE_LOCATION_NAME_KEY = "name";
    protected final static String RESPONSE_LOCATION_ADDRESS1_KEY = "address1";
    protected final static String RESPONSE_LOCATION_ADDRESS2_KEY = "address2";
    protected final static String RESPONSE_LOCATION_CITY_KEY = "city";
    protected final static String RESPONSE_LOCATION_STATE_KEY = "state";
    protected final static String RESPONSE_LOCATION_ZIP_KEY = "zip";
    protected final static String RESPONSE_LOCATION_HOURS_KEY = "hours";
    protected final static String RESPONSE_LOCATION_PHONE_KEY = "phone";
    protected final static String RESPONSE_LOCATION_TOLL_FREE_KEY = "toll-free";
    protected final static String RESPONSE_LOCATION_LAT_LONG_KEY = "lat-long";
    protected final static String RESPONSE_LOCATION_TYPE_KEY = "type";
    protected final static String RESPONSE_LOCATION_URL_KEY = "url";
    protected final static String RESPONSE_LOCATION_OFFERS_KEY = "offers";

}
