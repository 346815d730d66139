/*
 * Base type for every response, pairing the inherited id and action name with a general
 * ResponseStatus. The "action" value selects the concrete response class on read, in the same way
 * as the request mapping. The id is keyed "response-id" instead of "request-id". All constructors
 * except the no-argument one funnel into the three-argument form, leaving any omitted action name
 * or status null.
 */
package com.calnoto.mycloud.client.base.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.calnoto.mycloud.client.aaa.action.AaaActionName;
import com.calnoto.mycloud.client.aaa.action.AuthenticationResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.AccountPaymentResponse;
import com.calnoto.mycloud.client.mobile.action.AutoPayResponse;
import com.calnoto.mycloud.client.mobile.action.CreateReferralResponse;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeDetailResponse;
import com.calnoto.mycloud.client.mobile.action.ESignAgreementResponse;
import com.calnoto.mycloud.client.mobile.action.FlexPaymentDetailsResponse;
import com.calnoto.mycloud.client.mobile.action.GetMessageResponse;
import com.calnoto.mycloud.client.mobile.action.MyBillInvoiceResponse;
import com.calnoto.mycloud.client.mobile.action.MyBillOptionsResponse;
import com.calnoto.mycloud.client.mobile.action.MyBillResponse;
import com.calnoto.mycloud.client.mobile.action.MyOrdersResponse;
import com.calnoto.mycloud.client.mobile.action.NextOrderIdResponse;
import com.calnoto.mycloud.client.mobile.action.PaymentResponse;
import com.calnoto.mycloud.client.mobile.action.PlansServicesResponse;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentResponse;
import com.calnoto.mycloud.client.mobile.action.ReferralTokenResponse;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;
import com.calnoto.mycloud.client.mobile.action.SetAutoPayResponse;
import com.calnoto.mycloud.client.mobile.action.TransactionStatusResponse;
import com.calnoto.mycloud.client.mobile.action.UserResponse;
import com.calnoto.mycloud.client.mobile.action.ValidateDataPlanUpgradeResponse;
import com.calnoto.mycloud.client.mobile.action.advancepay.AllAdvancePayDetailsResponse;
import com.calnoto.mycloud.client.mobile.vrl.action.VrLauncherAppsResponse;
import com.calnoto.mycloud.client.mobile.vrl.action.VrLauncherVideosResponse;
import com.calnoto.mycloud.client.mobile.vvm.action.CheckVvmResponse;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmResponse;

/**
 * Unlisted or missing action names deserialize as a plain ActionResponse. Some names mapped on the
 * request side, such as upgradeDataPlan, cancelAutoPay, deleteAccount and testCall, have no entry
 * here and so take that fallback. Because the type id is an existing property, Jackson adds no
 * separate "action" key when writing; the key comes from the action property itself. Several
 * actions share a class, for example createUser and forgotPassword both produce UserResponse, and
 * vvmLoadTime and vvmNoNotification both produce VvmResponse.
 */
