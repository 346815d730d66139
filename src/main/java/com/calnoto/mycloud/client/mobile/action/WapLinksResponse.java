/*
 * Response holding one WapLink; toString appends it after the base response text, printing null
 * when none was set.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.WapLink;

public class WapLinksResponse extends ActionResponse {

	private WapLink wapLink;

	public WapLink getWapLink() {
		return wapLink;
	}

	public void setWapLink(WapLink wapLink) {
		this.wapLink = wapLink;
	}

	@Override
	public String toString() {
		return super.toString()
				+ ", WAP links: "
				+ getWapLink();
	}

}
