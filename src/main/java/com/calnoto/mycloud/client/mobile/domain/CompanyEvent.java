/*
 * Holds one event as text fields that are set one at a time. The group-by-location flag is kept as
 * a nullable Boolean, so a missing value stays apart from false until isGroupByLocation folds the
 * two together. The venue list is made once and has no setter, so venues are added to the list
 * that getVenues hands back.
 */
package com.calnoto.mycloud.client.mobile.domain;

import java.util.LinkedList;
import java.util.List;

/**
 * A company event; its keys are in EventsMapper. The venues are filled in place through their
 * getter.
 */
public class CompanyEvent {

    // Private Data
    private String category;
    private String detail;
    /**
     * Null when no value was set; read it through isGroupByLocation to avoid unboxing null.
     */
    private Boolean groupByLocationFlag;
    private String htmlSummary;
    private String id;
    private String imageCaption;
    private String imageUrl;
    private String summary;
    private String title;
    /**
     * Final and never replaced, so a reference taken from getVenues stays this event's own list.
     */
    private final List<Venue> venues = new LinkedList<>();

    // Public Methods
    public String getCategory() {
        return category;
    }

    public String getDetail() {
        return detail;
    }

    public Boolean getGroupByLocationFlag() {
        return groupByLocationFlag;
    }

    public String getHtmlSummary() {
        return htmlSummary;
    }

    public String getId() {
        return id;
    }

    public String getImageCaption() {
        return imageCaption;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public List<Venue> getVenues() {
        return venues;
    }

    /**
     * Null counts as false.
     */
    public boolean isGroupByLocation() {
        // The null test runs before the unboxing, so a null flag gives false instead of a
        // NullPointerException; e.g. TRUE gives true, while FALSE and null give false.
        return getGroupByLocationFlag() != null && getGroupByLocationFlag();
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public void setDetail(final String detail) {
        this.detail = detail;
    }

    public void setGroupByLocationFlag(final Boolean groupByLocationFlag) {
        this.groupByLocationFlag = groupByLocationFlag;
    }

    public void setHtmlSummary(final String htmlSummary) {
        this.htmlSummary = htmlSummary;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setImageCaption(final String imageCaption) {
        this.imageCaption = imageCaption;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSummary(final String summary) {
        this.summary = summary;
    }

    public void setTitle(final String title) {
        this.title = title;
    }
}
