/*
 * Mobile request carrying a list of MDNs, sent under the JSON key detail-mdns.
 */
package com.calnoto.mycloud.client.mobile.action.advancepay;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

import java.util.LinkedList;
import java.util.List;

public class AllAdvancePayDetailsRequest extends MobileRequest {

	/**
	 * Final and empty at construction; add MDNs to the list returned by the getter.
	 */
	private final List<String> detailMdns;

	public AllAdvancePayDetailsRequest() {
		detailMdns = new LinkedList<String>();
	}

	@JsonProperty("detail-mdns")
	public List<String> getDetailMdns() {
		return detailMdns;
	}

}
