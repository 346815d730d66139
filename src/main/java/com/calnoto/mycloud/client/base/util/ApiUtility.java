package com.calnoto.mycloud.client.base.util;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers shared by the mappers and the domain classes.
 */
public final class ApiUtility {

    /**
     * Wire pattern of a date without time, on both the JsonSimple and the Jackson route.
     */
    public static final ThreadLocal<SimpleDateFormat> MOBILE_DATE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // One instance per thread, because SimpleDateFormat is not thread-safe.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    /**
     * Wire pattern of a date with time and zone offset; it starts with the date pattern, so the
     * date part also reads with "yyyy-MM-dd".
     */
    public static final ThreadLocal<SimpleDateFormat> MOBILE_DATETIME_TIMEZONE_FORMAT = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // Writes e.g. "2016-03-15T10:30:00-0500", with the offset in RFC 822 form.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        }
    };

    private ApiUtility() {
    }

    /**
     * Null for a null calendar.
     */
    public static String format(final Calendar calendar, final DateFormat format) {
        return (calendar == null) ? null : format.format(calendar.getTime());
    }

    /**
     * The value rounded half up to the given scale; null when absent or not a number.
     */
    public static BigDecimal getBigDecimalValue(final String key, final Map map, final int scale) {
        // Unlike getValue, a null map is not accepted here.
        final Object value = map.get(key);
        if (value == null) {
            return null;
        }
        try {
            // Any value whose text is numeric works, Long or Double included. "12.345" at scale 2
            // gives 12.35.
            return new BigDecimal(value.toString()).setScale(scale, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The constant named by the value; null when absent or not a constant's name.
     */
    public static <E extends Enum<E>> E getEnumValue(final Class<E> type, final String key, final Map map) {
        final String value = getValue(String.class, key, map);
        if (value == null) {
            return null;
        }
        try {
            // The name must match exactly, case included: "active" does not give ACTIVE.
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int getHashCode(final int hash, final Object value) {
        // One step of the usual 31-multiplier hash, chained field by field from a seed. A null
        // field adds 0.
        return 31 * hash + ((value == null) ? 0 : value.hashCode());
    }

    /**
     * Null when the key is absent or its value is not of the given type.
     */
    public static <T> T getValue(final Class<T> type, final String key, final Map map) {
        final Object value = (map == null) ? null : map.get(key);
        // The type must match the stored object: a Long stored under the key gives null when
        // Integer is asked for.
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /**
     * The value of the first key that has one.
     */
    public static <T> T getValue(final Class<T> type, final String[] keys, final Map map) {
        // Keys are tried in order, so an earlier key wins over a later one.
        for (String key : keys) {
            final T value = getValue(type, key, map);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static boolean isDigits(final String value) {
        // Empty text is not digits. Character.isDigit also accepts non-ASCII digits such as
        // Arabic-Indic ones.
        return !isEmpty(value) && value.chars().allMatch(Character::isDigit);
    }

    public static boolean isEmpty(final String value) {
        return (value == null) || value.isEmpty();
    }

    public static boolean isEqual(final Object a, final Object b) {
        return (a == null) ? (b == null) : a.equals(b);
    }

    /**
     * The object's JSON text, for toString.
     */
    public static String jsonToString(final Object value) {
        try {
            return JsonJacksonUtility.map(value);
        } catch (IOException e) {
            // The exception text replaces the JSON, so toString never throws.
            return String.valueOf(e);
        }
    }

    /**
     * Replaces all but the last visibleTail characters; null stays null.
     */
    public static String mask(final String value, final char maskChar, final int visibleTail) {
        if (value == null) {
            return null;
        }
        final StringBuilder masked = new StringBuilder(value);
        // When visibleTail is at least the length, the loop does not run and the value is
        // unchanged.
        for (int i = 0; i < value.length() - visibleTail; i++) {
            masked.setCharAt(i, maskChar);
        }
        return masked.toString();
    }

    /**
     * Null for null text or text that does not match the format.
     */
    public static Calendar parse(final String text, final DateFormat format) {
        if (text == null) {
            return null;
        }
        try {
            // Only the start of the text must match the format; trailing text is ignored. The
            // Calendar uses the default time zone.
            final Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Skips a null value, so an absent field writes no key.
     */
    public static void put(final String key, final Object value, final Map map) {
        // Keeps null out of the map, so a missing field writes no key.
        if (value != null) {
            map.put(key, value);
        }
    }

    /**
     * Keeps only the digits of a phone number; null stays null.
     */
    public static String unformatPhoneNumber(final String phoneNumber) {
        // "(555) 123-4567" gives "5551234567", and "+1 555…" keeps its leading 1.
        return (phoneNumber == null) ? null : phoneNumber.replaceAll("[^0-9]", "");
    }
}
