package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.EventsRequest;
import com.calnoto.mycloud.client.mobile.action.EventsResponse;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;
import com.calnoto.mycloud.client.mobile.domain.Venue;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Converts event requests and responses; response data sits under a nested "response" map holding
 * "categories" and "events".
 */
public class EventsMapper extends MobileMapper<EventsRequest, EventsResponse>
{
    /**
     * Public because demapResponse and mapResponse are public and callers may look for this root
     * key.
     */
    public static final String RESPONSE_KEY = "response";

    protected static final String REQUEST_CATEGORY_FILTER_KEY = "category-filter";

    protected static final String RESPONSE_CATEGORIES_KEY = "categories";
    /**
     * Several nested keys share the names "id" and "name"; they only differ by which nested map
     * they are read from.
     */
    protected static final String RESPONSE_CATEGORIES_ID_KEY = "id";
    protected static final String RESPONSE_CATEGORIES_NAME_KEY = "name";

    protected static final String RESPONSE_EVENTS_KEY = "events";
    protected static final String RESPONSE_EVENTS_ID_KEY = "id";
    protected static final String RESPONSE_EVENTS_TITLE_KEY = "title";
    protected static final String RESPONSE_EVENTS_SUMMARY_KEY = "summary";
    protected static final String RESPONSE_EVENTS_HTML_SUMMARY_KEY = "html-summary";
    protected static final String RESPONSE_EVENTS_DETAIL_KEY = "detail";

    protected static final String RESPONSE_EVENTS_IMAGE_CAPTION_KEY = "image-caption";
    protected static final String RESPONSE_EVENTS_IMAGE_URL_KEY = "image-url";
    protected static final String RESPONSE_EVENTS_GROUP_BY_LOCATION_KEY = "group-by-location";
    protected static final String RESPONSE_EVENTS_CATEGORY_KEY = "category";

    protected static final String RESPONSE_EVENTS_VENUES_KEY = "venues";
    protected static final String RESPONSE_EVENTS_VENUES_NAME_KEY = "name";
    protected static final String RESPONSE_EVENTS_VENUES_START_DATE_KEY = "start-date";
    protected static final String RESPONSE_EVENTS_VENUES_START_TIME_KEY = "start-time";
    protected static final String RESPONSE_EVENTS_VENUES_END_DATE_KEY = "end-date";
    protected static final String RESPONSE_EVENTS_VENUES_END_TIME_KEY = "end-time";
    protected static final String RESPONSE_EVENTS_VENUES_ALL_DAY_KEY = "all-day";
    protected static final String RESPONSE_EVENTS_VENUES_ADDRESS_KEY = "address";
    protected static final String RESPONSE_EVENTS_VENUES_CITY_KEY = "city";
    protected static final String RESPONSE_EVENTS_VENUES_STATE_KEY = "state";
    protected static final String RESPONSE_EVENTS_VENUES_ZIP_KEY = "zip";


    @Override
    public EventsRequest createRequest()
    {
        return new EventsRequest();
    }

    @Override
    public EventsResponse createResponse()
    {
        return new EventsResponse();
    }

    @Override
    public EventsRequest demap(final EventsRequest request, final Map requestMap)
    {
        // Demap common fields
        super.demap(request, requestMap);

        // Demap category filter
        List<String> categories = ApiUtility.getValue(List.class, REQUEST_CATEGORY_FILTER_KEY, requestMap);
        // Filter categories are appended, so demapping into a request that already has categories
        // adds to them.
        if (categories != null)
            for (String category : categories)
                request.getCategories().add(category);
        
        // Finish
        return request;
    }

    @Override
    public EventsResponse demap(final EventsResponse response, final Map responseMap)
    {
        // Demap common fields
        super.demap(response, responseMap);

        // Demap events data
        demapResponse(response, responseMap);

        // Finish
        return response;
    }

