package com.calnoto.mycloud.client.mobile.domain;

import com.calnoto.mycloud.client.base.util.ApiUtility;

import java.util.Calendar;

/**
 * Provides detail about a service error.
 */
public class ErrorDetail {
    private String message;
    private String name;
    private Calendar timestamp;

    /**
     * Gets the error message.
     *
     * @return error message
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Gets the error name.
     *
     * @return error name
     */
    public String getName() {
        return this.name;
    }

    /**
     * Gets the error timestamp.
     *
     * @return error time
     */
    public Calendar getTimestamp() {
        return this.timestamp;
    }

    /**
     * Gets the error timestamp as a string.
     *
     * @return error time as a string
     */
    public String getTimestampAsString() {
        // The format is fetched from a holder on every call instead of being kept in a field.
        return ApiUtility.format(getTimestamp(), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
    }

    /**
     * Sets the error message.
     *
     * @param message error message
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * Sets the error name.
     *
     * @param name error name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Sets the error timestamp.
     *
     * @param timestamp error time
     */
    public void setTimestamp(final Calendar timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Generated a string representation.
     *
     * @return generated string representation
     */
    @Override
    public String toString() {
        // The timestamp is given in the mobile date-time format, not through Calendar.toString.
        return "name: " + getName() + ", message: " + getMessage() + ", timestamp: " + getTimestampAsString();
    }
}
