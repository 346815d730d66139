/*
 * Builds JSON action requests for the MyCloud service and posts them over HTTPS, filling each
 * mobile request with the MDN, device id and device key taken from the DeviceSession. The build
 * methods only assemble request objects, which a caller later passes to execute, while methods
 * such as createReferral, registerDevice or forgotPassword assemble and send in one step. Every
 * send goes through sendRequest, which serializes, posts, logs, deserializes and, on a
 * session-expired status, re-registers the device and resends. The registering flag is the state
 * shared between sendRequest and autoRegisterDevice, and checkStatus turns a non-success status
 * into an ApiException subclass.
 */
package app.cloud;

import android.util.Base64;

import com.norrira.mycellcom.datastore.domain.NotificationSettings;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.JsonSerializer;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.CancelAutoPayRequest;
import com.calnoto.mycloud.client.mobile.action.CreateReferralRequest;
import com.calnoto.mycloud.client.mobile.action.CreateUserRequest;
import com.calnoto.mycloud.client.mobile.action.EventsRequest;
import com.calnoto.mycloud.client.mobile.action.ForgotPasswordRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.MyNotificationsRequest;
import com.calnoto.mycloud.client.mobile.action.PaymentRequest;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentRequest;
import com.calnoto.mycloud.client.mobile.action.PreauthorizeTokenPaymentResponse;
import com.calnoto.mycloud.client.mobile.action.RedeemReferralRequest;
import com.calnoto.mycloud.client.mobile.action.ReferralInviteRequest;
import com.calnoto.mycloud.client.mobile.action.ReferralTokenResponse;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceRequest;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;
import com.calnoto.mycloud.client.mobile.action.SetAutoPayRequest;
import com.calnoto.mycloud.client.mobile.action.SetPaperlessRequest;
import com.calnoto.mycloud.client.mobile.action.TransactionStatusResponse;
import com.calnoto.mycloud.client.mobile.action.UserResponse;
import com.calnoto.mycloud.client.mobile.action.advancepay.AdvancePayFundsDetailRequest;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;
import com.calnoto.mycloud.client.mobile.domain.CreditToken;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.LoginType;
import com.calnoto.mycloud.client.mobile.domain.PasswordChange;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import com.calnoto.mycloud.client.mobile.domain.Person;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayAutopayOption;
import com.calnoto.mycloud.client.mobile.domain.advancepay.AdvancePayRenewType;

import app.logging.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;

/**
 * Central place for MyCloud API calls.  
 */
public class MyCloudApi {

	/**
	 * Optional sink for request and response text; while it is null, nothing is logged.
	 */
	private Logger logListener = null;
	/**
	 * Source of the MDN, device id, device key and saved-login state, and the receiver of the new
	 * device key after automatic re-registration.
	 */
	private DeviceSession store;
	/**
	 * True only while autoRegisterDevice runs, so a session-expired reply to the registration
	 * request itself throws instead of starting a nested registration.
	 */
	private boolean registering;
	/**
	 * Static, so it is shared by every instance: the most recent constructor call or setDebugMode
	 * call decides the base URL for all of them.
	 */
	private static boolean qaEnvironment;

