package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrira.mycellcom.datastore.domain.ParcelableFlexPaymentDetail;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;
import com.calnoto.mycloud.client.mobile.domain.ServiceBlockUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers for dates, amounts, percents, masks and small view tasks.
 * Dates are shown and stored as MM/dd/yyyy; amounts as US dollars.
 */
public final class UsageCalc {
    /**
     * Locale.US keeps digits and month names independent of the device language.
     */
    private static final String DATE_PATTERN = "MM/dd/yyyy";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private UsageCalc() {
    }

    // ---- dates

    /**
     * The date as MM/dd/yyyy; null for null.
     */
    public static String DateFormatter(Date date) {
        return formatDate(date);
    }

    /**
     * Parses MM/dd/yyyy; null for null or unparsable text.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            // A new format on each call, because SimpleDateFormat is not thread-safe. Parsing is
            // lenient, so "13/01/2016" rolls over to 01/01/2017. Trailing text after a matching
            // date is ignored.
            return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole calendar days from one date to another, negative when "to" is earlier.
     *
     * @param from the start, or null for today
     */
    public static int daysBetween(Date from, Date to) {
        // "to" must not be null. Both dates are cut to midnight in the default time zone, so 23:59
        // to 00:01 the next day counts as 1.
        long start = startOfDay(from != null ? from : new Date());
        long end = startOfDay(to);
        // rounding absorbs daylight saving shifts
        return (int) Math.round((end - start) / (double) DAY_MS);
    }

    private static long startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String formatDate(Date date) {
        return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
    }

    public static String formatDate(Calendar calendar) {
        return calendar == null ? null : formatDate(calendar.getTime());
    }

    /**
     * Text already in MM/dd/yyyy is normalised; any other text is returned as given.
     */
    public static String formatDate(String text) {
        Date date = parseDate(text);
        // For example "3/5/2016" becomes "03/05/2016", and "next week" comes back unchanged.
        return date == null ? text : formatDate(date);
    }

    /**
     * The date as MM/dd; null for null.
     */
    public static String formatShortDate(Date date) {
        return date == null ? null : new SimpleDateFormat("MM/dd", Locale.US).format(date);
    }

    /**
     * A bill date such as "Mar 15, 2016"; null for null.
     */
    public static String formatBillDate(Calendar billDate) {
        return billDate == null ? null : new SimpleDateFormat("MMM d, yyyy", Locale.US).format(billDate.getTime());
    }

    public static Calendar toCalendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    // ---- amounts

    /**
     * US dollars, e.g. "$1,234.50"; "" for null.
     */
    public static String formatAmount(BigDecimal amount) {
        // The currency format rounds to cents half-even, so 2.345 shows as "$2.34".
        return amount == null ? "" : NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }

    public static String formatCurrency(BigDecimal amount) {
        return formatAmount(amount);
    }

    public static String formatMoney(BigDecimal amount) {
        return formatAmount(amount);
    }

    /**
     * E.g. "2 GB"; "" for a null amount.
     */
    public static String formatDataAmount(BigDecimal amount, DigitalUnit unit) {
        if (amount == null) {
            return "";
        }
        // 2.50 gives "2.5" and 100 gives "100". toPlainString avoids the "1E+2" that toString
        // would give after stripping.
        String text = amount.stripTrailingZeros().toPlainString();
        return unit == null ? text : text + " " + unit.name();
    }

    /**
     * The part as a whole percent of the total (may exceed 100); 0 when the total is 0.
     */
    public static int percentOf(long part, long total) {
        // Integer division truncates: 2 of 3 gives 66, not 67.
        return total == 0 ? 0 : (int) (part * 100 / total);
    }

    public static int getPercent(long part, long total) {
        return percentOf(part, total);
    }

    /**
     * All but the last visibleTail characters replaced by '*'; null for null.
     */
    public static String mask(String value, int visibleTail) {
        // mask("1234567890", 4) gives "******7890". A value no longer than visibleTail is returned
        // unchanged.
        return ApiUtility.mask(value, '*', visibleTail);
    }

    public static String maskNumber(String value, int visibleTail) {
        return mask(value, visibleTail);
    }

