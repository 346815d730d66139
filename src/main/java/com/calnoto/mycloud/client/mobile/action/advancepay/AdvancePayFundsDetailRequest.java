/*
 * Mobile request naming one MDN whose advance pay funds detail is wanted; toString adds that MDN
 * to the base request text.
 */
package com.calnoto.mycloud.client.mobile.action.advancepay;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;

public class AdvancePayFundsDetailRequest extends MobileRequest {

	private String detailMdn;

	public String getDetailMdn() {
		return detailMdn;
	}

	public void setDetailMdn(String detailMdn) {
		this.detailMdn = detailMdn;
	}

	@Override
	public String toString() {
		return super.toString() + ", detail MDN: " + getDetailMdn();
	}

}
