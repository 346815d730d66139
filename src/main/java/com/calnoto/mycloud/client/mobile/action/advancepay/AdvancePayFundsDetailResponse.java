/*
 * Response listing advance pay funds details.
 */
package com.calnoto.mycloud.client.mobile.action.advancepay;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayFundsDetail;

import java.util.LinkedList;
import java.util.List;

public class AdvancePayFundsDetailResponse extends ActionResponse {

	/**
	 * Created empty and never replaced, so the list is never null; with no setter, callers fill it
	 * by adding to the list the getter returns.
	 */
	private final List<AdvancePayFundsDetail> advancePayFundsDetailList = new LinkedList<AdvancePayFundsDetail>();

	public List<AdvancePayFundsDetail> getAdvancePayFundsDetailList() {
		return advancePayFundsDetailList;
	}

	@Override
	public String toString() {
		return super.toString()
				+ ", advance pay funds detail list: "
				+ getAdvancePayFundsDetailList();
	}

}
