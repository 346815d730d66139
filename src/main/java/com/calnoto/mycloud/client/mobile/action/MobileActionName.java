/*
 * Holds the string action names the mobile client uses to identify each operation, as compile-time
 * constants in a class that cannot be instantiated. Related operations share a stem. Write and
 * cancel variants carry a _SET or _CANCEL suffix on the constant and a set or cancel prefix on the
 * value, as with autoPay, setAutoPay and cancelAutoPay. Constants for fetch operations mostly keep
 * a get prefix in their value.
 */
package com.calnoto.mycloud.client.mobile.action;

public final class MobileActionName {
    /**
     * These are public static final String literals, so the compiler inlines each value into the
     * classes that use it. Changing a value therefore means recompiling those users as well as
     * this class.
     */
    public static final String MOBILE_ACCOUNT_SETTINGS = "accountSettings";
    public static final String MOBILE_ACCOUNT_SETTINGS_SET = "setAccountSettings";
    public static final String MOBILE_ADVANCE_PAY_FUNDS_DETAIL = "getAdvancePayFundsDetail";
    public static final String MOBILE_ADVANCE_PAY_ALL_DETAILS = "getAllAdvancePayDetails";
    public static final String MOBILE_ALL_USAGE = "allUsage";
    public static final String MOBILE_AUTO_PAY = "autoPay";
    public static final String MOBILE_AUTO_PAY_CANCEL = "cancelAutoPay";
    public static final String MOBILE_AUTO_PAY_SET = "setAutoPay";
    public static final String MOBILE_CREATE_REFERRAL = "createReferral";
    public static final String MOBILE_CREATE_USER = "createUser";
    public static final String MOBILE_DELETE_ACCOUNT = "deleteAccount";
    public static final String MOBILE_EVENTS = "events";
    public static final String MOBILE_FORGOT_PASSWORD = "forgotPassword";
    public static final String MOBILE_GET_CURRENT_BALANCE = "getCurrentBalance";
    public static final String MOBILE_GET_DATA_PLAN_UPGRADE_DETAIL = "getDataPlanUpgradeDetail";
    public static final String MOBILE_GET_ESIGN_AGREEMENT = "getEsignAgreement";
    public static final String MOBILE_GET_FEATURES = "getFeatures";
    public static final String MOBILE_GET_FLEX_PAYMENT_DETAILS = "getFlexPaymentDetails";
    public static final String MOBILE_GET_MESSAGE = "getMessage";
    public static final String MOBILE_GET_NEXT_ORDER_ID = "getNextOrderId";
    public static final String MOBILE_GET_PLANS_SERVICES = "getPlansAndServices";
    public static final String MOBILE_GET_REFERRAL_TOKEN = "getReferralToken";
    public static final String MOBILE_GET_USAGE_CONTROLS = "getUsageControls";
    public static final String MOBILE_MAKE_ACCOUNT_PAYMENTS = "makeAccountPayments";
    public static final String MOBILE_MAKE_PAYMENT = "makePayment";
    public static final String MOBILE_MY_BILL = "myBill";
    public static final String MOBILE_MY_BILL_INVOICE = "myBillInvoice";
    public static final String MOBILE_MY_BILL_OPTIONS = "myBillOptions";
    public static final String MOBILE_MY_NOTIFICATIONS = "myNotifications";
    public static final String MOBILE_MY_NOTIFICATIONS_SET = "setMyNotifications";
    public static final String MOBILE_MY_ORDERS = "myOrders";
    public static final String MOBILE_MY_PLAN = "myPlan";
    public static final String MOBILE_MY_USAGE = "myUsage";
    public static final String MOBILE_PAPERLESS = "paperless";
    public static final String MOBILE_PAPERLESS_CANCEL = "cancelPaperless";
    public static final String MOBILE_PAPERLESS_SET = "setPaperless";
    public static final String MOBILE_PING = "ping";
    /**
     * The value is shorter than the constant name (preauthTokenPayment), so search by value when
     * tracing where it is handled.
     */
    public static final String MOBILE_PREAUTHORIZE_TOKEN_PAYMENT = "preauthTokenPayment";
    public static final String MOBILE_SEND_REFERRAL_INVITE = "sendReferralInvite";
    public static final String MOBILE_SET_USAGE_BLOCKS = "setUsageBlocks";
    public static final String MOBILE_SET_USAGE_LIMITS = "setUsageLimits";
    public static final String MOBILE_REDEEM_REFERRAL = "redeemReferral";
    public static final String MOBILE_REGISTER_DEVICE = "registerDevice";
    public static final String MOBILE_STORE_LOCATIONS = "storeLocations";
    /**
     * The constant name and value differ here: MOBILE_SYNCHRONIZE maps to the shorter value sync.
     */
    public static final String MOBILE_SYNCHRONIZE = "sync";
    public static final String MOBILE_TEST_CALL = "testCall";
    /**
     * Differs from MOBILE_MY_ORDERS only in the letter case of its value (myorders versus
     * myOrders). Java string equality is case-sensitive, so an exact comparison treats these as
     * two separate names.
     */
    public static final String MOBILE_MYORDERS = "myorders";
    public static final String MOBILE_VALIDATE_DATA_PLAN_UPGRADE = "validateDataPlanUpgrade";
    public static final String MOBILE_UPGRADE_DATA_PLAN = "upgradeDataPlan";
    /**
     * Constants with the VRL prefix map to values beginning getVrLauncher.
     */
    public static final String MOBILE_VRL_GET_VIDEOS = "getVrLauncherVideos";
    public static final String MOBILE_VRL_GET_APPS = "getVrLauncherApps";
    public static final String MOBILE_VVM_CHECK = "checkVvm";
    public static final String MOBILE_VVM_LOAD_TIME = "vvmLoadTime";
    public static final String MOBILE_VVM_NO_NOTIFICATION = "vvmNoNotification";
    public static final String MOBILE_WAP_LINKS = "wapLinks";

    /**
     * The private constructor, together with final on the class, leaves the type usable only as a
     * holder of constants.
     */
    private MobileActionName() {
    }
}