@JsonTypeInfo(use = Id.NAME, include = As.EXISTING_PROPERTY, property = "action", defaultImpl = ActionResponse.class, visible = true)
@JsonSubTypes({
        /* @formatter:off */
        /* AAA */
        @Type( name = AaaActionName.AAA_GET_AUTHENTICATION, value = AuthenticationResponse.class ),
        /* MOBILE - New User Registration */
		@Type( name = "createUser", value = UserResponse.class ),
		@Type( name = "forgotPassword", value = UserResponse.class ),
        @Type( name = "registerDevice", value = RegisterDeviceResponse.class ),
		@Type( name = "getPlansAndServices", value = PlansServicesResponse.class ),
		/* MOBILE - My Bill */
		@Type( name = "myBill", value = MyBillResponse.class ),
		@Type( name = "myBillOptions", value = MyBillOptionsResponse.class ),
		@Type( name = "myBillInvoice", value = MyBillInvoiceResponse.class ),
		/* MOBILE - My Orders */
		@Type( name = "myOrders", value = MyOrdersResponse.class ),
		/* MOBILE - eSign */
		@Type( name = "getEsignAgreement", value = ESignAgreementResponse.class ),
        /* MOBILE - Payment */
		@Type( name = "getNextOrderId", value = NextOrderIdResponse.class ),
		@Type( name = "getFlexPaymentDetails", value = FlexPaymentDetailsResponse.class ),
		@Type( name = "preauthTokenPayment", value = PreauthorizeTokenPaymentResponse.class ),
		@Type( name = "makeAccountPayments", value = AccountPaymentResponse.class ),
		@Type( name = "makePayment", value = PaymentResponse.class ),
		/* MOBILE - Data Plan Upgrade */
        @Type( name = "getDataPlanUpgradeDetail", value = DataPlanUpgradeDetailResponse.class ),
        @Type( name = "validateDataPlanUpgrade", value = ValidateDataPlanUpgradeResponse.class ),
		/* MOBILE - Auto Pay */
        @Type( name = "autoPay", value = AutoPayResponse.class ),
        @Type( name = "setAutoPay", value = SetAutoPayResponse.class ),
        /* MOBILE - VrLauncher */
        @Type( name = "getVrLauncherApps", value = VrLauncherAppsResponse.class ),
        @Type( name = "getVrLauncherVideos", value = VrLauncherVideosResponse.class ),
        /* MOBILE - Advance Pay */
        @Type ( name = "getAllAdvancePayDetails", value = AllAdvancePayDetailsResponse.class ),
        /* MOBILE - Gift or Redeem */
        @Type ( name = "createReferral", value = CreateReferralResponse.class ),
        @Type ( name = "getReferralToken", value = ReferralTokenResponse.class ),
        @Type ( name = "sendReferralInvite", value = TransactionStatusResponse.class ),
        @Type ( name = "redeemReferral", value = TransactionStatusResponse.class ),
        /* MOBILE - Notifications */
        @Type ( name = "getMessage", value = GetMessageResponse.class ),
        /* VVM - Visual Voice Mail */
		@Type ( name = "checkVvm", value = CheckVvmResponse.class ),
		@Type ( name = "vvmLoadTime", value = VvmResponse.class ),
		@Type ( name = "vvmNoNotification", value = VvmResponse.class )
		/* @formatter:on */
})
public class ActionResponse extends Action {

	// This is the general outcome of the action. AuthenticationResponse adds a substatus beside it
	// rather than replacing it.
	private ResponseStatus responseStatus;

	// Jackson uses this no-argument constructor when it builds a response from JSON.
	public ActionResponse() {
		super();
	}

	// Sets only the id; the action name and status stay null until set.
	public ActionResponse(final Long id) {
		this(id, null, null);
	}

	public ActionResponse(final Long id, final ResponseStatus responseStatus) {
		this(id, null, responseStatus);
	}

	// Because both this (Long, String) overload and the (Long, ResponseStatus) one exist, a bare
	// null second argument is ambiguous, and a cast is needed to pick one.
	public ActionResponse(final Long requestId, final String actionName) {
		this(requestId, actionName, null);
	}

	// Every other constructor ends here. For example, new ActionResponse(5L, "myBill") yields id
	// 5, action "myBill" and a null status.
	public ActionResponse(final Long requestId, final String actionName,
	        final ResponseStatus responseStatus) {
		// The first argument becomes the id that getId writes under "response-id".
		super(requestId, actionName);
		this.responseStatus = responseStatus;
	}

	// Only the key differs from ActionRequest; the value still comes from Action.
	@Override
	@JsonProperty( "response-id" )
	public Long getId() {
		return super.getId();
	}

	// Written under the "status" key, so JSON with that key fills this field through the setter
	// below.
	@JsonProperty( "status" )
	public ResponseStatus getResponseStatus() {
		return responseStatus;
	}

	public void setResponseStatus(final ResponseStatus responseStatus) {
		this.responseStatus = responseStatus;
	}
}
