/*
 * Holds the fixed registry from action names to the ActionMapper that handles each one.
 * getActionMapper serves JsonSimpleMapper's per-object lookups and falls back to a new
 * UnsupportedActionMapper. createJsonMapper chooses between the two Mapper implementations.
 * getActionName pulls an action name out of raw JSON text by plain string search. The registry is
 * built once when the class loads and is read-only afterward, so each registered mapper instance
 * is shared by every caller.
 */
package com.calnoto.mycloud.client.base.internal.map;

import com.calnoto.mycloud.client.mobile.internal.map.AccountSettingsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.AllUsageMapper;
import com.calnoto.mycloud.client.mobile.internal.map.CancelPaperlessMapper;
import com.calnoto.mycloud.client.mobile.internal.map.CurrentBalanceMapper;
import com.calnoto.mycloud.client.mobile.internal.map.EventsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.FeaturesMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyNotificationsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyPlanMapper;
import com.calnoto.mycloud.client.mobile.internal.map.MyUsageMapper;
import com.calnoto.mycloud.client.mobile.internal.map.PaperlessMapper;
import com.calnoto.mycloud.client.mobile.internal.map.PingMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetAccountSettingsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetMyNotificationsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetPaperlessMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetUsageBlocksMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SetUsageLimitsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.StoreLocationsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.SynchronizeMapper;
import com.calnoto.mycloud.client.mobile.internal.map.UsageControlsMapper;
import com.calnoto.mycloud.client.mobile.internal.map.WapLinksMapper;
import com.calnoto.mycloud.client.mobile.internal.map.advancepay.AdvancePayFundsDetailMapper;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MapperFactory
{
    /**
     * The puts run in the initializer block of an anonymous HashMap subclass, and the result is
     * wrapped unmodifiable, so any later put throws UnsupportedOperationException. Keys match
     * exactly and case-sensitively: "sync" finds SynchronizeMapper but "synchronize" does not.
     */
    private static final Map<String, ActionMapper> ACTION_MAPPERS = Collections.unmodifiableMap(new HashMap<String, ActionMapper>()
    {{
        put("ping", new PingMapper());

        put("sync", new SynchronizeMapper());

        put("myPlan", new MyPlanMapper());

        put("getFeatures", new FeaturesMapper());

        put("myUsage", new MyUsageMapper());
        put("allUsage", new AllUsageMapper());

        put("getUsageControls", new UsageControlsMapper());
        put("setUsageBlocks", new SetUsageBlocksMapper());
        put("setUsageLimits", new SetUsageLimitsMapper());

        put("myNotifications", new MyNotificationsMapper());
        put("setMyNotifications", new SetMyNotificationsMapper());

        put("getCurrentBalance", new CurrentBalanceMapper());

        put("events", new EventsMapper());

        put("storeLocations", new StoreLocationsMapper());

        put("wapLinks", new WapLinksMapper());

        put("getAdvancePayFundsDetail", new AdvancePayFundsDetailMapper());

        put("accountSettings", new AccountSettingsMapper());
        put("setAccountSettings", new SetAccountSettingsMapper());

        put("paperless", new PaperlessMapper());
        put("setPaperless", new SetPaperlessMapper());
        put("cancelPaperless", new CancelPaperlessMapper());


    }});

    /**
     * The private constructor prevents instances; the class is used only through its static
     * methods.
     */
    private MapperFactory()
    {
    }

    public static Mapper createJsonMapper(final String jsonString)
    {
        Mapper mapper = null;

        // The argument is looked up as a registry key, so JsonSimpleMapper is chosen only when it
        // equals a registered action name such as "ping". Any other string, including null, gets
        // JsonJacksonMapper; a new mapper is returned on each call.
        final ActionMapper actionMapper = ACTION_MAPPERS.get(jsonString);
        if (actionMapper != null)
        {
            mapper = new JsonSimpleMapper();
        }

        if (mapper == null)
        {
            mapper = new JsonJacksonMapper();
        }

        return mapper;
    }

    public static ActionMapper getActionMapper(String actionName)
    {
        ActionMapper actionMapper = ACTION_MAPPERS.get(actionName);
        // HashMap.get returns null both for unknown names and for a null name, so both get the
        // fallback. A new fallback instance is created on every such call, unlike the shared
        // registered mappers.
        if (actionMapper == null)
        {
            actionMapper = new UnsupportedActionMapper();
        }
        return actionMapper;
    }

    public static String getActionName(String jsonString)
    {
        if (jsonString != null)
        {
            // Finds the first occurrence of the quoted key "action" anywhere in the text.
            // "action-name" does not match, because the closing quote is part of the search
            // string.
            int idx = jsonString.indexOf("\"action\"");
            if (idx >= 0)
            {
                // skip past the "action" key and the opening quote of its value
                final int valIdx = jsonString.indexOf("\"", idx += 8) + 1;
                // Worked example for {"action":"ping"}: the key starts at 1, adding its eight
                // characters gives 9 (the colon), the next quote is at 10 so valIdx is 11, the
                // closing quote is at 15, and substring(11, 15) returns ping.
                idx = jsonString.indexOf("\"", valIdx);
                return jsonString.substring(valIdx, idx);
            }
        }
        // Returns null when the input is null or contains no quoted "action" key.
        return null;
    }
}
