/*
 * Response listing the dates for which bills can be fetched, sent as "bill-dates". The list is
 * created once and has no setter, so it is filled through the getter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * Response class for <code>myBillOptions</code>.
 */
public class MyBillOptionsResponse extends ActionResponse {
    /**
     * contentUsing applies the custom date serializer and deserializer to each Calendar element,
     * not to the list itself. A LinkedList keeps the dates in the order they were added.
     */
    private final List<Calendar> billDates;

    {
        billDates = new LinkedList<>();
    }

    /**
     * @return List of calendars containing the months bills are available.
     */
    @JsonProperty( "bill-dates" )
    @JsonDeserialize( contentUsing = JsonJacksonUtility.CustomDateDeserializer.class )
    @JsonSerialize( contentUsing = JsonJacksonUtility.CustomDateSerializer.class )
    public List<Calendar> getBillDates() {
        return billDates;
    }
}
