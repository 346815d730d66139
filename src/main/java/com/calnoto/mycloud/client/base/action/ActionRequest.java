/*
 * Base type for every request read from JSON; the "action" value picks the concrete request class.
 * Jackson looks that value up in the subtype list and builds the matching class, and the value
 * also stays on the resulting object. The id inherited from Action is written and read under the
 * "request-id" key, so callers see one id whatever the subclass.
 */
package com.calnoto.mycloud.client.base.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonTypeInfo.As;
import com.fasterxml.jackson.annotation.JsonTypeInfo.Id;
import com.calnoto.mycloud.client.aaa.action.AaaActionName;
import com.calnoto.mycloud.client.aaa.action.AuthenticationRequest;
import com.calnoto.mycloud.client.mobile.action.AccountPaymentRequest;
import com.calnoto.mycloud.client.mobile.action.CancelAutoPayRequest;
import com.calnoto.mycloud.client.mobile.action.CreateReferralRequest;
import com.calnoto.mycloud.client.mobile.action.CreateUserRequest;
import com.calnoto.mycloud.client.mobile.action.DataPlanUpgradeRequest;
import com.calnoto.mycloud.client.mobile.action.FlexPaymentDetailsRequest;
import com.calnoto.mycloud.client.mobile.action.ForgotPasswordRequest;
import com.calnoto.mycloud.client.mobile.action.GetMessageRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyBillInvoiceRequest;
import com.calnoto.mycloud.client.mobile.action.MyBillRequest;
import com.calnoto.mycloud.client.mobile.action.MyOrdersRequest;
import com.calnoto.mycloud.client.mobile.action.PaymentRequest;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentRequest;
import com.calnoto.mycloud.client.mobile.action.RedeemReferralRequest;
import com.calnoto.mycloud.client.mobile.action.ReferralInviteRequest;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceRequest;
import com.calnoto.mycloud.client.mobile.action.SetAutoPayRequest;
import com.calnoto.mycloud.client.mobile.action.UpgradeDataPlanRequest;
import com.calnoto.mycloud.client.mobile.action.advancepay.AllAdvancePayDetailsRequest;
import com.calnoto.mycloud.client.mobile.vrl.action.VrLauncherRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.CheckVvmRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmLoadTimeRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;

/**
 * With EXISTING_PROPERTY and visible = true, the "action" value is both the type id and an
 * ordinary property, so it is still available to fill the object. For example,
 * {"action":"makePayment"} becomes a PaymentRequest, while a missing or unlisted name falls back
 * to defaultImpl and yields a plain ActionRequest. Several names share one class:
 * getPlansAndServices, myBillOptions and autoPay all map to MobileRequest, and
 * getDataPlanUpgradeDetail and validateDataPlanUpgrade both map to DataPlanUpgradeRequest.
 * Changing an action string here changes which class incoming JSON produces for it.
 */
@JsonTypeInfo(use = Id.NAME, include = As.EXISTING_PROPERTY, property = "action", defaultImpl = ActionRequest.class, visible = true)
@JsonSubTypes({
        /* @formatter:off */
        /* AAA */
        @Type( name = AaaActionName.AAA_GET_AUTHENTICATION, value = AuthenticationRequest.class ),
        /* MOBILE - New User Registration */
		@Type( name = "createUser", value = CreateUserRequest.class ),
		@Type( name = "forgotPassword", value = ForgotPasswordRequest.class ),
		@Type( name = "registerDevice", value = RegisterDeviceRequest.class ),
		@Type( name = "getPlansAndServices", value = MobileRequest.class ),
        /* MOBILE - My Bill */
		@Type( name = "myBill", value = MyBillRequest.class ),
		@Type( name = "myBillOptions", value = MobileRequest.class ),
		@Type( name = "myBillInvoice", value = MyBillInvoiceRequest.class ),
		/* MOBILE - My Orders */
		@Type( name = "myOrders", value = MyOrdersRequest.class ),
		/* MOBILE - eSign */
		@Type( name = "getEsignAgreement", value = MobileRequest.class ),
        /* MOBILE - Payment */
		@Type( name = "getNextOrderId", value = MobileRequest.class ),
		@Type( name = "getFlexPaymentDetails", value = FlexPaymentDetailsRequest.class ),
		@Type( name = "preauthTokenPayment", value = PreauthorizeTokenPaymentRequest.class ),
		@Type( name = "makeAccountPayments", value = AccountPaymentRequest.class ),
		@Type( name = "makePayment", value = PaymentRequest.class ),
		/* MOBILE - Data Plan Upgrade */
		@Type( name = "getDataPlanUpgradeDetail", value = DataPlanUpgradeRequest.class ),
		@Type( name = "validateDataPlanUpgrade", value = DataPlanUpgradeRequest.class ),
		@Type( name = "upgradeDataPlan", value = UpgradeDataPlanRequest.class ),
		/* MOBILE - Auto Pay */
		@Type( name = "autoPay", value = MobileRequest.class ),
		@Type( name = "setAutoPay", value = SetAutoPayRequest.class ),
		@Type( name = "cancelAutoPay", value = CancelAutoPayRequest.class ),
		/* MOBILE - VrLauncher */
		@Type( name = "getVrLauncherApps", value = VrLauncherRequest.class ),
		@Type( name = "getVrLauncherVideos", value = VrLauncherRequest.class ),
		/* MOBILE - Advance Pay */
		@Type( name = "getAllAdvancePayDetails", value = AllAdvancePayDetailsRequest.class ),
		/* MOBILE - Gift or Redeem */
		@Type( name = "createReferral", value = CreateReferralRequest.class ),
		@Type( name = "getReferralToken", value = MobileRequest.class ),
		@Type( name = "sendReferralInvite", value = ReferralInviteRequest.class ),
		@Type( name = "redeemReferral", value = RedeemReferralRequest.class ),
		/* MOBILE - Notifications */
		@Type( name = "getMessage", value = GetMessageRequest.class ),
		/* MOBILE - Miscellaneous */
		@Type( name = "deleteAccount", value = MobileRequest.class ),
		/* VVM - Visual Voice Mail */
		@Type( name = "checkVvm", value = CheckVvmRequest.class ),
		@Type( name = "vvmLoadTime", value = VvmLoadTimeRequest.class ),
		@Type( name = "vvmNoNotification", value = VvmNoNotificationRequest.class ),
		/* MOBILE - Miscellaneous */
		@Type( name = "testCall", value = MobileRequest.class )
		/* @formatter:on */
})
public class ActionRequest extends Action {

	// Overridden only to attach the "request-id" key. The value is kept by Action, so requests and
	// responses share one id field under different JSON names.
	@Override
	@JsonProperty( "request-id" )
	public Long getId() {
		return super.getId();
	}
}
