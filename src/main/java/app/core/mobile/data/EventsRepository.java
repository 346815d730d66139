package app.core.mobile.data;

import app.cloud.MyCloudApi;

import com.norrira.mycellcom.datastore.DataStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.EventsResponse;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;

import java.util.List;

/**
 * Company events and their categories ("events"), saved in the data store so the detail screen
 * can read an event by its index in the same list.
 */
public class EventsRepository {
    private final DataStore store;
    /**
     * Null until load succeeds.
     */
    private List<CompanyEvent> events;
    private List<CompanyEventCategory> categories;

    public EventsRepository(DataStore store) {
        this.store = store;
    }

    /**
     * True when no events are saved yet, so there is nothing to show while loading.
     */
    public boolean shouldShowProgress() {
        List<CompanyEvent> saved = store.getEvents();
        // A null list and an empty one both count as nothing saved.
        return saved == null || saved.isEmpty();
    }

    /**
     * Fetches all events and categories and saves them. Runs the request on the calling thread.
     *
     * @throws MyCloudApi.ApiException when the server did not report success
     * @throws app.cloud.SessionExpiredException when the session could not be renewed
     */
    public void load() {
        MyCloudApi api = new MyCloudApi(store);
        ActionResponse response = api.execute(api.buildEvents(null));
        // The type is checked before checkStatus, so a response of another kind is reported as no
        // events response.
        if (!(response instanceof EventsResponse)) {
            throw new MyCloudApi.ApiException("No events response");
        }
        api.checkStatus(response);
        EventsResponse eventsResponse = (EventsResponse) response;
        // If either check above throws, the store and both fields keep their previous lists.
        store.setEvents(eventsResponse.getEvents(), eventsResponse.getCategories());
        // Read back from the store, so list positions match what the detail screen reads.
        events = store.getEvents();
        categories = store.getEventCategories();
    }

    public List<CompanyEvent> getEvents() {
        return events;
    }

    public List<CompanyEventCategory> getCategories() {
        return categories;
    }
}