    /**
     * Categories are appended to the given list; a missing list key adds nothing.
     */
    protected List<CompanyEventCategory> demapCategories(
        final List<CompanyEventCategory> categories,
        final Map<String, List> responseMap)
    {
        // Demap Categories
        List<Map> categoriesData = ApiUtility.getValue(List.class, RESPONSE_CATEGORIES_KEY, responseMap);
        if (categoriesData != null)
            for (Map categoryData : categoriesData)
                 categories.add(demapCategory(new CompanyEventCategory(), categoryData));

        // Return categories
        return categories;
    }

    /**
     * A null category returns null and the data map is not read.
     */
    protected CompanyEventCategory demapCategory(
        final CompanyEventCategory category,
        final Map<String, String> categoryData)
    {
        // Demap if not null
        if (category != null)
        {
            // Demap Id key
            category.setId(ApiUtility.getValue(String.class, RESPONSE_CATEGORIES_ID_KEY, categoryData));

            // Demap Name key
            category.setName(ApiUtility.getValue(String.class, RESPONSE_CATEGORIES_NAME_KEY, categoryData));
        }

        // Finish
        return category;
    }

    /**
     * A null event returns null. Venues are only demapped when the venue list is present, leaving
     * the event's own list as it is otherwise.
     */
    protected CompanyEvent demapEvent(final CompanyEvent event, final Map<String, Object> eventData)
    {
        // Demap event data if not null
        if (event != null)
        {
            // Demap Id key
            event.setId(ApiUtility.getValue(String.class, RESPONSE_EVENTS_ID_KEY, eventData));

            // Demap Title key
            event.setTitle(ApiUtility.getValue(String.class, RESPONSE_EVENTS_TITLE_KEY, eventData));

            // Demap Summary key
            event.setSummary(ApiUtility.getValue(String.class, RESPONSE_EVENTS_SUMMARY_KEY, eventData));

            // Demap HTML Summary key
            event.setHtmlSummary(ApiUtility.getValue(String.class, RESPONSE_EVENTS_HTML_SUMMARY_KEY, eventData));

            // Demap Detail key
            event.setDetail(ApiUtility.getValue(String.class, RESPONSE_EVENTS_DETAIL_KEY, eventData));

            // Demap Image Caption key
            event.setImageCaption(ApiUtility.getValue(String.class, RESPONSE_EVENTS_IMAGE_CAPTION_KEY, eventData));

            // Demap Image URL key
            event.setImageUrl(ApiUtility.getValue(String.class, RESPONSE_EVENTS_IMAGE_URL_KEY, eventData));

            // Demap Group by Location flag
            event.setGroupByLocationFlag(ApiUtility.getValue(Boolean.class, RESPONSE_EVENTS_GROUP_BY_LOCATION_KEY, eventData));

            // Demap Category
            event.setCategory(ApiUtility.getValue(String.class, RESPONSE_EVENTS_CATEGORY_KEY, eventData));

            // Demap Venues
            List<Map> venues = ApiUtility.getValue(List.class, RESPONSE_EVENTS_VENUES_KEY, eventData);
            // demapVenues iterates without a null check, so this guard is what keeps a missing
            // venue list from failing.
            if (venues != null)
                demapVenues(event.getVenues(), venues);
        }

        // Finish
        return event;
    }

    /**
     * Events are appended in the order of the incoming list.
     */
    protected List<CompanyEvent> demapEvents(
        final List<CompanyEvent> events,
        final Map<String, List> responseMap)
    {
        // Demap Events
        List<Map> eventsData = ApiUtility.getValue(List.class, RESPONSE_EVENTS_KEY, responseMap);
        if (eventsData != null)
            for (Map event : eventsData)
                 events.add(demapEvent(new CompanyEvent(), event));

        // Return events
        return events;
    }

    /**
     * Without the nested "response" map, categories and events are left untouched rather than
     * cleared.
     */
    public EventsResponse demapResponse(final EventsResponse response, final Map responseMap)
    {
        // Obtain the actual response data
        Map responseData = ApiUtility.getValue(Map.class, RESPONSE_KEY, responseMap);
        if (responseData != null)
        {
            // Demap Categories
            demapCategories(response.getCategories(), responseData);

            // Demap Events
            demapEvents(response.getEvents(), responseData);
        }

        // Finish
        return response;
    }

