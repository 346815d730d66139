package app.logging;

import android.util.Log;

/**
 * Writes the API's request and response texts to the Android log.
 */
public class Logger {
    /**
     * Every message shares this tag.
     */
    private static final String TAG = "MyCloud";

    /**
     * @param debug true logs at debug level, false at info level
     */
    public void log(String text, boolean debug) {
        // Debug and info lines can be filtered separately in the log.
        if (debug) {
            Log.d(TAG, text);
        } else {
            Log.i(TAG, text);
        }
    }
}
