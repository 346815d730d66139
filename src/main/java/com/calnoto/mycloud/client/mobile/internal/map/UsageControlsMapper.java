/*
 * Converts usage-control requests and responses to and from nested key/value maps. A request holds
 * only a list of service ids. A response holds one "usage-controls" map: two flags plus one entry
 * per service. Each service entry may hold a "blocks" map and a "limits" map, and each of those
 * keeps an "allow" flag beside named sub-entries. The `demap` methods walk this tree top-down,
 * building a fresh domain object at each level from the nested map. The matching `map` methods
 * walk the domain tree and emit new insertion-ordered maps.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.UsageControlsRequest;
import com.calnoto.mycloud.client.mobile.action.UsageControlsResponse;
import com.calnoto.mycloud.client.mobile.domain.ServiceBlockUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageBlocks;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageControls;
import com.calnoto.mycloud.client.mobile.domain.ServiceUsageLimits;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;
import com.calnoto.mycloud.client.mobile.domain.UsageControls;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UsageControlsMapper extends MobileMapper<UsageControlsRequest,UsageControlsResponse> {

	/*
	 * UsageControls Request constants
	 */
	protected static final String REQUEST_SERVICE_IDS_KEY = "service-ids";

	/*
	 * UsageControls Response constants
	 */
	protected static final String RESPONSE_ALLOW_BLOCKS_KEY = "allow-blocks";
	protected static final String RESPONSE_ALLOW_LIMITS_KEY = "allow-limits";
	/**
	 * Top-level response key; the allow-blocks and allow-limits flags sit inside the map it names,
	 * beside the per-service entries.
	 */
	protected static final String RESPONSE_USAGE_CONTROLS_KEY = "usage-controls";

	/* ServiceUsageControls types constants */
	protected static final String RESPONSE_LIMITS_KEY = "limits";
	protected static final String RESPONSE_BLOCKS_KEY = "blocks";
	/**
	 * Appears inside both the blocks and limits maps, where it marks the flag rather than a
	 * sub-entry.
	 */
	protected static final String RESPONSE_ALLOW_KEY = "allow";

	@Override
	public UsageControlsRequest createRequest() {
		return new UsageControlsRequest();
	}

	@Override
	public UsageControlsResponse createResponse() {
		return new UsageControlsResponse();
	}

	@Override
	public UsageControlsRequest demap(UsageControlsRequest domain, Map map) {
		super.demap(domain, map);

		List serviceIds = ApiUtility.getValue(List.class, REQUEST_SERVICE_IDS_KEY, map);
		
		// An absent key leaves the request's service-id list untouched; present ids are appended.
		if( serviceIds != null ) {
			demapServiceIds(domain.getServiceIds(), serviceIds);
		}
		
		return domain;
	}

	@Override
	public UsageControlsResponse demap(UsageControlsResponse domain, Map map) {
		super.demap(domain, map);

		Map usageControlsMap = ApiUtility.getValue(Map.class, RESPONSE_USAGE_CONTROLS_KEY, map);
		
		// With no "usage-controls" map, the response's usage controls are not set by this method.
		if( usageControlsMap != null ) {
			domain.setUsageControls(demapUsageControls(new UsageControls(), usageControlsMap));
		}
		
		return domain;
	}

	/**
	 * Every value in the given map must itself be a map describing one usage block, keyed by its
	 * name.
	 */
	protected ServiceBlockUsageBlocks demapServiceBlockUsageBlocks(ServiceBlockUsageBlocks serviceBlockUsageBlocks, Map<String,Map> map) {
		
		if( serviceBlockUsageBlocks != null ) {
			Iterator<Map.Entry<String,Map>> it = map.entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry<String,Map> entry = it.next();
				serviceBlockUsageBlocks.getUsageBlocks().put(entry.getKey(), MobileMapHelper.demapUsageBlock(new UsageBlock(), entry.getValue()));
			}
		}
		
		return serviceBlockUsageBlocks;
	}

	protected List<ServiceId> demapServiceIds(List<ServiceId> serviceIds, List<Map> list) {
		
		// Elements are taken as raw maps; a non-Map element throws `ClassCastException` at the
		// loop.
		for( Map map : list) {
			serviceIds.add(MobileMapHelper.demapServiceId(new ServiceId(), map));
		}
		
		return serviceIds;

	}

	protected ServiceUsageBlocks demapServiceUsageBlocks(ServiceUsageBlocks serviceUsageBlocks, Map<String,Object> map) {

		if( serviceUsageBlocks != null ) {
			// The "allow" flag is read first, and the loop then skips that key. Every other key
			// must hold a Map, and each becomes a block group. For example, {"allow": true, "x":
			// {...}} gives flag true and one group "x".
			serviceUsageBlocks.setAllowFlag(ApiUtility.getValue(Boolean.class, RESPONSE_ALLOW_KEY, map));
			Iterator<Map.Entry<String,Object>> it = map.entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry<String,Object> entry = it.next();
				if( ! RESPONSE_ALLOW_KEY.equals(entry.getKey()) ) {
					serviceUsageBlocks.getServiceBlockUsageBlocks().put(entry.getKey(), demapServiceBlockUsageBlocks(new ServiceBlockUsageBlocks(), (Map) entry.getValue()));
				}
			}
		}
		
		return serviceUsageBlocks;
	}

	protected ServiceUsageControls demapServiceUsageControls(ServiceUsageControls serviceUsageControls, Map<String,Object> usageControlsMap) {
		
		if( serviceUsageControls != null ) {
			
			// Each section is set only when present, so a missing "blocks" or "limits" leaves that
			// part of the ServiceUsageControls null.
			Map serviceUsageBlocksMap = ApiUtility.getValue(Map.class, RESPONSE_BLOCKS_KEY, usageControlsMap);
			if( serviceUsageBlocksMap != null ) {
				serviceUsageControls.setServiceUsageBlocks(demapServiceUsageBlocks(new ServiceUsageBlocks(), serviceUsageBlocksMap));
			}

			Map serviceUsageLimitsMap = ApiUtility.getValue(Map.class, RESPONSE_LIMITS_KEY, usageControlsMap);
			if( serviceUsageLimitsMap != null ) {
				serviceUsageControls.setServiceUsageLimits(demapServiceUsageLimits(new ServiceUsageLimits(), serviceUsageLimitsMap));
			}
		}
		
		return serviceUsageControls;
	}

	protected ServiceUsageLimits demapServiceUsageLimits(ServiceUsageLimits serviceUsageLimits, Map<String,Object> map) {
		
		if( serviceUsageLimits != null ) {
			serviceUsageLimits.setAllowFlag(ApiUtility.getValue(Boolean.class, RESPONSE_ALLOW_KEY, map));

			Iterator<Map.Entry<String,Object>> it = map.entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry<String,Object> entry = it.next();
				// The same split as for blocks: "allow" is the flag, and every other key is a
				// usage limit whose value must be a Map.
				if( ! RESPONSE_ALLOW_KEY.equals(entry.getKey() )) {
					serviceUsageLimits.getUsageLimits().put(entry.getKey(), MobileMapHelper.demapUsageLimit(new UsageLimit(), (Map) entry.getValue()));
				}
			}
		}
		
		return serviceUsageLimits;
	}

	protected UsageControls demapUsageControls(UsageControls usageControls, Map<String,Object> map) {

		if( usageControls != null ) {
			usageControls.setAllowBlocksFlag(ApiUtility.getValue(Boolean.class, RESPONSE_ALLOW_BLOCKS_KEY, map));
			usageControls.setAllowLimitsFlag(ApiUtility.getValue(Boolean.class, RESPONSE_ALLOW_LIMITS_KEY, map));

			Iterator<Map.Entry<String,Object>> it = map.entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry<String,Object> entry = it.next();
				// Only keys accepted by `ApiUtility.isDigits` become service entries, and any
				// other key is ignored. That lets the two flag keys share this map without being
				// taken for services.
				if( ApiUtility.isDigits(entry.getKey()) ) {
					usageControls.getServiceUsageControls().put(entry.getKey(), demapServiceUsageControls(new ServiceUsageControls(), (Map) entry.getValue()));
				}
			}
		}
			
		return usageControls;
	}

	@Override
	public Map map(UsageControlsRequest domain, Map map) {
		super.map(domain, map);

		// The service-ids key is always written, even as an empty list; `getServiceIds()` must be
		// non-null.
		map.put(REQUEST_SERVICE_IDS_KEY, mapServiceIds(domain.getServiceIds(), new LinkedList<Map>()));
		return map;
	}

	@Override
	public Map map(UsageControlsResponse domain, Map map) {
		super.map(domain, map);

		// Usage controls are written only for a successful response that actually has them.
		if( domain.getResponseStatus().isSuccess() ) {
			if( domain.getUsageControls() != null ) {
				map.put(RESPONSE_USAGE_CONTROLS_KEY, mapUsageControls(domain.getUsageControls(), new LinkedHashMap<String,Object>()));
			}
		}
		
		return map;
	}

	protected Map<String,Object> mapServiceBlockUsageBlocks(ServiceBlockUsageBlocks serviceBlockUsageBlocks, Map<String,Object> map) {

		if( serviceBlockUsageBlocks != null ) {
			Iterator<Map.Entry<String,UsageBlock>> it = serviceBlockUsageBlocks.getUsageBlocks().entrySet().iterator();
			while( it.hasNext() ) {
				Map.Entry<String, UsageBlock> entry = it.next();
				map.put(entry.getKey(), MobileMapHelper.mapUsageBlock(entry.getValue(), new LinkedHashMap<String,Object>()));
			}
		}
		
		return map;
	}

	protected List<Map> mapServiceIds(List<ServiceId> serviceIds, List<Map> list) {
		
		for( ServiceId serviceId : serviceIds ) {
			// Each id gets its own new map, so list order follows the request's list.
			list.add(MobileMapHelper.mapServiceId(serviceId, new LinkedHashMap()));
		}

		return list;
	}

	protected Map<String,Object> mapServiceUsageBlocks(ServiceUsageBlocks serviceUsageBlocks, Map<String,Object> map) {

		if( serviceUsageBlocks != null ) {
			// The flag and the group entries share one map, in the same layout
			// `demapServiceUsageBlocks` splits apart again by the "allow" key.
			ApiUtility.put(RESPONSE_ALLOW_KEY, serviceUsageBlocks.getAllowFlag(), map);
			
			Iterator<Map.Entry<String,ServiceBlockUsageBlocks>> it = serviceUsageBlocks.getServiceBlockUsageBlocks().entrySet().iterator();
			
			while( it.hasNext() ) {
				Map.Entry<String,ServiceBlockUsageBlocks> entry = it.next();
				map.put(entry.getKey(), mapServiceBlockUsageBlocks(entry.getValue(), new LinkedHashMap<String,Object>()));
			}
		}
		
		return map;
	}

	protected Map<String,Object> mapServiceUsageControls(ServiceUsageControls serviceUsageControls, Map<String,Object> map) {
		
		if( serviceUsageControls != null ) {
			
			if( serviceUsageControls.getServiceUsageBlocks() != null ) {
				// Sections are emitted only when non-null, which matches the null checks when
				// reading back.
				map.put(RESPONSE_BLOCKS_KEY, mapServiceUsageBlocks(serviceUsageControls.getServiceUsageBlocks(), new LinkedHashMap<String,Object>()));
			}
			
			if( serviceUsageControls.getServiceUsageLimits() != null ) {
				map.put(RESPONSE_LIMITS_KEY, mapServiceUsageLimits(serviceUsageControls.getServiceUsageLimits(), new LinkedHashMap<String,Object>()));
			}
		}
		
		return map;
	}

	protected Map<String,Object> mapServiceUsageLimits(ServiceUsageLimits serviceUsageLimits, Map<String,Object> map) {
		
		if( serviceUsageLimits != null ) {
			
			ApiUtility.put(RESPONSE_ALLOW_KEY, serviceUsageLimits.getAllowFlag(), map);
			
			Iterator<Map.Entry<String,UsageLimit>> it = serviceUsageLimits.getUsageLimits().entrySet().iterator();
			
			while( it.hasNext() ) {
				Map.Entry<String,UsageLimit> entry = it.next();
				map.put(entry.getKey(), MobileMapHelper.mapUsageLimit(entry.getValue(), new LinkedHashMap<String,Object>()));
			}
		}
		
		return map;
	}

	protected Map<String,Object> mapUsageControls(UsageControls usageControls, Map<String,Object> map) {

		if( usageControls != null ) {
		
			// Flags come first, then one entry per service. Reading back keeps only digit-only
			// keys, so service keys must pass that check to survive a round trip.
			ApiUtility.put(RESPONSE_ALLOW_BLOCKS_KEY, usageControls.getAllowBlocksFlag(), map);
			ApiUtility.put(RESPONSE_ALLOW_LIMITS_KEY, usageControls.getAllowLimitsFlag(), map);
	
			Iterator<Map.Entry<String,ServiceUsageControls>> it = usageControls.getServiceUsageControls().entrySet().iterator();
			
			while( it.hasNext() ) {
				Map.Entry<String, ServiceUsageControls> entry = it.next();
				map.put(entry.getKey(), mapServiceUsageControls(entry.getValue(), new LinkedHashMap<String,Object>()));
			}
		}
		
		return map;
	}

}