    protected Venue demapVenue(final Venue venue, final Map<String, Object> venueData)
    {
        // Demap if not null
        if (venue != null)
        {
            // Demap Name key
            venue.setName(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_NAME_KEY, venueData));

            // Demap Start Date key
            venue.setStartDate(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_START_DATE_KEY, venueData));

            // Demap Start Time key
            venue.setStartTime(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_START_TIME_KEY, venueData));

            // Demap End Date key
            venue.setEndDate(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_END_DATE_KEY, venueData));

            // Demap End Time key
            venue.setEndTime(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_END_TIME_KEY, venueData));

            // Demap All Day flag
            venue.setAllDayFlag(ApiUtility.getValue(Boolean.class, RESPONSE_EVENTS_VENUES_ALL_DAY_KEY, venueData));

            // Demap Address key
            venue.setAddress(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_ADDRESS_KEY, venueData));

            // Demap City key
            venue.setCity(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_CITY_KEY, venueData));

            // Demap State key
            venue.setState(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_STATE_KEY, venueData));

            // Demap Zip key
            venue.setZip(ApiUtility.getValue(String.class, RESPONSE_EVENTS_VENUES_ZIP_KEY, venueData));
        }

        // Finish
        return venue;
    }

    /**
     * Each entry becomes a new Venue appended to the given list; the data list must not be null.
     */
    protected List<Venue> demapVenues(final List<Venue> venues, final List<Map> venuesData)
    {
        // Demap Venues
        for (Map venueData : venuesData)
             venues.add(demapVenue(new Venue(), venueData));

        // Return Venues
        return venues;
    }



    /**
     * An empty category filter is left out of the map entirely, so demap then sees no filter key.
     */
    @Override
    public Map map(final EventsRequest request, Map requestMap)
    {
        // Map common fields
        super.map(request, requestMap);

        // Map category filter
        if (!request.getCategories().isEmpty())
            requestMap.put(REQUEST_CATEGORY_FILTER_KEY, request.getCategories());

        // Finish
        return requestMap;
    }

    /**
     * Event data is written only for a successful status.
     */
    @Override
    public Map map(final EventsResponse response, Map responseMap)
    {
        // Map common fields
        super.map(response, responseMap);

        // Map response fields
        if (response.getResponseStatus().isSuccess())
            mapResponse(response, responseMap);

        // Finish
        return responseMap;
    }

    /**
     * The categories key is always written, with an empty list when there are no categories.
     */
    protected Map<String, List> mapCategories(
        final List<CompanyEventCategory> categories,
        final Map<String, List> responseMap)
    {
        // Create categories list
        List<Map> categoriesData = new LinkedList();

        // Map Categories
        for (CompanyEventCategory category : categories)
        {
            // Map the current category
            Map categoryData = mapCategory(category, new LinkedHashMap());

            // Add mapped data to categories data
            categoriesData.add(categoryData);
        }
        
        // Store categories data
        responseMap.put(RESPONSE_CATEGORIES_KEY, categoriesData);

        // Return response map
        return responseMap;
    }

    /**
     * A null category yields an empty map, which is still added to the list by the caller.
     */
    protected Map<String, String> mapCategory(
        final CompanyEventCategory category,
        final Map<String, String> categoryData)
    {
        // Map if not null
        if (category != null)
        {
            // Map Id key
            ApiUtility.put(RESPONSE_CATEGORIES_ID_KEY, category.getId(), categoryData);

            // Map Name key
            ApiUtility.put(RESPONSE_CATEGORIES_NAME_KEY, category.getName(), categoryData);
        }

        // Finish
        return categoryData;
    }

    protected Map<String, Object> mapEvent(final CompanyEvent event, final Map<String, Object> eventData)
    {
        // Map event data if not null
        if (event != null)
        {
            // Map Id key
            ApiUtility.put(RESPONSE_EVENTS_ID_KEY, event.getId(), eventData);

            // Map Title key
            ApiUtility.put(RESPONSE_EVENTS_TITLE_KEY, event.getTitle(), eventData);

            // Map Summary key
            ApiUtility.put(RESPONSE_EVENTS_SUMMARY_KEY, event.getSummary(), eventData);

            // Map HTML Summary key
            ApiUtility.put(RESPONSE_EVENTS_HTML_SUMMARY_KEY, event.getHtmlSummary(), eventData);

            // Map Detail key
            ApiUtility.put(RESPONSE_EVENTS_DETAIL_KEY, event.getDetail(), eventData);

            // Map Image Caption key
            ApiUtility.put(RESPONSE_EVENTS_IMAGE_CAPTION_KEY, event.getImageCaption(), eventData);

            // Map Image URL key
            ApiUtility.put(RESPONSE_EVENTS_IMAGE_URL_KEY, event.getImageUrl(), eventData);

            // Map Group by Location flag
            ApiUtility.put(RESPONSE_EVENTS_GROUP_BY_LOCATION_KEY, event.getGroupByLocationFlag(), eventData);

            // Map Category
            ApiUtility.put(RESPONSE_EVENTS_CATEGORY_KEY, event.getCategory(), eventData);

            // Map Venues
            if (!event.getVenues().isEmpty())
                eventData.put(RESPONSE_EVENTS_VENUES_KEY, mapVenues(event.getVenues(), new LinkedList()));
        }

        // Finish
        return eventData;
    }

    /**
     * The events key is always written, even when the list is empty, unlike venues inside each
     * event.
     */
    protected Map<String, List> mapEvents(
        final List<CompanyEvent> events,
        final Map<String, List> responseMap)
    {
        // Create events list
        List<Map> eventsData = new LinkedList<Map>();

        // Map Events
        for (CompanyEvent event : events)
        {
            // A null event still produces an empty map entry, so the output list length always
            // matches the input.
            Map eventData = mapEvent(event, new LinkedHashMap<String, Object>());

            eventsData.add(eventData);
        }
        
        // Store events data
        responseMap.put(RESPONSE_EVENTS_KEY, eventsData);

        // Return response map
        return responseMap;
    }

    /**
     * Categories and events go into their own root map under the response key, matching the
     * nesting demapResponse expects.
     */
    public Map mapResponse(final EventsResponse response, final Map responseMap)
    {
        // Create a root field for the response data
        LinkedHashMap rootMap = new LinkedHashMap();

        // Map Categories
        mapCategories(response.getCategories(), rootMap);

        // Map Events
        mapEvents(response.getEvents(), rootMap);

        // Add root map to results
        responseMap.put(RESPONSE_KEY, rootMap);

        // Finish
        return responseMap;
    }

    protected Map<String, Object> mapVenue(final Venue venue, final Map<String, Object> venueData)
    {
        // Map if not null
        if (venue != null)
        {
            // Map Name key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_NAME_KEY, venue.getName(), venueData);

            // Map Start Date key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_START_DATE_KEY, venue.getStartDate(), venueData);

            // Map Start Time key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_START_TIME_KEY, venue.getStartTime(), venueData);

            // Map End Date key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_END_DATE_KEY, venue.getEndDate(), venueData);

            // Map End Time key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_END_TIME_KEY, venue.getEndTime(), venueData);

            // Map All Day flag
            ApiUtility.put(RESPONSE_EVENTS_VENUES_ALL_DAY_KEY, venue.getAllDayFlag(), venueData);

            // Map Address key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_ADDRESS_KEY, venue.getAddress(), venueData);

            // Map City key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_CITY_KEY, venue.getCity(), venueData);

            // Map State key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_STATE_KEY, venue.getState(), venueData);

            // Map Zip key
            ApiUtility.put(RESPONSE_EVENTS_VENUES_ZIP_KEY, venue.getZip(), venueData);
        }

        // Finish
        return venueData;
    }

    protected List<Map> mapVenues(final List<Venue> venues, final List<Map> venuesData)
    {
        // Map Venues
        for (Venue venue : venues)
        {
            // A null venue yields an empty map that is still added, keeping list positions
            // aligned.
            Map venueData = mapVenue(venue, new LinkedHashMap<String, Object>());
            
            // Add venue data
            venuesData.add(venueData);
        }

        // Return Venues
        return venuesData;
    }
}
