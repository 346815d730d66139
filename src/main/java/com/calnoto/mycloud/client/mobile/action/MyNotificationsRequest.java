/*
 * Request carrying notification preferences: e-mail addresses, an opt-out flag and a text delivery
 * method.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.mobile.domain.NotificationTextMethod;

import java.util.LinkedList;
import java.util.List;

public class MyNotificationsRequest extends MobileRequest {
    /**
     * Final and without a setter, so addresses are added to the list the getter returns, which
     * starts empty.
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
     * Treats a null optOut as false, so callers get a plain boolean when the flag was never set.
     * getOptOut still shows whether it was set at all.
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
        return super.toString() + ", opt out: " + getOptOut() + ", text method: {" + getTextMethod() + "}, emails: " + getEmails();
    }
}