    // ---- usage controls

    /**
     * The server's service code for a service type (TALK, TEXT, DATA).
     */
    public static String toServiceCode(String serviceType) {
        // Locale.US keeps the result fixed under any device locale; in a Turkish locale "data"
        // would otherwise not become "DATA".
        return serviceType == null ? null : serviceType.toUpperCase(Locale.US);
    }

    /**
     * The key of a usage's blocks in the usage-controls block map.
     */
    public static String toBlockKey(String usageName) {
        return toServiceCode(usageName);
    }

    /**
     * The first block of the map, or null when there is none.
     */
    public static UsageBlock firstBlock(Map<String, UsageBlock> blocks) {
        // "First" follows the map's own iteration order. Null values are skipped.
        if (blocks != null) {
            for (UsageBlock block : blocks.values()) {
                if (block != null) {
                    return block;
                }
            }
        }
        return null;
    }

    /**
     * Whether the usage is blocked under the usage controls, so its detail bars are grayed.
     */
    public static boolean isIncludedInControls(ServiceUsageControls controls, String usageName) {
        if (controls == null || controls.getServiceUsageBlocks() == null
                || controls.getServiceUsageBlocks().getServiceBlockUsageBlocks() == null) {
            return false;
        }
        // Blocks are keyed by the upper-cased usage name, e.g. "data" looks up "DATA".
        ServiceBlockUsageBlocks blocks = controls.getServiceUsageBlocks().getServiceBlockUsageBlocks().get(toBlockKey(usageName));
        UsageBlock block = blocks != null ? firstBlock(blocks.getUsageBlocks()) : null;
        return block != null && block.isBlocked();
    }

    // ---- views

    public static int dpToPx(int dp, Context context) {
        return toPixels(dp, context);
    }

    public static int toPixels(float dp, Context context) {
        // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the drawable in the view, which is made at least size pixels wide and high.
     */
    public static void setSizedDrawable(ImageView view, Drawable drawable, float size) {
        view.setImageDrawable(drawable);
        // The size is truncated, so 24.9 gives 24 pixels.
        view.setMinimumWidth((int) size);
        view.setMinimumHeight((int) size);
    }

    /**
     * Tells the user that this feature is not available.
     */
    public static void show(Activity activity) {
        Toast.makeText(activity, "This feature is not available.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the user to set a starting location to find stores near it.
     */
    public static void showLocationPrompt(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Set a starting location to find stores near you.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Great-circle distance in miles.
     */
    public static double distanceBetween(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Haversine formula; 3958.8 is the Earth's mean radius in miles.
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- bundles

    /**
     * One parcelable entry per line number.
     */
    public static Bundle toBundle(HashMap<String, ParcelableFlexPaymentDetail> details) {
        Bundle bundle = new Bundle();
        // details must not be null. Each value is stored under its line-number key.
        for (Map.Entry<String, ParcelableFlexPaymentDetail> entry : details.entrySet()) {
            bundle.putParcelable(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Every entry of the bundle by key; null for a null bundle.
     */
    public static Map<String, Object> toParcelableMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    // ---- text

    /**
     * The value trimmed, and URL-decoded when decode is true; null for null.
     */
    public static String transformValue(String value, boolean decode) {
        if (value == null) {
            return null;
        }
        String text = value.trim();
        if (decode) {
            try {
                // "+" decodes to a space. A bad escape such as "%zz" throws
                // IllegalArgumentException, and the trimmed text is kept.
                text = URLDecoder.decode(text, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                // keep the text as given
            }
        }
        return text;
    }

    /**
     * The throwable's class and message, followed by its stack trace when withStack is true.
     */
    public static String throwableToString(Throwable t, boolean withStack) {
        if (t == null) {
            return "";
        }
        if (!withStack) {
            // Without the stack, the text is the class name and, when present, ": " and the
            // message.
            return t.toString();
        }
        StringWriter text = new StringWriter();
        t.printStackTrace(new PrintWriter(text));
        return text.toString();
    }

    public static String getErrorMessage(Exception e, boolean withStack) {
        return throwableToString(e, withStack);
    }
}
