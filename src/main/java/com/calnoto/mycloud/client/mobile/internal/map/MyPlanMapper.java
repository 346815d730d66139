/*
 * Maps plan-feature responses whose plans key holds a list of maps. Each map goes from plan name
 * to a map of feature-group name to a list of feature lists. demap walks that structure through
 * demapPlanFeaturesList, demapPlanFeatures and demapFeatureGroups, appending one PlanFeatures per
 * plan entry. For successful responses, map reverses it through the matching map methods.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyPlanResponse;
import com.calnoto.mycloud.client.mobile.domain.FeatureGroup;
import com.calnoto.mycloud.client.mobile.domain.PlanFeatures;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Maps mobile requests and {@link MyPlanResponse} responses.
 */
@Deprecated
@SuppressWarnings("unused")
public class MyPlanMapper extends MobileMapper<MobileRequest, MyPlanResponse> {
    protected static final String RESPONSE_PLANS_KEY = "plans";

    public MyPlanMapper() {}

    @Override
    public MyPlanResponse createResponse() {
        return new MyPlanResponse();
    }

    @Override
    public MyPlanResponse demap(final MyPlanResponse instance, final Map map) {
        super.demap(instance, map);
        demapPlanFeaturesList(instance.getPlanFeaturesList(), map);
        return instance;
    }

    @SuppressWarnings("unchecked")
    protected List<FeatureGroup> demapFeatureGroups(final List<FeatureGroup> featureGroups, final Map<String, List<List<String>>> featureGroupsMap) {
        for(final Map.Entry<String, List<List<String>>> entry : featureGroupsMap.entrySet()) {
            final FeatureGroup featureGroup = new FeatureGroup(entry.getKey());
            if(entry.getValue() != null) {
                featureGroup.getFeatures().addAll(entry.getValue());
            }

            featureGroups.add(featureGroup);
        }

        return featureGroups;
    }

    /**
     * The entry key becomes the plan name and its value the group map; a null value leaves the
     * plan without groups.
     */
    protected PlanFeatures demapPlanFeatures(final PlanFeatures instance, final Map.Entry<String, Map> entry) {
        if(instance != null) {
            instance.setPlanName(entry.getKey());
            if(entry.getValue() != null) {
                demapFeatureGroups(instance.getFeatureGroups(), entry.getValue());
            }
        }
        return instance;
    }

    /**
     * Every element of plans must be a map, or the cast throws ClassCastException. One element may
     * hold several plans: {"Basic": {...}, "Plus": {...}} yields two PlanFeatures, appended in the
     * element map's iteration order.
     */
    protected List<PlanFeatures> demapPlanFeaturesList(final List<PlanFeatures> instance, final Map map) {
        final List planList = ApiUtility.getValue(List.class, RESPONSE_PLANS_KEY, map);
        if(planList != null) {
            final Iterator iter = planList.iterator();
            while(iter.hasNext()) {
                final Map entryMap = (Map)iter.next();
                for(final Object o : entryMap.entrySet()) {
                    final Map.Entry entry = (Map.Entry)o;
                    instance.add(demapPlanFeatures(new PlanFeatures(), entry));
                }
            }
        }
        return instance;
    }

    @Override
    public Map map(final MyPlanResponse instance, final Map map) {
        super.map(instance, map);
        if(instance.getResponseStatus().isSuccess()) {
            mapPlanFeaturesList(instance.getPlanFeaturesList(), map);
        }
        return map;
    }

    /**
     * Groups with a null name are skipped. If two groups share a name, only the later one's
     * features remain, because put replaces the value.
     */
    protected Map<String, List<List<String>>> mapFeatureGroups(final List<FeatureGroup> instance, final Map<String, List<List<String>>> featureGroupMap) {
        for(final FeatureGroup featureGroup : instance) {
            if(featureGroup.getName() != null) {
                featureGroupMap.put(featureGroup.getName(), featureGroup.getFeatures());
            }
        }
        return featureGroupMap;
    }

    /**
     * A plan is written only if it has a name and at least one named group, as a single entry from
     * the plan name to its group map.
     */
    protected Map<String, Map> mapPlanFeatures(final PlanFeatures instance, final Map<String, Map> planFeaturesMap) {
        if(instance != null && instance.getPlanName() != null) {
            final Map<String, List<List<String>>> featureGroupsMap = mapFeatureGroups(instance.getFeatureGroups(), new LinkedHashMap<String, List<List<String>>>());
            if(!featureGroupsMap.isEmpty()) {
                planFeaturesMap.put(instance.getPlanName(), featureGroupsMap);
            }
        }
        return planFeaturesMap;
    }

    /**
     * Each plan becomes its own one-entry map in the list; for example, a plan Basic with group
     * Voice gives the element {"Basic": {"Voice": [...]}}. The plans key is written even when the
     * list ends up empty.
     */
    protected Map mapPlanFeaturesList(final List<PlanFeatures> instance, final Map map) {
        final List planList = new LinkedList();
        for(final PlanFeatures planFeatures : instance) {
            final Map<String, Map> planFeaturesMap = mapPlanFeatures(planFeatures, new LinkedHashMap<String, Map>());
            if(!planFeaturesMap.isEmpty()) {
                planList.add(planFeaturesMap);
            }
        }
        map.put(RESPONSE_PLANS_KEY, planList);
        return map;
    }
}
