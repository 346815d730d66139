/*
 * Records which lines a text notification goes to: flags for the primary line, the overage line
 * and all lines, plus a map of individual lines to on or off. Flags are Boolean so an unset one
 * stays null, and the is-methods turn null into false.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedHashMap;
import java.util.Map;

public class NotificationTextMethod {
    private Boolean allLines;
    private Boolean overageLine;
    private Boolean primaryLine;
    /**
     * LinkedHashMap keeps lines in insertion order, which toString shows; with no setter, entries
     * go in through the map returned by getSelectedLines.
     */
    private final Map<String, Boolean> selectedLines = new LinkedHashMap<>();

    public Boolean getAllLines() {
        return this.allLines;
    }

    public Boolean getOverageLine() {
        return this.overageLine;
    }

    public Boolean getPrimaryLine() {
        return this.primaryLine;
    }

    public Map<String, Boolean> getSelectedLines() {
        return this.selectedLines;
    }

    public boolean isAllLines() {
        return getAllLines() != null && getAllLines();
    }

    public boolean isOverageLine() {
        return getOverageLine() != null && getOverageLine();
    }

    public boolean isPrimaryLine() {
        return getPrimaryLine() != null && getPrimaryLine();
    }

    /**
     * True as soon as one entry is TRUE; an empty map, or one holding only false or null values,
     * gives false.
     */
    public boolean isSelectedLines() {
        for (final Map.Entry<String, Boolean> selectedLine : getSelectedLines().entrySet()) {
            if (selectedLine.getValue() != null && selectedLine.getValue()) {
                return true;
            }
        }

        return false;
    }

    public void setAllLines(final Boolean allLines) {
        this.allLines = allLines;
    }

    public void setOverageLine(final Boolean overageLine) {
        this.overageLine = overageLine;
    }

    public void setPrimaryLine(final Boolean primaryLine) {
        this.primaryLine = primaryLine;
    }

    @Override
    public String toString() {
        return "primary line: " + getPrimaryLine() + ", overage line: " + getOverageLine() + ", all lines: " +
                getAllLines() + ", selected lines: " + getSelectedLines();
    }
}
