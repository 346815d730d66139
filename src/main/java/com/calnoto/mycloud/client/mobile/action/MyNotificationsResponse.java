/*
 * Response returning the same notification preferences the request carries: e-mail addresses, an
 * opt-out flag and a text delivery method.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;

import java.util.LinkedList;
import java.util.List;

public class MyNotificationsResponse extends ActionResponse {
    /**
     * Starts empty and is never replaced; entries go into the list returned by getEmails.
     */
    private final List<String> emails;
    private Boolean optOut;
    private NotificationTextMethod textMethod;

    {
        emails = new LinkedList<>();
    }

    public List<String> getEmails() {
        return emails;
    }

    public Boolean getOptOut() {
        return optOut;
    }

    public NotificationTextMethod getTextMethod() {
        return textMethod;
    }

    /**
     * Null-safe view of optOut: an unset (null) value reads as false, and only Boolean.TRUE gives
     * true.
     */
    public boolean isOptOut() {
        return getOptOut() != null && getOptOut();
    }

    public void setOptOut( Boolean optOut ) {
        this.optOut = optOut;
    }

    public void setTextMethod( NotificationTextMethod textMethod ) {
        this.textMethod = textMethod;
    }

    @Override
    public String toString() {
        // The text method is wrapped in braces, and emails print in the list's bracketed form, for
        // example [] when empty.
        return super.toString() + ", opt out: " + getOptOut() + ", text method: {" + getTextMethod() + "}, emails: " + getEmails();
    }
}
