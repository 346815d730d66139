/*
 * Response mapping string keys to plan services under the JSON name "plans". The map starts empty,
 * has no setter and keeps insertion order.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.PlanServices;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlansServicesResponse extends ActionResponse {
    private final Map<String, PlanServices> planServicesMap;

    {
        planServicesMap = new LinkedHashMap<>();
    }

    @JsonProperty( "plans" )
    public Map<String, PlanServices> getPlanServicesMap() {
        return planServicesMap;
    }
}
