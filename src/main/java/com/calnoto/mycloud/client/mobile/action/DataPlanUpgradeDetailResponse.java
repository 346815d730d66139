package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;
import com.calnoto.mycloud.client.mobile.domain.FeatureDetail;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The response for a data plan upgrade detail action.
 */
public class DataPlanUpgradeDetailResponse extends ActionResponse {
    /**
     * Current and available features share FeatureDetail, so they can be compared directly.
     */
    private FeatureDetail currentDataFeature;
    private Calendar cycleStartDate;
    /**
     * Final ArrayList with no setter. It starts empty and is filled through the getter.
     */
    private final List<FeatureDetail> availableDataFeatures = new ArrayList<>();

    /**
     * The data features available for upgrade.
     *
     * @return The data features available for upgrade.
     */
    @JsonProperty("available-data-features")
    public List<FeatureDetail> getAvailableDataFeatures() {
        return availableDataFeatures;
    }

    /**
     * The currently selected data feature.
     *
     * @return The currently selected data feature.
     */
    @JsonProperty("current-data-feature")
    public FeatureDetail getCurrentDataFeature() {
        return currentDataFeature;
    }

    /**
     * The start date of the first upgrade billing cycle.
     *
     * @return The start date of the first upgrade billing cycle.
     */
    @JsonProperty("cycle-start-date")
    @JsonDeserialize(using = JsonJacksonUtility.CustomDateDeserializer.class)
    @JsonSerialize(using = JsonJacksonUtility.CustomDateSerializer.class)
    public Calendar getCycleStartDate() {
        // Custom serializers write and read this Calendar as a formatted date string, not as
        // Jackson's default numeric timestamp. Keep both annotations paired so that what is
        // written can be read back.
        return cycleStartDate;
    }

    /**
     * @see #getCycleStartDate()
     */
    @JsonIgnore
    public String getCycleStartDateAsString() {
        // Ignored by JSON, so the formatted copy is not written next to cycle-start-date. Uses the
        // date-only pattern.
        return ApiUtility.format(getCycleStartDate(), ApiUtility.MOBILE_DATE_FORMAT.get());
    }

    /**
     * @see #getCurrentDataFeature()
     */
    public void setCurrentDataFeature(FeatureDetail currentDataFeature) {
        this.currentDataFeature = currentDataFeature;
    }

    /**
     * @see #getCycleStartDate()
     */
    public void setCycleStartDate(Calendar cycleStartDate) {
        this.cycleStartDate = cycleStartDate;
    }
}
