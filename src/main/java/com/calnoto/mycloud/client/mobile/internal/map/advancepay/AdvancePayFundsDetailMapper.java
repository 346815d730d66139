/*
 * Maps a funds-detail request and its response to and from string-keyed maps. The request carries
 * one phone number under "detail-mdn". The response carries a list of detail tables under
 * "details", each with a label, a row-header column count, column titles and rows of cell strings.
 * The list helpers turn each element into or from one AdvancePayFundsDetail in order. The response
 * list is written only for a success status.
 */
package com.calnoto.mycloud.client.mobile.internal.map.advancepay;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.advancepay.AdvancePayFundsDetailRequest;
import com.calnoto.mycloud.client.mobile.action.advancepay.AdvancePayFundsDetailResponse;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayFundsDetail;
import com.calnoto.mycloud.client.mobile.internal.map.MobileMapper;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AdvancePayFundsDetailMapper extends MobileMapper<AdvancePayFundsDetailRequest, AdvancePayFundsDetailResponse> {
   protected static final String REQUEST_DETAIL_MDN_KEY = "detail-mdn";
   
   protected static final String RESPONSE_DETAIL_COLUMNS_KEY = "columns";
   protected static final String RESPONSE_DETAILS_KEY = "details";
   protected static final String RESPONSE_DETAIL_LABEL_KEY = "label";
   protected static final String RESPONSE_DETAIL_ROWS_KEY = "rows";
   protected static final String RESPONSE_DETAIL_ROW_HEADERS_KEY = "row-headers";
   
	@Override
	public AdvancePayFundsDetailRequest createRequest() {
		return new AdvancePayFundsDetailRequest();
	}

	@Override
	public AdvancePayFundsDetailResponse createResponse() {
		return new AdvancePayFundsDetailResponse();
	}

	@Override
	public AdvancePayFundsDetailRequest demap(AdvancePayFundsDetailRequest request, Map map) {
		super.demap(request, map);
		
		// The phone number is stored unformatted, and map writes it back as stored, so a round
		// trip yields the unformatted number.
		request.setDetailMdn(ApiUtility.unformatPhoneNumber(ApiUtility.getValue(String.class, REQUEST_DETAIL_MDN_KEY, map)));
				
		return request;
	}

	@Override
	public AdvancePayFundsDetailResponse demap(AdvancePayFundsDetailResponse response, Map map) {
		super.demap(response, map);
		
		List<Map> details = ApiUtility.getValue(List.class, RESPONSE_DETAILS_KEY, map);
		
		// Without a "details" list, the response's own list stays as it is; otherwise the entries
		// are appended to it.
		if (details != null) {
			demapAdvancePayFundsDetailList(response.getAdvancePayFundsDetailList(), details);
		}
				
		return response;
	}
	
	/**
	 * A null detail is returned as null. Column titles and rows are appended to the detail's
	 * existing lists, and each row is a whole inner list of cell strings.
	 */
	protected AdvancePayFundsDetail demapAdvancePayFundsDetail(AdvancePayFundsDetail detail, Map<String, Object> map) {
		if (detail != null) {
			detail.setLabel(ApiUtility.getValue(String.class, RESPONSE_DETAIL_LABEL_KEY, map));
			
			// The count arrives as a Long and is narrowed with intValue, so 2 stays 2. A value
			// outside the int range would wrap.
			Long rowHeaderColumnCount = ApiUtility.getValue(Long.class, RESPONSE_DETAIL_ROW_HEADERS_KEY, map);
			
			if (rowHeaderColumnCount != null) {
				detail.setRowHeaderColumnCount(rowHeaderColumnCount.intValue());
			}
			
			List<String> columns = ApiUtility.getValue(List.class, RESPONSE_DETAIL_COLUMNS_KEY, map);
			
			if (columns != null) {
				detail.getColumns().addAll(columns);
			}
			
			List<List<String>> rows = ApiUtility.getValue(List.class, RESPONSE_DETAIL_ROWS_KEY, map);
			
			if (rows != null) {
				detail.getRows().addAll(rows);
			}
		}
		
		return detail;
	}
	
	/**
	 * Appends one new detail per map, in input order, and returns the list it was given.
	 */
	protected List<AdvancePayFundsDetail> demapAdvancePayFundsDetailList(List<AdvancePayFundsDetail> details, List<Map> list) {
		for (Map map : list) {
			details.add(demapAdvancePayFundsDetail(new AdvancePayFundsDetail(), map));
		}
		
		return details;
	}
	
	@Override
	public Map map(AdvancePayFundsDetailRequest request, Map map) {
		super.map(request, map);
		
		ApiUtility.put(REQUEST_DETAIL_MDN_KEY, request.getDetailMdn(), map);
		
		return map;
	}

	@Override
	public Map map(AdvancePayFundsDetailResponse response, Map map) {
		super.map(response, map);
		
		if (response.getResponseStatus().isSuccess()) {
			// On success an empty detail list still writes "details", as an empty list.
			map.put(RESPONSE_DETAILS_KEY, mapAdvancePayFundsDetailList(response.getAdvancePayFundsDetailList(), new LinkedList<Map>()));
		}
		
		return map;
	}

	protected Map<String, Object> mapAdvancePayFundsDetail(AdvancePayFundsDetail detail, Map<String, Object> map) {
		if (detail != null) {
		   ApiUtility.put(RESPONSE_DETAIL_LABEL_KEY, detail.getLabel(), map);
		   ApiUtility.put(RESPONSE_DETAIL_ROW_HEADERS_KEY, detail.getRowHeaderColumnCount(), map);
		   // Columns and rows are put as they are with a plain map.put, so both keys are present
		   // even when their lists are empty.
		   map.put(RESPONSE_DETAIL_COLUMNS_KEY, detail.getColumns());
		   map.put(RESPONSE_DETAIL_ROWS_KEY, detail.getRows());
		}
		
		return map;
	}
	
	/**
	 * Each detail becomes its own LinkedHashMap, which keeps keys in insertion order.
	 */
	protected List<Map> mapAdvancePayFundsDetailList(List<AdvancePayFundsDetail> details, List<Map> list) {
		for (AdvancePayFundsDetail detail : details) {
			list.add(mapAdvancePayFundsDetail(detail, new LinkedHashMap<String, Object>()));
		}
		
		return list;
	}
	
}
