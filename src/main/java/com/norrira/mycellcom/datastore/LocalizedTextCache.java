package com.norrira.mycellcom.datastore;

import java.util.HashMap;

/**
 * Defines an in-memory cache for localized text items.
 */
public final class LocalizedTextCache {
    /**
     * The singleton instance of this store.
     */
    public static final LocalizedTextCache INSTANCE = new LocalizedTextCache();

    /**
     * Static, so all entries are shared process-wide no matter which reference to the cache is
     * used.
     */
    private static final HashMap<String, TextEntry> entries = new HashMap<String, TextEntry>();

    private LocalizedTextCache() {
    }

    /**
     * One cached text string; it stays valid for validitySpanMs after it was last set.
     */
    private static final class TextEntry {
        private final long validitySpanMs;
        private final String name;
        private String text;
        private long setTime;

        TextEntry(long validitySpanMs, String name, String text) {
            this.validitySpanMs = validitySpanMs;
            this.name = name;
            setText(text);
        }

        String getText() {
            return text;
        }

        /**
         * Replaces the text and restarts the validity span.
         */
        void setText(String text) {
            this.text = text;
            this.setTime = System.currentTimeMillis();
        }

        boolean isValid() {
            return System.currentTimeMillis() < setTime + validitySpanMs;
        }
    }

    /**
     * Gets the last retrieved text string from the cache, or null if there
     * is no such string. Note that this method does not validate the entry.
     *
     * @param textName a text string name
     * @return the cached text entry or null if not found
     */
    public final String getText(String textName) {
        TextEntry entry = LocalizedTextCache.entries.get(textName);
        return (entry != null ? entry.getText() : null);
    }

    /**
     * Updates the contents of a text entry. This can be helpful in unusual
     * cases where the app needs to edit the contents of the stored string.
     *
     * @param textName
     * @param text
     */
    public final void setText(String textName, String text) {
        TextEntry entry = LocalizedTextCache.entries.get(textName);
        // Does nothing for an unknown name; use putText to create an entry.
        if (entry != null) {
            entry.setText(text);
        }
    }

    /**
     * Puts a new text string into the store.
     *
     * @param textName       the string name
     * @param fallbackText   the fallback text
     * @param validitySpanMs the number of milliseconds for which the retrieved
     *                       text will be considered valid
     */
    public final void putText(String textName, String fallbackText, long validitySpanMs) {
        // Replaces any earlier entry of that name, restarting its validity span.
        entries.put(textName, new TextEntry(validitySpanMs, textName, fallbackText));
    }

    /**
     * Determines whether or not the cache holds any entry for this name.
     *
     * @param textName a text string name
     * @return whether or not there is such an entry
     */
    public final boolean hasText(String textName) {
        return entries.get(textName) != null;
    }

    /**
     * Determines whether or not an entry is valid. This can be used to
     * evaluate whether or not a string should be retrieved from the cache,
     * or redownloaded from a server.
     *
     * @param textName the text string name
     * @return whether or not the stored string is valid
     */
    public final boolean isValid(String textName) {
        TextEntry entry = LocalizedTextCache.entries.get(textName);
        // A missing entry counts as invalid, so the text should be fetched again.
        return entry != null && entry.isValid();
    }

}