	/**
	 * Returns the deserialized response, or null when the reply body cannot be deserialized. Any
	 * exception while connecting, writing or reading is caught, so the body gathered so far
	 * (possibly empty) is still handed to deserializeResponse.
	 */
	private ActionResponse sendRequest(ActionRequest request, JsonSerializer dx) {
		// generate JSON from request object
		String jsonRequest = dx.serializeRequest(request);

		// LOG
		String log = "MyCloud Request to " + getBaseUrl() + " :" + jsonRequest;
		if ( this.logListener != null ) {
			this.logListener.log(log + "\n", true);
		}
		
		// send HTTPS POST with JSON to server
		StringBuilder sb = new StringBuilder();
		try {
			String httpsURL = getBaseUrl();
			URL myurl = new URL(httpsURL);
			HttpURLConnection con = (HttpURLConnection)myurl.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/json");
			con.setRequestProperty("Accept","application/json");

			con.connect();
			OutputStream os = con.getOutputStream();
			// The body is encoded explicitly as UTF-8 to match the JSON content type.
			os.write(jsonRequest.getBytes("UTF-8"));

			os.flush();
			os.close();

			// Waits for the server's status line before the body is read; the code is not
			// inspected, and for statuses of 400 and above getInputStream throws, which lands in
			// the catch below.
			con.getResponseCode();

			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String input;

			// readLine strips line breaks, and the lines are joined with nothing between them;
			// line breaks between JSON tokens carry no meaning, so the parsed result is unchanged.
			while ((input = br.readLine()) != null){
				sb.append(input);
			}
			con.disconnect();
		} catch (Exception e) {
		}
		String jsonResponse = sb.toString();

		// LOG
		String log2 = "MyCloud Response from " + getBaseUrl() + " :" + jsonResponse;
		if ( this.logListener != null ) {
			this.logListener.log(log2 + "\n", true);
		}

		// get DTO from JSON server response
		ActionResponse response;
		try {
			response = dx.deserializeResponse(jsonResponse);
		} catch (SerializeException e) {
			return null;
		}

		// check if session expired, and re-send request
		if (response.getResponseStatus().equals(ResponseStatus.SESSION_EXPIRED)) {
			if (this.store.hasSavedLogin() && !this.registering) {

				// re-send same request after re-authenticating
				if (!autoRegisterDevice() || !(request instanceof MobileRequest)) {
					throw new SessionExpiredException();
				}

				((MobileRequest)request).setDeviceKey(this.store.getDeviceKey());

				// The resend uses the same serializer and meets the same expiry check on its
				// reply.
				return sendRequest(request, dx);

			} else {
				throw new SessionExpiredException();
			}
		}

		return response;
	}

	/**
	 * Stamps the four session fields with id fixed at 0 and returns the same object. It touches no
	 * other field, so callers may apply it before or after their own setters.
	 */
	private MobileRequest applySessionFields(MobileRequest request) {
		request.setId(0L);
		request.setMdn(this.store.getMdn());
		request.setDeviceId(this.store.getDeviceId());
		request.setDeviceKey(this.store.getDeviceKey());
		return request;
	}
	
