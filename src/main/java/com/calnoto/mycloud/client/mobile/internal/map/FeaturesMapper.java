/*
 * Converts feature requests and responses to and from key-value maps. A request carries an MDN and
 * a plan type. A response carries a features object whose keys each lead to a map of name, shared
 * and included values. demapFeatureMap and mapFeatureMap walk that outer object and call
 * demapFeature or mapFeature on each entry. The response side is written only when the status
 * reports success.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.FeaturesRequest;
import com.calnoto.mycloud.client.mobile.action.FeaturesResponse;
import com.calnoto.mycloud.client.mobile.domain.Feature;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;

public class FeaturesMapper extends MobileMapper<FeaturesRequest, FeaturesResponse>
{
    /**
     * After demap the MDN is held unformatted, and the plan type is written out as the enum's
     * toString text.
     */
    protected static final String REQUEST_FEATURE_MDN_KEY = "feature-mdn";
    protected static final String REQUEST_PLAN_TYPE_KEY = "plan-type";

    /**
     * features holds an object keyed per feature, and each value is a map using the name, shared
     * and included keys below.
     */
    protected static final String RESPONSE_FEATURES_KEY = "features";
    protected static final String RESPONSE_INCLUDED_KEY = "included";
    protected static final String RESPONSE_NAME_KEY = "name";
    protected static final String RESPONSE_SHARED_KEY = "shared";

    @Override
    public FeaturesRequest createRequest()
    {
        // Return new request
        return new FeaturesRequest();
    }

    @Override
    public FeaturesResponse createResponse()
    {
        // Return new response
        return new FeaturesResponse();
    }

    /**
     * The feature MDN passes through unformatPhoneNumber, while map writes it back as held.
     * getEnumValue reads the plan type from the same key that map fills with toString.
     */
    @Override
    public FeaturesRequest demap(
        final FeaturesRequest request,
        final Map requestMap)
    {
        // Demap Common Fields
        super.demap(request, requestMap);

        // Demap Feature MDN field
        request.setFeatureMdn(
            ApiUtility.unformatPhoneNumber(
                ApiUtility.getValue(String.class, REQUEST_FEATURE_MDN_KEY, requestMap)));

        // Demap Plan Type field
        request.setPlanType(
            ApiUtility.getEnumValue(PlanType.class, REQUEST_PLAN_TYPE_KEY, requestMap));

        // Finished
        return request;
    }

    /**
     * Only the features key is read here, and its entries are added into the response's existing
     * feature map.
     */
    @Override
    public FeaturesResponse demap(final FeaturesResponse response, final Map responseMap)
    {
        // Demap common fields
        super.demap(response, responseMap);

        // Demap Feature Map field
        Map<String, Map> featureMap = ApiUtility.getValue(Map.class, RESPONSE_FEATURES_KEY, responseMap);
        if (featureMap != null)
            demapFeatureMap(response.getFeatureMap(), featureMap);

        // Completed
        return response;
    }

    /**
     * demapFeatureMap always passes a new Feature, so the null branch is not reached on that path.
     * The name comes from the inner name value, which may differ from the outer key.
     */
    protected Feature demapFeature(final Feature feature, final Map<String, Object> featureMap)
    {
        // If not null, complete data filling
        if (feature != null)
        {
            // Demap Name field
            feature.setName(ApiUtility.getValue(String.class, RESPONSE_NAME_KEY, featureMap));

            // Demap Shared Flag
            feature.setShared(ApiUtility.getValue(Boolean.class, RESPONSE_SHARED_KEY, featureMap));

            // Demap Included Flag
            feature.setIncluded(ApiUtility.getValue(Boolean.class, RESPONSE_INCLUDED_KEY, featureMap));
        }

        // Completed
        return feature;
    }

    /**
     * Example: {voicemail={name=Voicemail, shared=true, included=false}} gives an entry under
     * voicemail whose Feature is built with voicemail and then given the name Voicemail, shared
     * true and included false. An existing entry with the same key is replaced.
     */
    protected Map<String, Feature> demapFeatureMap(final Map<String, Feature> featureMap, final Map<String, Map> featuresData)
    {
        // Demap features
        for (Entry<String, Map> entry : featuresData.entrySet())
            featureMap.put(
                entry.getKey(),
                demapFeature(
                    new Feature(entry.getKey()),
                    entry.getValue()));
        
        // Completed
        return featureMap;
    }

    @Override
    public Map map(final FeaturesRequest request, Map requestMap)
    {
        // Map Common Fields
        super.map(request, requestMap);

        // Map Feature MDN field
        ApiUtility.put(REQUEST_FEATURE_MDN_KEY, request.getFeatureMdn(), requestMap);

        // Map Plan Type field
        if (request.getPlanType() != null)
            requestMap.put(REQUEST_PLAN_TYPE_KEY, request.getPlanType().toString());

        // Finished
        return requestMap;
    }

    /**
     * Features are written only on success, into a new LinkedHashMap stored under features.
     */
    @Override
    public Map map(final FeaturesResponse response, Map responseMap)
    {
        // Map Common Fields
        super.map(response, responseMap);

        // Map response Fields
        if (response.getResponseStatus().isSuccess())
            responseMap.put(RESPONSE_FEATURES_KEY,
                mapFeatureMap(response.getFeatureMap(), new LinkedHashMap()));

        // Response Map
        return responseMap;
    }

    /**
     * A null feature value yields an empty map, which mapFeatureMap still stores under its key.
     */
    protected Map<String, Object> mapFeature(final Feature feature, final Map<String, Object> featureMap)
    {
        // If not null, complete data filling
        if (feature != null)
        {
            // Map Name field
            ApiUtility.put(RESPONSE_NAME_KEY, feature.getName(), featureMap);

            // Map Shared Flag
            ApiUtility.put(RESPONSE_SHARED_KEY, feature.getShared(), featureMap);

            // Map Included Flag
            ApiUtility.put(RESPONSE_INCLUDED_KEY, feature.getIncluded(), featureMap);
        }

        // Completed
        return featureMap;
    }

    /**
     * Outer keys come from the feature map's keys, not from each Feature's name, so a feature
     * whose name differs from its key keeps the key.
     */
    protected Map mapFeatureMap(final Map<String, Feature> featureMap, final Map<String, Map> featuresData)
    {
        // Map features
        for (Entry<String, Feature> entry : featureMap.entrySet())
            featuresData.put(
                entry.getKey(),
                mapFeature(
                    entry.getValue(),
                    new LinkedHashMap()));

        // Completed
        return featuresData;
    }
}
