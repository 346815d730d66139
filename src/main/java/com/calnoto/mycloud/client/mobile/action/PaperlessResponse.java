/*
 * Response describing paperless enrollment: the enrolled email, a pending email and the enrollment
 * date.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Calendar;

public class PaperlessResponse extends ActionResponse {
    /**
     * With no JsonProperty names, these keep Jackson's default property names taken from the
     * getters: email, pendingEmail and enrollmentDate.
     */
    private String email, pendingEmail;
    private Calendar enrollmentDate;

    public String getEmail() {
        return email;
    }

    public Calendar getEnrollmentDate() {
        return enrollmentDate;
    }

    public String getEnrollmentDateAsString() {
        // Formats the date with the shared mobile date pattern from ApiUtility. toString uses this
        // short form instead of the raw Calendar, whose own toString dumps every internal field.
        return ApiUtility.format( getEnrollmentDate(), ApiUtility.MOBILE_DATE_FORMAT.get() );
    }

    public String getPendingEmail() {
        return pendingEmail;
    }

    public void setEmail( String email ) {
        this.email = email;
    }

    public void setEnrollmentDate( Calendar enrollmentDate ) {
        this.enrollmentDate = enrollmentDate;
    }

    public void setPendingEmail( String pendingEmail ) {
        this.pendingEmail = pendingEmail;
    }

    @Override
    public String toString() {
        return super.toString() + ", enrollment date: " + getEnrollmentDateAsString() + ", pending email: " +
               getPendingEmail() + ", email: " + getEmail();
    }
}
