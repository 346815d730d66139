/*
 * Converts synchronize requests and responses to and from plain key/value maps. Each `demap`
 * overload reads a map into a domain object, and each `map` overload writes one back. Both call
 * the superclass first, then handle their own keys. A request carries device detail plus lists of
 * error and feedback entries, each sent as a list of nested maps under one top-level key. A
 * response carries login type, permissions and URLs, written only when its status reports success.
 * On read, values are added to the collections the domain getters return rather than replacing
 * them; on write, empty collections and empty nested maps are left out.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.SynchronizeRequest;
import com.calnoto.mycloud.client.mobile.action.SynchronizeResponse;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.ErrorDetail;
import com.calnoto.mycloud.client.mobile.domain.Feedback;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SynchronizeMapper extends MobileMapper<SynchronizeRequest,SynchronizeResponse> {

	/* Synchronize Request constants */
	protected static final String REQUEST_FEEDBACK_ACCURACY_KEY = "accuracy";
	protected static final String REQUEST_FEEDBACK_ALTITUDE_KEY = "altitude";
	protected static final String REQUEST_FEEDBACK_AT_SAME_LOCATION_KEY = "at-same-loc";
	protected static final String REQUEST_FEEDBACK_BEARING_KEY = "bearing";
	protected static final String REQUEST_FEEDBACK_COMMENT_KEY = "comment";
	protected static final String REQUEST_FEEDBACK_DISTANCE_KEY = "distance";
	protected static final String REQUEST_FEEDBACK_HOME_ROAM_KEY = "home-roam";
	/**
	 * The list key sent at the request's top level; the other feedback keys name fields inside
	 * each element of that list.
	 */
	protected static final String REQUEST_FEEDBACK_KEY = "feedback";
	protected static final String REQUEST_FEEDBACK_LOCATION_AGE_KEY = "loc-age";
	protected static final String REQUEST_FEEDBACK_LOCATION_COORDS_KEY = "loc-coord";
	protected static final String REQUEST_FEEDBACK_LOCATION_SOURCE_KEY = "loc-src";
	protected static final String REQUEST_FEEDBACK_MCC_MMC_KEY = "mcc-mmc";
	protected static final String REQUEST_FEEDBACK_NETWORK_NAME_KEY = "net-name";
	protected static final String REQUEST_FEEDBACK_NETWORK_TYPE_KEY = "net-type";
	protected static final String REQUEST_FEEDBACK_PROBLEMS_KEY = "problems";
	protected static final String REQUEST_FEEDBACK_SIGNAL_KEY = "signal";
	protected static final String REQUEST_FEEDBACK_TIMESTAMP_KEY = "timestamp";
	protected static final String REQUEST_FEEDBACK_TOWER_COORDS_KEY = "tower-coord";
	protected static final String REQUEST_FEEDBACK_TOWER_ID_KEY = "tower-id";
	protected static final String REQUEST_FEEDBACK_WHERE_KEY = "where";

	/**
	 * Top-level list key for error entries; the message and timestamp keys below apply inside each
	 * element, so the shared "timestamp" string does not clash with the feedback one.
	 */
	protected static final String REQUEST_ERRORS_KEY = "errors";
	/* Errors key constants */
	protected static final String REQUEST_ERRORS_MESSAGE_KEY = "message";
	protected static final String REQUEST_ERRORS_TIMESTAMP_KEY = "timestamp";



	/*
	 * Synchronize Response constants 
	 */
	protected static final String RESPONSE_LOGIN_TYPE_KEY = "login-type";
	protected static final String RESPONSE_PERMISSIONS_KEY = "permissions";
	protected static final String RESPONSE_URLS_KEY = "urls";

	@Override
	public SynchronizeRequest createRequest() {
		return new SynchronizeRequest();
	}

	@Override
	public SynchronizeResponse createResponse() {
		return new SynchronizeResponse();
	}

	@Override
	public SynchronizeRequest demap(SynchronizeRequest domain, Map map) {
		// Base fields are filled by the superclass before the synchronize-specific keys are read
		// into the same domain object.
		super.demap(domain, map);

		// Device detail is always replaced by a newly built object filled from this map, whatever
		// was set before.
		domain.setDeviceDetail(MobileMapHelper.demapDeviceDetail(new DeviceDetail(), map));
		// Both helpers add to the lists returned by the request's getters, so those lists must be
		// non-null.
		demapErrors(domain.getErrors(), map);
		demapFeedback(domain.getFeedbackList(), map);
		return domain;
	}

	@Override
	public SynchronizeResponse demap(SynchronizeResponse domain, Map map) {
		super.demap(domain, map);

		// The login type comes from the "login-type" string, the same form that the response `map`
		// writes with `toString`.
		domain.setLoginType(ApiUtility.getEnumValue(LoginType.class, RESPONSE_LOGIN_TYPE_KEY, map));

		// An absent key leaves the permission list as it was; a present list is appended, not
		// swapped in, and its elements are not type-checked.
		List permissions = ApiUtility.getValue(List.class, RESPONSE_PERMISSIONS_KEY, map);
		if( permissions != null ) {
			domain.getPermissions().addAll(permissions);
		}
		
		// URL entries are merged with `putAll`, so a key already in the response's URL map is
		// overwritten by the incoming value.
		Map urls = ApiUtility.getValue(Map.class, RESPONSE_URLS_KEY, map);
		if( urls != null ) {
			domain.getUrls().putAll(urls);
		}
		
		return domain;
	}

	protected ErrorDetail demapError(ErrorDetail errorDetail, Map map) {
		if( errorDetail != null ) {
			errorDetail.setMessage(ApiUtility.getValue(String.class, REQUEST_ERRORS_MESSAGE_KEY, map));
			// The timestamp arrives as a string and is parsed with the mobile date-time format,
			// which is fetched on every call.
			errorDetail.setTimestamp(ApiUtility.parse(ApiUtility.getValue(String.class, REQUEST_ERRORS_TIMESTAMP_KEY, map), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
		}
		
		return errorDetail;
	}

	protected List<ErrorDetail> demapErrors(List<ErrorDetail> errors, Map map) {

		

		List errorList = ApiUtility.getValue(List.class, REQUEST_ERRORS_KEY, map);

		if( errorList != null ) {
			for( Object rawError :  errorList) {
				// Each element of the "errors" list must be a Map, or the cast throws
				// `ClassCastException`; each one becomes a new ErrorDetail.
				errors.add(demapError(new ErrorDetail(), (Map) rawError));
			}
		}
		
		return errors;
	}

	protected Feedback demapFeedback(Feedback feedback, Map map) {
		if( feedback != null ) {
			// The timestamp uses the same string parsing as error entries; every field after it
			// except at-same-loc is copied as a raw string.
			feedback.setTimestamp(ApiUtility.parse(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_TIMESTAMP_KEY, map), ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
			feedback.setLocationSource(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_LOCATION_SOURCE_KEY, map));
			feedback.setLocationCoordinates(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_LOCATION_COORDS_KEY, map));
			feedback.setLocationAge(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_LOCATION_AGE_KEY, map));
			feedback.setNetworkType(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_NETWORK_TYPE_KEY, map));
			feedback.setNetworkName(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_NETWORK_NAME_KEY, map));
			feedback.setMccMmc(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_MCC_MMC_KEY, map));
			feedback.setComment(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_COMMENT_KEY, map));
			feedback.setTowerId(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_TOWER_ID_KEY, map));
			feedback.setTowerCoordinates(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_TOWER_COORDS_KEY, map));
			feedback.setSignal(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_SIGNAL_KEY, map));
			feedback.setDistance(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_DISTANCE_KEY, map));
			feedback.setAccuracy(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_ACCURACY_KEY, map));
			feedback.setAltitude(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_ALTITUDE_KEY, map));
			feedback.setBearing(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_BEARING_KEY, map));
			feedback.setWhere(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_WHERE_KEY, map));
			feedback.setHomeRoam(ApiUtility.getValue(String.class, REQUEST_FEEDBACK_HOME_ROAM_KEY, map));
			// This is the only field read as a Boolean rather than a String.
			feedback.setAtSameLocation(ApiUtility.getValue(Boolean.class, REQUEST_FEEDBACK_AT_SAME_LOCATION_KEY, map));
			
			List problemsList = ApiUtility.getValue(List.class, REQUEST_FEEDBACK_PROBLEMS_KEY, map);

			if( problemsList != null ) {
				// Problems are appended to the existing list, not replacing it.
				feedback.getProblems().addAll(problemsList);
			}
		}

		return feedback;
	}

	protected List<Feedback> demapFeedback(List<Feedback> feedbackList, Map map) {

		List feedback = ApiUtility.getValue(List.class, REQUEST_FEEDBACK_KEY, map);

		if( feedback != null ) {
			for( Object rawFeedback :  feedback) {
				// As with errors, each feedback element must be a Map, and each produces a fresh
				// Feedback that is added to the request's list.
				feedbackList.add(demapFeedback(new Feedback(), (Map) rawFeedback));
			}
		}
		
		return feedbackList;
	}

	@Override
	public Map map(SynchronizeRequest domain, Map map) {
		super.map(domain, map);

		MobileMapHelper.mapDeviceDetail(domain.getDeviceDetail(), map);
		mapErrors(domain.getErrors(), map);
		mapFeedback(domain.getFeedbackList(), map);

		return map;
	}

	@Override
	public Map map(SynchronizeResponse domain, Map map) {
		super.map(domain, map);

		// `getResponseStatus()` must be non-null here; on failure only the base fields written by
		// `super.map` appear in the output.
		if( domain.getResponseStatus().isSuccess() ) {
			if( domain.getLoginType() != null ) {
				// The enum is written as its `toString` form, which `demap` later reads back
				// through `getEnumValue`.
				map.put(RESPONSE_LOGIN_TYPE_KEY, domain.getLoginType().toString());
			}
			
			if( ! domain.getPermissions().isEmpty() ) {
				// The domain's own list is stored by reference, so later changes to it show
				// through this map.
				map.put(RESPONSE_PERMISSIONS_KEY, domain.getPermissions());
			}
			
			if( ! domain.getUrls().isEmpty() ) {
				map.put(RESPONSE_URLS_KEY, domain.getUrls());
			}
		}		

		return map;
	}

	protected Map<String,Object> mapError(ErrorDetail errorDetail, Map<String,Object> map) {
		if( errorDetail != null ) {
			// The timestamp is written only when set, in the string form that `demapError` parses
			// back.
			ApiUtility.put(REQUEST_ERRORS_MESSAGE_KEY, errorDetail.getMessage(), map);
			if( errorDetail.getTimestamp() != null ) {
				map.put(REQUEST_ERRORS_TIMESTAMP_KEY, errorDetail.getTimestampAsString());
			}
		}

		return map;
	}

	protected Map mapErrors(List<ErrorDetail> errorList, Map map) {
		
		// A null list throws here; an empty list adds no "errors" key at all.
		if( ! errorList.isEmpty() ) {
			List errors = new LinkedList();
			
			for( ErrorDetail errorDetail : errorList) {
				// Each error is written into its own insertion-ordered map; a null entry yields an
				// empty map and is dropped. For example, three errors with one null produce a list
				// of two maps.
				Map<String,Object> errorsMap = mapError(errorDetail, new LinkedHashMap<String,Object>());
				if( ! errorsMap.isEmpty() ) {
					errors.add(errorsMap);
				}
			}
			
			// If every entry came out empty, the key is left out rather than written as an empty
			// list.
			if( ! errors.isEmpty() ) {
				map.put(REQUEST_ERRORS_KEY, errors);
			}
		}

		return map;
	}

	protected Map<String,Object> mapFeedback(Feedback feedback, Map<String,Object> map) {
		
		if( feedback != null ) {
			
			if( feedback.getTimestamp() != null ) {
				// The timestamp is written as a string only when non-null; every other field goes
				// through `ApiUtility.put`.
				map.put(REQUEST_FEEDBACK_TIMESTAMP_KEY, feedback.getTimestampAsString());
			}
			ApiUtility.put(REQUEST_FEEDBACK_LOCATION_SOURCE_KEY, feedback.getLocationSource(), map);
			ApiUtility.put(REQUEST_FEEDBACK_LOCATION_COORDS_KEY, feedback.getLocationCoordinates(), map);
			ApiUtility.put(REQUEST_FEEDBACK_LOCATION_AGE_KEY, feedback.getLocationAge(), map);
			ApiUtility.put(REQUEST_FEEDBACK_NETWORK_TYPE_KEY, feedback.getNetworkType(), map);
			ApiUtility.put(REQUEST_FEEDBACK_NETWORK_NAME_KEY, feedback.getNetworkName(), map);
			ApiUtility.put(REQUEST_FEEDBACK_MCC_MMC_KEY, feedback.getMccMmc(), map);
			ApiUtility.put(REQUEST_FEEDBACK_COMMENT_KEY, feedback.getComment(), map);
			ApiUtility.put(REQUEST_FEEDBACK_TOWER_ID_KEY, feedback.getTowerId(), map);
			ApiUtility.put(REQUEST_FEEDBACK_TOWER_COORDS_KEY, feedback.getTowerCoordinates(), map);
			ApiUtility.put(REQUEST_FEEDBACK_SIGNAL_KEY, feedback.getSignal(), map);
			ApiUtility.put(REQUEST_FEEDBACK_DISTANCE_KEY, feedback.getDistance(), map);
			ApiUtility.put(REQUEST_FEEDBACK_ACCURACY_KEY, feedback.getAccuracy(), map);
			ApiUtility.put(REQUEST_FEEDBACK_ALTITUDE_KEY, feedback.getAltitude(), map);
			ApiUtility.put(REQUEST_FEEDBACK_BEARING_KEY, feedback.getBearing(), map);
			ApiUtility.put(REQUEST_FEEDBACK_WHERE_KEY, feedback.getWhere(), map);
			ApiUtility.put(REQUEST_FEEDBACK_HOME_ROAM_KEY, feedback.getHomeRoam(), map);
			ApiUtility.put(REQUEST_FEEDBACK_AT_SAME_LOCATION_KEY, feedback.getAtSameLocation(), map);
			
			if( ! feedback.getProblems().isEmpty() ) {
				// Problems are stored by reference, and only when the list has entries.
				map.put(REQUEST_FEEDBACK_PROBLEMS_KEY, feedback.getProblems());
			}
		}

		return map;
	}

	protected Map mapFeedback(List<Feedback> feedbackList, Map map) {

		// Same pattern as `mapErrors`: a null list throws, an empty list writes nothing, and empty
		// per-item maps are skipped.
		if( ! feedbackList.isEmpty() ) {
			List feedback = new LinkedList();
			
			for( Feedback f : feedbackList) {
				Map<String,Object> feedbackMap = mapFeedback(f, new LinkedHashMap<String,Object>());
				if( ! feedbackMap.isEmpty() ) {
					feedback.add(feedbackMap);
				}
			}
			
			if( ! feedback.isEmpty() ) {
				map.put(REQUEST_FEEDBACK_KEY, feedback);
			}
		}
		
		return map;
	}


}
