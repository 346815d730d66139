/*
 * Carries two dates returned by a test call, a current date and a persisted date, each with a
 * plain getter and setter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;

import java.util.Date;

public class TestCallResponse extends ActionResponse {

    private Date currentDate, persistedDate;

    /**
     * No explicit name is given, so the JSON key comes from the getter name.
     */
    @JsonProperty
    public Date getCurrentDate() {
        return currentDate;
    }

    @JsonProperty
    public Date getPersistedDate() {
        return persistedDate;
    }

    public void setCurrentDate(Date v) {
        currentDate = v;
    }

    public void setPersistedDate(Date v) {
        persistedDate = v;
    }

}
