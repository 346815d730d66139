package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.base.util.JsonJacksonUtility;

import java.util.Calendar;

/**
 * <p>
 * Provides the information necessary to upgrade a data plan.
 * </p>
 */
public class UpgradeDataPlanRequest extends DataPlanUpgradeRequest {
    /**
     * A Long, so an absent "cycle-count" stays null.
     */
    private Long cycleCount;
    private Calendar effectiveDate;
    private String newDataFeatureCode;

    /**
     * <p>
     * |Long| The cycle count for data plan upgrade.
     * </p>
     */
    @JsonProperty("cycle-count")
    public Long getCycleCount() {
        return cycleCount;
    }

    /**
     * <p>
     * |Calendar| The effective date for data plan upgrade.
     * </p>
     */
    @JsonProperty("effective-date")
    @JsonDeserialize( using = JsonJacksonUtility.CustomDateTimeDeserializer.class )
    @JsonSerialize( using = JsonJacksonUtility.CustomDateTimeSerializer.class )
    public Calendar getEffectiveDate() {
        return effectiveDate;
    }

    /**
     * Returns the String representation of {@link #getEffectiveDate()}.
     */
    @JsonIgnore
    public String getEffectiveDateAsString() {
        return ApiUtility.format( getEffectiveDate(),
                                  ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get() );
    }

    /**
     * <p>
     * |String| The feature code of the new data plan.
     * </p>
     */
    @JsonProperty("new-data-feature")
    public String getNewDataFeatureCode() {
        return newDataFeatureCode;
    }

    public void setCycleCount( Long v ) {
        cycleCount = v;
    }

    public void setEffectiveDate( Calendar v ) {
        effectiveDate = v;
    }

    public void setNewDataFeatureCode( String v ) {
        newDataFeatureCode = v;
    }
}
