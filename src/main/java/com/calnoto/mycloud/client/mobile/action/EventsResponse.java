package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.CompanyEvent;
import com.calnoto.mycloud.client.mobile.domain.CompanyEventCategory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The response for an events action.
 */
public class EventsResponse extends ActionResponse {
    /**
     * Both lists are final, with no setters. They start empty and keep the order of adding.
     */
    private final List<CompanyEventCategory> categories = new LinkedList<>();
    private final List<CompanyEvent> events = new ArrayList<>();

    /**
     * The event categories.
     *
     * @return The event categories.
     */
    public List<CompanyEventCategory> getCategories() {
        return categories;
    }

    /**
     * A list of available events.
     *
     * @return A list of available events.
     */
    public List<CompanyEvent> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", categories: " + getCategories() +
                ", events: " + getEvents();
    }
}
