/*
 * Schedules when a feedback prompt may appear, keeping its state in a DataStore. applyDelays reads
 * day counts as strings from a parameter map and stores them as milliseconds, seeding defaults
 * only when nothing is stored yet, and sets the first display time once. postponeDisplay moves
 * that time forward, and shouldDisplay compares it with the clock unless the disable flag is set.
 */
package com.norrira.mycellcom.fragment;

import com.norrira.mycellcom.datastore.DataStore;

import java.util.Map;

public final class FeedbackPrefs {
    private static final String INITIAL_DELAY_KEY = "FEEDBACK_INITAL_DELAY";
    private static final String POSITIVE_DELAY_KEY = "FEEDBACK_POSITIVE_DELAY";
    private static final String NEGATIVE_DELAY_KEY  = "FEEDBACK_NEGATIVE_DELAY";
    private static final String TIMESTAMP_KEY = "FEEDBACK_DISPLAY_TIMESTAMP";
    private static final String DISABLE_KEY = "DISABLE_FEEDBACK_DISPLAY";

    /**
     * 86,400,000 ms; every day count read in applyDelays is multiplied by this before it is
     * stored.
     */
    private static final long DAY_MILLIS = 1000L * 60L * 60L * 24L;

    public static final String getDisableKey() {
        return DISABLE_KEY;
    }

    public static final boolean isFeedbackKey(String key) {
        return key.equals(INITIAL_DELAY_KEY) || key.equals(POSITIVE_DELAY_KEY) || key.equals(NEGATIVE_DELAY_KEY);
    }

    public static final void postponeDisplay(DataStore storage, long delay) {
        // Stores an absolute time, now plus delay, not the delay itself.
        storage.setLong(TIMESTAMP_KEY, System.currentTimeMillis() + delay);
    }

    public static final void applyDelays(DataStore storage, Map<String, String> parameters) {
        try {
            String value = parameters.get(POSITIVE_DELAY_KEY);
            Long positiveDelay = value != null ? Long.parseLong(value) : null;

            value = parameters.get(NEGATIVE_DELAY_KEY);
            Long negativeDelay = value != null ? Long.parseLong(value) : null;

            // The default of 120 days is written only when the map has no value and the key is
            // absent (read as -1); an already stored delay is left untouched.
            if (positiveDelay == null && storage.getLong(POSITIVE_DELAY_KEY, -1L) == -1L) {
                positiveDelay = 120L;
            }

            if (positiveDelay != null) {
                storage.setLong(POSITIVE_DELAY_KEY, positiveDelay.longValue() * DAY_MILLIS);
            }

            if (negativeDelay == null && storage.getLong(NEGATIVE_DELAY_KEY, -1) == -1) {
                negativeDelay = 180L;
            }

            if (negativeDelay != null) {
                storage.setLong(NEGATIVE_DELAY_KEY, negativeDelay.longValue() * DAY_MILLIS);
            }

            // The first display time is set once, and later applyDelays calls leave it alone; with
            // no parameter it is now plus 30 days, that is now + 2,592,000,000 ms.
            if (storage.getLong(TIMESTAMP_KEY, -1) == -1) {
                value = parameters.get(INITIAL_DELAY_KEY);
                Long initialDelay = value != null ? Long.parseLong(value) : null;
                if (initialDelay == null) {
                    initialDelay = Long.valueOf(30L);
                }
                postponeDisplay(storage, initialDelay.longValue() * DAY_MILLIS);
            }
        } catch (NumberFormatException e) {
            // Malformed delay values are ignored
        }
    }

    public static final boolean shouldDisplay(DataStore storage) {
        if (storage.getBoolean(DISABLE_KEY, false)) {
            return false;
        }

        long timestamp = storage.getLong(TIMESTAMP_KEY, -1);
        // A stored -1 means no time has been scheduled, which also prevents display.
        return timestamp != -1 && System.currentTimeMillis() > timestamp;
    }

    public static final String getPositiveDelayKey() {
        return POSITIVE_DELAY_KEY;
    }

    public static final String getNegativeDelayKey() {
        return NEGATIVE_DELAY_KEY;
    }
}