	/**
	 * Returns the 16-byte MD5 digest as Base64 without line breaks, which is always 24 characters
	 * (six 4-character groups, the last padded). Null or empty input, or a platform lacking MD5,
	 * yields an empty string. getBytes uses the platform default charset, so the digest of a
	 * non-ASCII password depends on that charset.
	 */
	public static String md5Base64(String loginPassword) {		
		if ( loginPassword == null || loginPassword.length() <= 0) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(loginPassword.getBytes());
			byte[] digest = md.digest();
			String result = Base64.encodeToString(digest, Base64.NO_WRAP);
			return result;
		} catch (NoSuchAlgorithmException ex) {
			
		}
		return "";
	}

    /**
     * Copies the session's debug flag into the static switch, so creating any instance changes the
     * endpoint used by all instances.
     */
    public MyCloudApi(DeviceSession store) {
		this.store = store;
		this.registering = false;
        MyCloudApi.setDebugMode(store.isDebugMode());
	}
	
	public static void setDebugMode(boolean debugMode) {
		qaEnvironment = debugMode;
	}

	/**
	 * Evaluated on every call: the system property wins when set, otherwise qaEnvironment picks
	 * between the two fixed endpoints.
	 */
	private static String getBaseUrl() {
		// a stand-in server can be reached by setting this system property
		String override = System.getProperty("mycloud.baseUrl");
		if (override != null) {
			return override;
		}
		if (isQaEnvironment()) {
			return "https://service-qa.example/api";
		}
		return "https://service.example/api";
	}

	public static boolean isQaEnvironment() {
		return qaEnvironment;
	}

	/**
	 * Returns true only when a reply exists with SUCCESS status and OK authentication; only then
	 * is the returned device key handed to the store.
	 */
	private boolean autoRegisterDevice() {
		// lock to prevent infinite re-registration of unauthorized devices
		this.registering = true;

		boolean success;
		// The finally block clears the flag even if registerDevice throws, for example a
		// SessionExpiredException from the nested sendRequest, so later requests can still trigger
		// re-registration.
		try {
			RegisterDeviceResponse response = registerDevice(buildRegisterDevice());
			success = response != null && response.getResponseStatus().equals(ResponseStatus.SUCCESS)
				&& response.getAuthenticationStatus().equals(AuthenticationStatus.OK);

			if (success) {
				// after successful authentication, save the server's device key for next time
				this.store.setNorriraKey(response.getDeviceKey());
			}
		} finally {
			// done, unlock
			this.registering = false;
		}

		return success;
	}

	/**
	 * Sends any prepared request, typically one from a build method, and returns the raw response
	 * without a status check; callers cast it to the expected type and may pass it to checkStatus.
	 */
	public final ActionResponse execute(ActionRequest request) {
		return sendRequest(request, new JsonSerializer());
	}

	public final CancelAutoPayRequest buildCancelAutoPay() {
		CancelAutoPayRequest request = new CancelAutoPayRequest();
		request.setName("cancelAutoPay");
		applySessionFields(request);
		request.setCancelPendingPaymentsFlag(false);
		return request;
	}

	public final EventsRequest buildEvents(Collection<String> categories) {
		EventsRequest request = new EventsRequest();
		request.setName("events");
		applySessionFields(request);
		// With null, the request's own category collection is left as created; otherwise every
		// given name is appended to it.
		if ( categories != null ) {
			request.getCategories().addAll(categories);
		}
		return request;
	}

	public final MyNotificationsRequest buildSetNotifications(NotificationSettings notSettings) {
	    MyNotificationsRequest setSettings = new MyNotificationsRequest();
	    applySessionFields(setSettings);
		setSettings.setName("setMyNotifications");
		// When disabled, only the opt-out flag is sent; the text method and addresses are added
		// only when enabled and the list is non-empty.
		setSettings.setOptOut(!notSettings.enabled);
		if ( notSettings.enabled ) {
		    setSettings.setTextMethod(notSettings.textMethod);
		    if ( notSettings.texts != null && notSettings.texts.isEmpty() == false ) {
		    	setSettings.getEmails().addAll(notSettings.texts); 
		    }
		}
		return setSettings;
	}

	public final PaymentRequest buildMakePayment(PaymentDetails payment) {
		PaymentRequest request = new PaymentRequest();
		applySessionFields(request);
		request.setName("makePayment");
		request.setAmount(payment.amount);
		request.setPaymentType( PaymentType.ACH );
		request.setAchAccount(payment.achAccount);
		return request;
	}

    /**
     * A null payment sends no amount, type or token. For a non-null payment the amount is always
     * sent, but a token is attached only for a non-zero amount. Example: 0.00 compares equal to
     * ZERO (compareTo ignores scale), so no TOKEN type is set, while 10.00 sets TOKEN with
     * confirmationId.
     */
    public final PaymentRequest buildAdvancePayment(PaymentDetails payment, String detailMdn, AdvancePayRenewType type, String detailFeatureCode) {
        PaymentRequest request = new PaymentRequest();
        applySessionFields(request);
        request.setName("makePayment");
        request.setAdvancePayMdn(detailMdn);
        request.setAdvancePayRenewType(type);
        // Only the SERVICE renew type sends keep-expire-date as false; other types leave that
        // field unset.
        if ( type == AdvancePayRenewType.SERVICE ) {
            request.setAdvancePayKeepExpireDate(false);
        }
        if (payment!=null) {
            request.setAmount(payment.amount);
            if (payment.amount.compareTo(BigDecimal.ZERO) != 0) {
                request.setPaymentType(PaymentType.TOKEN);
                request.setToken(payment.confirmationId);
            }
        }
        if (detailFeatureCode != null) request.setFeatureCode(detailFeatureCode);
        return request;
    }

	/**
	 * The caller's request object is modified in place: a non-null password is replaced by its
	 * md5Base64 value before sending.
	 */
	public final RegisterDeviceResponse registerDevice(RegisterDeviceRequest registerDevice) {
		JsonSerializer dx = new JsonSerializer();
		if ( registerDevice.getLoginPassword() != null ) { 
			registerDevice.setLoginPassword( md5Base64( registerDevice.getLoginPassword() ) );
		}
		return (RegisterDeviceResponse) sendRequest(registerDevice, dx);
	}

	/**
	 * Builds a registerDevice request from the session, attaches the three password values and
	 * sends it directly through sendRequest, returning the raw response without a status check.
	 */
	public final RegisterDeviceResponse changePassword(
			String oldPassword, String newPassword, String confirmPassword) {
		RegisterDeviceRequest registerDevice = buildRegisterDevice();
		PasswordChange dto = new PasswordChange();
		dto.setCurrentPassword(oldPassword);
		dto.setNewPassword(newPassword);
		dto.setConfirmPassword(confirmPassword);
		registerDevice.setLoginPasswordChange(dto);
		return (RegisterDeviceResponse) sendRequest(registerDevice, new JsonSerializer());
	}

	/**
	 * Starts from buildSetAutoPay, so the payment must meet that method's requirements, then
	 * merges the advance-pay options into the request's map.
	 */
	public final SetAutoPayRequest buildSetAutoPayWithOptions(PaymentDetails payment, Map<String, AdvancePayAutopayOption> advancePayOptions) {
	    SetAutoPayRequest setAutoPay = buildSetAutoPay(payment);
	    setAutoPay.getAdvancePayOptions().putAll(advancePayOptions);
		return setAutoPay;
	}
	
	/**
	 * Sends options only: the payment mode is explicitly null and no account or token is set.
	 */
	public final SetAutoPayRequest buildSetAutoPayOptions(Map<String, AdvancePayAutopayOption> advancePayOptions) {
	    SetAutoPayRequest setAutoPay = new SetAutoPayRequest();
	    setAutoPay.setName("setAutoPay");
	    setAutoPay.setPaymentMode(null);
	    applySessionFields(setAutoPay);
	    setAutoPay.getAdvancePayOptions().putAll(advancePayOptions);
	    return setAutoPay;
	}
	
	/**
	 * contactEmail is stored as the salesperson name and rep as the salesperson location; the
	 * response is cast without a status check.
	 */
	public final TransactionStatusResponse createReferral(Person customer, String contactEmail, String rep) {
		CreateReferralRequest request = new CreateReferralRequest();
		applySessionFields(request);
		request.setName("createReferral");
		request.setReferrer(customer);
		request.setSalespersonName(contactEmail);
		request.setSalespersonLocation(rep);
		return (TransactionStatusResponse) execute(request);
	}

	public final TransactionStatusResponse sendReferralInvite(String token, String contactEmail) {
		ReferralInviteRequest request = new ReferralInviteRequest();
		applySessionFields(request);
		request.setName("sendReferralInvite");
		request.setToEmail(contactEmail);
		// The token is upper-cased before sending; a null token throws NullPointerException here.
		request.setToken(token.toUpperCase());
		return (TransactionStatusResponse) execute(request);
	}

	/**
	 * Takes the MDN from the argument instead of the session and sets no device key; the boolean
	 * chooses the "TextMessage" or "Mail" notify option.
	 */
	public UserResponse createUser(String mdn, LoginType loginType, boolean notifyTextMessage, AccountOwnerVerification ownerVerification) {
		CreateUserRequest request = new CreateUserRequest();
		request.setDeviceId(this.store.getDeviceId());
		request.setId(0L);
		request.setMdn(mdn);
		request.setLoginType(loginType);
		request.setAccountOwnerVerification(ownerVerification);
		request.setUserNotifyOption(notifyTextMessage ? "TextMessage" : "Mail");
		request.setDeviceId(this.store.getDeviceId());
		request.setName("createUser");

		return (UserResponse) sendRequest(request, new JsonSerializer());
	}

	/**
	 * Same request shape as createUser without a login type; owner verification is set only when
	 * non-null.
	 */
	public UserResponse forgotPassword(String mdn, boolean notifyTextMessage, AccountOwnerVerification ownerVerification) {
		ForgotPasswordRequest request = new ForgotPasswordRequest();
		request.setName("forgotPassword");
		request.setDeviceId(this.store.getDeviceId());
		request.setId(0L);
		request.setMdn(mdn);
		request.setUserNotifyOption(notifyTextMessage ? "TextMessage" : "Mail");
		if (ownerVerification != null) {
			request.setAccountOwnerVerification(ownerVerification);
		}
		return (UserResponse) sendRequest(request, new JsonSerializer());
	}

    public final AdvancePayFundsDetailRequest buildAdvancePayFundsDetail(String detailMdn) {
        AdvancePayFundsDetailRequest request = new AdvancePayFundsDetailRequest();
        request.setName("getAdvancePayFundsDetail");
        applySessionFields(request);
        request.setDetailMdn(detailMdn);
        return request;
    }

	public void setLogListener(Logger logListener) {
		this.logListener = logListener;
	}

	/**
	 * Returns silently for a null response, a null status or SUCCESS. Each other listed status
	 * throws its own ApiException subclass, and any unlisted status, including SESSION_EXPIRED
	 * should one reach here, becomes UnknownStatusException with the status in its message.
	 */
	public void checkStatus(ActionResponse response) {
		if (response == null || response.getResponseStatus() == null)
			return;
		switch (response.getResponseStatus()) {
			case SUCCESS:
				break;
			case FAILURE:
				throw new FailureException();
			case CHANGE_PASSWORD:
				throw new ChangePasswordException();
			case DISALLOWED_ACTION:
				throw new DisallowedActionException();
			case UNSUPPORTED_ACTION:
				throw new UnsupportedActionException();
			case SOFTWARE_BLACKLIST:
				throw new SoftwareBlacklistException();
			case DEPRECATED_ACCOUNT:
				throw new DeprecatedAccountException();
			case UNKNOWN_DEVICE:
				throw new UnknownDeviceException();
			case UNKNOWN_SUBSCRIBER:
				throw new UnknownSubscriberException();
			default:
				throw new UnknownStatusException("Status: " + response.getResponseStatus());
		}
	}

	public final MobileRequest buildCancelPaperless() {
		MobileRequest request = new MobileRequest();
		request.setName("cancelPaperless");
		applySessionFields(request);
		return request;
	}

	/**
	 * Always sends TOKEN with confirmationId, whatever the amount, unlike buildAdvancePayment,
	 * which skips the token for a zero amount.
	 */
	public final PaymentRequest buildTokenPayment(PaymentDetails payment) {
		PaymentRequest request = new PaymentRequest();
		applySessionFields(request);
		request.setName("makePayment");
		request.setAmount(payment.amount);
		request.setPaymentType( PaymentType.TOKEN );
		request.setToken(payment.confirmationId);
		return request;
	}

	public final SetPaperlessRequest buildSetPaperless(String email) {
		SetPaperlessRequest request = new SetPaperlessRequest();
		request.setName("setPaperless");
		applySessionFields(request);
		request.setEmail(email);
		return request;
	}

	/**
	 * Upper-cases the token as sendReferralInvite does; a null token throws NullPointerException.
	 */
	public final TransactionStatusResponse redeemReferral(Person customer, String token, String salesLocation) {
		RedeemReferralRequest request = new RedeemReferralRequest();
		applySessionFields(request);
		request.setName("redeemReferral");
		request.setReferree(customer);
		request.setPurchaseLocation(salesLocation);
		request.setToken(token.toUpperCase());
		return (TransactionStatusResponse) execute(request);
	}

	public final MobileRequest buildGetCurrentBalance() {
		MobileRequest request = new MobileRequest();
		request.setName("getCurrentBalance");
		applySessionFields(request);
		return request;
	}

	/**
	 * Unlike the other senders, runs checkStatus, so any non-success status throws; a null
	 * response, from an undeserializable reply, is returned as null.
	 */
	public PreauthorizeTokenPaymentResponse preauthorizeTokenPayment(String amount) {
		PreauthorizeTokenPaymentRequest request = new PreauthorizeTokenPaymentRequest();
		applySessionFields(request);
		request.setName("preauthTokenPayment");
		request.setIpAddress(amount);
		PreauthorizeTokenPaymentResponse response = (PreauthorizeTokenPaymentResponse) this.execute(request);
		if (response != null) {
			checkStatus(response);
			return response;
		}
		return null;
	}

	/**
	 * ACH sends the bank account. Any other payment type is sent as a credit token built from
	 * confirmationId and the card holder name, and the mode is then overwritten to TOKEN, so
	 * payment.creditCard must be non-null for those types.
	 */
	public final SetAutoPayRequest buildSetAutoPay(PaymentDetails payment) {
		SetAutoPayRequest autoPay = new SetAutoPayRequest();
		autoPay.setName("setAutoPay");
		applySessionFields(autoPay);
		autoPay.setPaymentMode( payment.paymentType );
		if (payment.paymentType == PaymentType.ACH) {
			autoPay.setAchAccount(payment.achAccount);
		} else {
			CreditToken token = new CreditToken();
			token.setToken(payment.confirmationId);
			token.setCardholderName(payment.creditCard.getCardName());
			autoPay.setCreditToken(token);
			autoPay.setPaymentMode(PaymentType.TOKEN);
		}
		return autoPay;
	}

	public final MobileRequest buildAutoPay() {
		MobileRequest request = new MobileRequest();
		request.setName("autoPay");
		applySessionFields(request);
		return request;
	}

	public final MobileRequest buildPaperless() {
		MobileRequest request = new MobileRequest();
		request.setName("paperless");
		applySessionFields(request);
		return request;
	}

	public final MobileRequest buildMyBill() {
		MobileRequest request = new MobileRequest();
		request.setName("myBill");
		applySessionFields(request);
		return request;
	}

	public final MobileRequest buildMyNotifications() {
		MobileRequest request = new MobileRequest();
		request.setName("myNotifications");
		applySessionFields(request);
		return request;
	}

	/**
	 * The login id is the session MDN, and applySessionFields runs last, so the request carries
	 * whatever device key the store currently holds.
	 */
	public final RegisterDeviceRequest buildRegisterDevice() {
		RegisterDeviceRequest registerDevice = new RegisterDeviceRequest();
		registerDevice.setName("registerDevice");
	   	registerDevice.setDeviceDetail(this.store.getDeviceDetail());
    	registerDevice.setLoginId(this.store.getMdn());
    	applySessionFields(registerDevice);
		return registerDevice;
	}

	public final MobileRequest buildStoreLocations() {
		MobileRequest request = new MobileRequest();
		request.setName("storeLocations");
		applySessionFields(request);
		return request;
	}

	public final MobileRequest buildWapLinks() {
		MobileRequest request = new MobileRequest();
		request.setName("wapLinks");
		applySessionFields(request);
		return request;
	}

	/**
	 * The cast assumes the server answers with a ReferralTokenResponse; no status check is made.
	 */
	public final ReferralTokenResponse fetchReferralToken() {
		MobileRequest request = new MobileRequest();
		applySessionFields(request);
		request.setName("getReferralToken");
		ReferralTokenResponse response = (ReferralTokenResponse) execute(request);
		return response;
	}

	public static class DeprecatedAccountException extends ApiException {}

	public static class UnsupportedActionException extends ApiException {}

	public static class ChangePasswordException extends ApiException {}

	public static class DisallowedActionException extends ApiException {}

	public static class SoftwareBlacklistException extends ApiException {}

	/**
	 * Carries the unexpected status text built by checkStatus.
	 */
	public static class UnknownStatusException extends ApiException {
		public UnknownStatusException(String message) {
			super(message);
		}
	}

	public static class UnknownDeviceException extends ApiException {}

	public static class FailureException extends ApiException {}

	public static class UnknownSubscriberException extends ApiException {}

	/**
	 * Base of every status exception in this class; being unchecked, it needs no throws clauses on
	 * callers.
	 */
	public static class ApiException extends RuntimeException {
		public ApiException() {}
		public ApiException(String message) {
			super(message);
		}
	}

	/**
	 * Supplies the values stamped on each request. hasSavedLogin decides whether an expired
	 * session may be renewed automatically, setNorriraKey receives the key from a successful
	 * automatic registration, and isDebugMode is read only by the MyCloudApi constructor.
	 */
	public interface DeviceSession {

		public String getMdn();

		public String getDeviceId();

		public DeviceDetail getDeviceDetail();

		public boolean setNorriraKey(String deviceKey);

		public String getDeviceKey();

		public boolean hasSavedLogin();

		public boolean isDebugMode();
	}
}
