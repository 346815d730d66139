/*
 * Converts usage responses between typed response objects and nested string-keyed maps in both
 * directions. demap reads the customer id, the group-bill flag and two dates into the response.
 * map writes them back only when the response status is success. Subclasses carry usage entries
 * with demapUsage/mapUsage and their list helpers, and each entry's nested "details" go through
 * the same methods recursively.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.AbstractUsageResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.Usage;
import com.calnoto.mycloud.client.mobile.domain.UsageAlertLevel;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class UsageMapper<REQUEST extends MobileRequest, RESPONSE extends AbstractUsageResponse> extends MobileMapper<REQUEST, RESPONSE> {
   protected static final String RESPONSE_AS_OF_DATE_KEY = "as-of-date";
   protected static final String RESPONSE_CYCLE_END_DATE_KEY = "cycle-end-date";
   protected static final String RESPONSE_GROUP_BILL_KEY = "group-bill";

   protected static final String RESPONSE_USAGE_ALERT_KEY = "alert";
   protected static final String RESPONSE_USAGE_DETAILS_KEY = "details";
   protected static final String RESPONSE_USAGE_INCLUDED_KEY = "included";
   protected static final String RESPONSE_USAGE_KEY = "usage";
   protected static final String RESPONSE_USAGE_MY_USED_KEY = "my-used";
   protected static final String RESPONSE_USAGE_NAME_KEY = "name";
   protected static final String RESPONSE_USAGE_OVERAGE_KEY = "overage";
   protected static final String RESPONSE_USAGE_REMAINING_KEY = "remaining";
   protected static final String RESPONSE_USAGE_SHARED_KEY = "shared";
   protected static final String RESPONSE_USAGE_UNIT_KEY = "unit";
   protected static final String RESPONSE_USAGE_UNLIMITED_KEY = "unlimited";
   protected static final String RESPONSE_USAGE_USED_KEY = "used";

   @Override
   public RESPONSE demap(RESPONSE response, Map map) {
      // The fields below are read whatever the response status, whereas map writes them only on
      // success.
      super.demap(response, map);
      
      response.setCustomerId(MobileMapHelper.demapCustomerId(new CustomerId(), map));
      
      response.setGroupBill(ApiUtility.getValue(Boolean.class, RESPONSE_GROUP_BILL_KEY, map));
      // The cycle end date is parsed with the date-only mobile format and the as-of date with the
      // date-time-with-zone format, so each key's text must match its own format.
      response.setCycleEndDate(ApiUtility.parse(ApiUtility.getValue(String.class, RESPONSE_CYCLE_END_DATE_KEY, map), ApiUtility.MOBILE_DATE_FORMAT.get()));
      response.setAsOfDate(ApiUtility.parse(ApiUtility.getValue(String.class, RESPONSE_AS_OF_DATE_KEY, map), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
      
      return response;
   }
   
   /**
    * A null usage is returned as null without reading the map. Nested "details" are appended
    * through demapUsages to usage.getDetails(), so that list must be non-null. Entries already in
    * it are kept, and without a "details" list it is left unchanged.
    */
   protected Usage demapUsage(Usage usage, Map<String, Object> map) {
      if (usage != null) {
         usage.setName(ApiUtility.getValue(String.class, RESPONSE_USAGE_NAME_KEY, map));
         usage.setShared(ApiUtility.getValue(Boolean.class, RESPONSE_USAGE_SHARED_KEY, map));
         usage.setUnlimited(ApiUtility.getValue(Boolean.class, RESPONSE_USAGE_UNLIMITED_KEY, map));
         usage.setUsed(ApiUtility.getValue(Long.class, RESPONSE_USAGE_USED_KEY, map));
         usage.setMyUsed(ApiUtility.getValue(Long.class, RESPONSE_USAGE_MY_USED_KEY, map));
         usage.setIncluded(ApiUtility.getValue(Long.class, RESPONSE_USAGE_INCLUDED_KEY, map));
         usage.setRemaining(ApiUtility.getValue(Long.class, RESPONSE_USAGE_REMAINING_KEY, map));
         usage.setOverage(ApiUtility.getValue(Long.class, RESPONSE_USAGE_OVERAGE_KEY, map));
         usage.setUnit(ApiUtility.getValue(String.class, RESPONSE_USAGE_UNIT_KEY, map));
         usage.setAlertLevel(ApiUtility.getEnumValue(UsageAlertLevel.class, RESPONSE_USAGE_ALERT_KEY, map));
         
         List<Map> details = ApiUtility.getValue(List.class, RESPONSE_USAGE_DETAILS_KEY, map);

         if (details != null) {
            demapUsages(usage.getDetails(), details);
         }
      }
      
      return usage;
   }

   /**
    * Appends one new Usage per map, in list order, and returns the same usages list it was given,
    * so it extends rather than replaces that list.
    */
   protected List<Usage> demapUsages(List<Usage> usages, List<Map> list) {
      for (Map map : list) {
         usages.add(demapUsage(new Usage(), map));
      }
      
      return usages;
   }
   
   @Override
   public Map map(RESPONSE response, Map map) {
      super.map(response, map);
      
      // On a non-success status only the superclass fields are written.
      if (response.getResponseStatus().isSuccess()) {
         MobileMapHelper.mapCustomerId(response.getCustomerId(), map);
         ApiUtility.put(RESPONSE_GROUP_BILL_KEY, response.getGroupBill(), map);
         
         // The dates go in through a direct map.put guarded by a null check, so a missing date
         // leaves its key absent.
         if (response.getCycleEndDate() != null) {
            map.put(RESPONSE_CYCLE_END_DATE_KEY, response.getCycleEndDateAsString());
         }
         
         if (response.getAsOfDate() != null) {
            map.put(RESPONSE_AS_OF_DATE_KEY, response.getAsOfDateAsString());
         }
      }
      
      return map;
   }

   protected Map<String, Object> mapUsage(Usage usage, Map<String, Object> map) {
      if (usage != null) {
         ApiUtility.put(RESPONSE_USAGE_NAME_KEY, usage.getName(), map);
         ApiUtility.put(RESPONSE_USAGE_SHARED_KEY, usage.getShared(), map);
         ApiUtility.put(RESPONSE_USAGE_UNLIMITED_KEY, usage.getUnlimited(), map);
         ApiUtility.put(RESPONSE_USAGE_USED_KEY, usage.getUsed(), map);
         ApiUtility.put(RESPONSE_USAGE_MY_USED_KEY, usage.getMyUsed(), map);
         ApiUtility.put(RESPONSE_USAGE_INCLUDED_KEY, usage.getIncluded(), map);
         ApiUtility.put(RESPONSE_USAGE_REMAINING_KEY, usage.getRemaining(), map);
         ApiUtility.put(RESPONSE_USAGE_OVERAGE_KEY, usage.getOverage(), map);
         ApiUtility.put(RESPONSE_USAGE_UNIT_KEY, usage.getUnit(), map);
         
         // The alert level is stored as the enum's toString text, which demapUsage reads back with
         // getEnumValue.
         if (usage.getAlertLevel() != null) {
            map.put(RESPONSE_USAGE_ALERT_KEY, usage.getAlertLevel().toString());
         }
         
         // The "details" key appears only when the usage has at least one detail. For a usage with
         // none, no key is written and demapUsage later adds nothing.
         if (!usage.getDetails().isEmpty()) {
            map.put(RESPONSE_USAGE_DETAILS_KEY, mapUsages(usage.getDetails(), new LinkedList<Map>()));
         }
      }
      
      return map;
   }
   
   /**
    * Each usage becomes a new LinkedHashMap, so its keys keep the order in which they were put.
    * The maps are appended in the same order as usages.
    */
   protected List<Map> mapUsages(List<Usage> usages, List<Map> list) {
      for (Usage usage : usages) {
         list.add(mapUsage(usage, new LinkedHashMap<String, Object>()));
      }
      
      return list;
   }
}
