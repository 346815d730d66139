package com.calnoto.mycloud.client.mobile.action;

import java.util.LinkedList;
import java.util.List;

/**
 * The request for an events action.
 */
public class EventsRequest extends MobileRequest {
    /**
     * Final, with no setter. Add category identifiers to the list returned by the getter.
     */
    private final List<String> categories = new LinkedList<>();

    /**
     * One or more category identifiers.
     *
     * @return One or more category identifiers.
     */
    public List<String> getCategories() {
        return categories;
    }

    @Override
    public String toString() {
        return super.toString() +
                ", categories: " + getCategories();
    }
}
