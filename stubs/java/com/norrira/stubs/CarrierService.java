/*
 * Stand-in for the carrier's server, written for running the app here: it reads each action with
 * the client library's own JsonSerializer, computes the reply from the accounts in memory
 * (CarrierData) and writes it back with the same serializer. Not the real service.
 */
package com.norrira.stubs;

import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.internal.map.MapperFactory;
import com.calnoto.mycloud.client.base.serializer.JsonSerializer;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.base.status.SubstatusDetail;
import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.*;
import com.calnoto.mycloud.client.mobile.action.advancepay.*;
import com.calnoto.mycloud.client.mobile.domain.*;
import com.calnoto.mycloud.client.mobile.domain.advancepay.*;
import com.calnoto.mycloud.client.mobile.status.PaymentStatus;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.*;

import static com.norrira.stubs.CarrierData.*;

/**
 * One method per action. Every Mobile request must carry a device key handed out by
 * registerDevice for the same number and device, else the reply is SESSION_EXPIRED; actions that
 * need a permission the login lacks get DISALLOWED_ACTION.
 */
class CarrierService {

	private static final Map<String, String> PERMISSION_NEEDED = Map.ofEntries(
			Map.entry("makeAccountPayments", "oneTimePayment"), Map.entry("makePayment", "oneTimePayment"),
			Map.entry("preauthTokenPayment", "oneTimePayment"), Map.entry("setAutoPay", "setupRecurring"),
			Map.entry("cancelAutoPay", "setupRecurring"), Map.entry("setPaperless", "paperlessSignup"),
			Map.entry("cancelPaperless", "paperlessSignup"), Map.entry("setUsageBlocks", "usageControls"),
			Map.entry("setUsageLimits", "usageControls"), Map.entry("upgradeDataPlan", "upgradeDataPlan"),
			Map.entry("myBill", "viewBill"), Map.entry("myBillInvoice", "viewBill"),
			Map.entry("setMyNotifications", "myNotifications"), Map.entry("createReferral", "manageMyReferrals"),
			Map.entry("sendReferralInvite", "manageMyReferrals"), Map.entry("redeemReferral", "redeemMyReferrals"));

	private static class Session {
		String key, mdn, deviceId;
		ObjectNode account, login;
		boolean expired;
	}

	private static class Refused extends RuntimeException {
		final ResponseStatus status;

		Refused(ResponseStatus status) {
			super(status.getDescription());
			this.status = status;
		}
	}

	private final JsonSerializer serializer = new JsonSerializer();
	private final CarrierData data;
	private final Tokenizer tokenizer;
	private final String tokenizeUrl;
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, String> sentPasswords = new HashMap<>();
	private final List<String> reportedErrors = new ArrayList<>();
	private final Map<String, List<UsageBlock>> blocks = new HashMap<>();
	private final Map<String, List<UsageLimit>> limits = new HashMap<>();
	private final Random random = new Random();
	private long nextOrderId = 500001;

	CarrierService(CarrierData data, Tokenizer tokenizer, String tokenizeUrl) {
		this.data = data;
		this.tokenizer = tokenizer;
		this.tokenizeUrl = tokenizeUrl;
		for (ObjectNode account : data.accounts()) {
			for (ObjectNode line : CarrierData.lines(account)) {
				String mdn = line.path("mdn").asText();
				blocks.put(mdn, new ArrayList<>());
				limits.put(mdn, new ArrayList<>());
				line.path("blocks").forEach(node -> blocks.get(mdn).add(block(mdn, node)));
				line.path("limits").forEach(node -> limits.get(mdn).add(limit(mdn, line, node)));
			}
		}
	}

	synchronized void expireSessions() {
		sessions.values().forEach(session -> session.expired = true);
	}

	synchronized String sentPassword(String mdn) {
		return sentPasswords.get(mdn);
	}

	synchronized List<String> reportedErrors() {
		return new ArrayList<>(reportedErrors);
	}

	/**
	 * One request text in, one reply text out; the reply echoes the action name and request id.
	 */
	synchronized String handle(String json) throws IOException {
		String name = MapperFactory.getActionName(json);
		ActionRequest request = null;
		ActionResponse response;
		try {
			request = serializer.deserializeRequest(json);
			response = answer(request);
		} catch (Refused refused) {
			response = MapperFactory.getActionMapper(name).createResponse();
			response.setResponseStatus(refused.status);
		} catch (SerializeException | RuntimeException e) {
			response = MapperFactory.getActionMapper(name).createResponse();
			response.setResponseStatus(ResponseStatus.FAILURE);
		}
		response.setId(request == null || request.getId() == null ? 0L : request.getId());
		response.setName(name);
		if (response.getResponseStatus() == null) {
			response.setResponseStatus(ResponseStatus.SUCCESS);
		}
		try {
			return serializer.serializeResponse(response);
		} catch (SerializeException e) {
			throw new IOException(e);
		}
	}

	private ActionResponse answer(ActionRequest request) {
		switch (request.getName()) {
			case "registerDevice":
				return registerDevice((RegisterDeviceRequest) request);
			case "createUser":
				return newPassword((CreateUserRequest) request, true);
			case "forgotPassword":
				return newPassword((ForgotPasswordRequest) request, false);
			case "getMessage":
				return message(((GetMessageRequest) request).getMessageName());
			default:
		}
		if (!(request instanceof MobileRequest)) {
			throw new Refused(ResponseStatus.UNSUPPORTED_ACTION);
		}
		Session session = session((MobileRequest) request);
		String permission = PERMISSION_NEEDED.get(request.getName());
		if (permission != null && !permissions(session).contains(permission)) {
			throw new Refused(ResponseStatus.DISALLOWED_ACTION);
		}
		ObjectNode account = session.account;
		switch (request.getName()) {
			case "sync": return sync(session, (SynchronizeRequest) request);
			case "getPlansAndServices": return plans(session);
			case "allUsage": return usage(session, ((AllUsageRequest) request).getUsageMdns());
			case "getFeatures": return features(session, ((FeaturesRequest) request).getFeatureMdn());
			case "getUsageControls": return usageControls(session, (UsageControlsRequest) request);
			case "setUsageBlocks": return setBlocks(session, ((SetUsageBlocksRequest) request).getUsageBlocks());
			case "setUsageLimits": return setLimits(session, ((SetUsageLimitsRequest) request).getUsageLimits());
			case "getDataPlanUpgradeDetail": return upgradeDetail(session, (DataPlanUpgradeRequest) request);
			case "validateDataPlanUpgrade": return validateUpgrade(session, (DataPlanUpgradeRequest) request);
			case "upgradeDataPlan": return upgrade(session, (UpgradeDataPlanRequest) request);
			case "getAllAdvancePayDetails": return advancePay(session, ((AllAdvancePayDetailsRequest) request).getDetailMdns());
			case "getAdvancePayFundsDetail": return fundsDetail(session, ((AdvancePayFundsDetailRequest) request).getDetailMdn());
			case "getCurrentBalance": return currentBalance(account);
			case "myBillOptions": return billOptions(account);
			case "myBill": return bill(account, ((MyBillRequest) request).getBillDate());
			case "myBillInvoice": return invoice(account, ((MyBillInvoiceRequest) request).getBillDate());
			case "getFlexPaymentDetails": return flexDetails(session, ((FlexPaymentDetailsRequest) request).getServiceIds());
			case "getNextOrderId": return orderId();
			case "getEsignAgreement": return agreement();
			case "preauthTokenPayment": return preauthorize();
			case "makeAccountPayments": return accountPayment(session, (AccountPaymentRequest) request);
			case "makePayment": return payment(session, (PaymentRequest) request);
			case "autoPay": return autoPay(session);
			case "setAutoPay": return setAutoPay(account, (SetAutoPayRequest) request);
			case "cancelAutoPay": return cancelAutoPay(account);
			case "paperless": return paperless(account);
			case "setPaperless": return setPaperless(account, ((SetPaperlessRequest) request).getEmail());
			case "cancelPaperless": return cancelPaperless(account);
			case "accountSettings": return accountSettings(account);
			case "setAccountSettings": return setAccountSettings(account, (AccountSettingsRequest) request);
			case "myNotifications": return notifications(session);
			case "setMyNotifications": return setNotifications(session, (MyNotificationsRequest) request);
			case "events": return events(((EventsRequest) request).getCategories());
			case "storeLocations": return stores();
			case "wapLinks": return wapLinks();
			case "getReferralToken": return referralToken(account);
			case "createReferral": return createReferral(account, (CreateReferralRequest) request);
			case "sendReferralInvite": return invite(account, (ReferralInviteRequest) request);
			case "redeemReferral": return redeem(account, (RedeemReferralRequest) request);
			default: throw new Refused(ResponseStatus.UNSUPPORTED_ACTION);
		}
	}

	// ---- sign-in and sessions

	private Session session(MobileRequest request) {
		Session session = sessions.get(request.getDeviceKey());
		if (session == null || session.expired || !Objects.equals(session.deviceId, request.getDeviceId())
				|| (request.getMdn() != null && !session.mdn.equals(request.getMdn()))) {
			throw new Refused(ResponseStatus.SESSION_EXPIRED);
		}
		if (session.login.path("change-password").asBoolean()) {
			throw new Refused(ResponseStatus.CHANGE_PASSWORD);
		}
		if (session.account.path("deprecated").asBoolean()) {
			throw new Refused(ResponseStatus.DEPRECATED_ACCOUNT);
		}
		return session;
	}

	/**
	 * Sign-in by password, password change (PasswordChange filled in), or re-login with the
	 * device key last handed out to this number and device (no password).
	 */
	private ActionResponse registerDevice(RegisterDeviceRequest request) {
		String mdn = ApiUtility.unformatPhoneNumber(request.getLoginId());
		ObjectNode account = mdn == null ? null : data.accountOfLine(mdn);
		if (account == null) {
			throw new Refused(ResponseStatus.UNKNOWN_SUBSCRIBER);
		}
		DeviceDetail device = request.getDeviceDetail();
		if (device != null && texts(data.root.path("blacklisted-app-versions")).contains(device.getAppVersionCode())) {
			throw new Refused(ResponseStatus.SOFTWARE_BLACKLIST);
		}
		ObjectNode login = login(account, mdn);
		if (login == null) {
			return authentication(AuthenticationStatus.LOGIN_FAILED, "No one has signed up with this number yet. Please sign up first.");
		}
		String hash = login.path("password-hash").asText();
		PasswordChange change = request.getLoginPasswordChange();
		Session known = sessions.get(request.getDeviceKey());
		boolean sameDevice = known != null && known.mdn.equals(mdn) && Objects.equals(known.deviceId, request.getDeviceId());
		if (change != null && change.getNewPassword() != null) {
			String refusal = passwordRefusal(hash, change);
			if (refusal != null) {
				return authentication(AuthenticationStatus.CHANGE_PASSWORD_FAILED, refusal);
			}
			login.put("password-hash", md5Base64(change.getNewPassword()));
			login.put("change-password", false);
		} else if (request.getLoginPassword() != null && !request.getLoginPassword().isEmpty()) {
			if (!hash.equals(request.getLoginPassword())) {
				return authentication(AuthenticationStatus.LOGIN_FAILED, "The number or password is not correct.");
			}
		} else {
			if (!sameDevice) {
				return authentication(AuthenticationStatus.LOGIN_FAILED, "Please sign in again with your password.");
			}
		}
		sessions.values().removeIf(old -> old.mdn.equals(mdn) && Objects.equals(old.deviceId, request.getDeviceId()));
		Session session = new Session();
		// a password change keeps the device's key: the app does not store the one in this answer
		boolean changed = change != null && change.getNewPassword() != null;
		session.key = changed && sameDevice ? known.key : "DK" + UUID.randomUUID().toString().replace("-", "");
		session.mdn = mdn;
		session.deviceId = request.getDeviceId();
		session.account = account;
		session.login = login;
		sessions.put(session.key, session);
		boolean mustChange = login.path("change-password").asBoolean();
		RegisterDeviceResponse response = authentication(mustChange ? AuthenticationStatus.CHANGE_PASSWORD : AuthenticationStatus.OK,
				mustChange ? "Please choose a new password." : null);
		response.setDeviceKey(session.key);
		response.setLoginType(LoginType.valueOf(login.path("login-type").asText()));
		response.getPermissions().addAll(permissions(session));
		return response;
	}

	private static String passwordRefusal(String hash, PasswordChange change) {
		if (change.getCurrentPassword() == null || !hash.equals(md5Base64(change.getCurrentPassword()))) {
			return "The current password is not correct.";
		}
		if (!change.getNewPassword().equals(change.getConfirmPassword())) {
			return "The new passwords do not match.";
		}
		if (!change.getNewPassword().matches("(?=.*[A-Za-z])(?=.*\\d).{8,}")) {
			return "The new password needs at least 8 characters, with letters and digits.";
		}
		return change.getNewPassword().equals(change.getCurrentPassword()) ? "The new password must differ from the current one." : null;
	}

	private static RegisterDeviceResponse authentication(AuthenticationStatus status, String message) {
		RegisterDeviceResponse response = new RegisterDeviceResponse();
		response.setAuthenticationStatus(status);
		if (message != null) {
			response.getAuthenticationUserMessages().add(message);
		}
		return response;
	}

	private List<String> permissions(Session session) {
		return texts(data.root.path("permissions").path(session.login.path("login-type").asText()));
	}

	/**
	 * createUser and forgotPassword: check the owner's proof, set a temporary password that must
	 * be changed at sign-in, and "text" it (printed, and kept for sentPassword).
	 */
	private ActionResponse newPassword(MobileRequest request, boolean create) {
		String mdn = ApiUtility.unformatPhoneNumber(request.getMdn());
		ObjectNode account = mdn == null ? null : data.accountOfLine(mdn);
		if (account == null) {
			throw new Refused(ResponseStatus.UNKNOWN_SUBSCRIBER);
		}
		AccountOwnerVerification proof = create ? ((CreateUserRequest) request).getAccountOwnerVerification()
				: ((ForgotPasswordRequest) request).getAccountOwnerVerification();
		ObjectNode login = login(account, mdn);
		// an owner's login (new, or the one whose password is forgotten) needs the owner's proof
		LoginType type = create ? ((CreateUserRequest) request).getLoginType()
				: login == null ? null : LoginType.valueOf(login.path("login-type").asText());
		if (create && login != null) {
			return userResponse(TransactionStatus.DUPLICATE, "This number already has a login.");
		}
		if (!create && login == null) {
			return userResponse(TransactionStatus.REJECTED, "No one has signed up with this number yet.");
		}
		boolean proven = proof != null && proof.getType() != null
				&& account.path("verify").path(proof.getType().name()).asText().equals(proof.getValue());
		if (!proven && (proof != null && proof.getValue() != null || type == LoginType.ACCOUNT_OWNER)) {
			return userResponse(TransactionStatus.REJECTED, "The account details do not match our records.");
		}
		if (create) {
			login = ((ArrayNode) account.withArray("logins")).addObject();
			login.put("mdn", mdn);
			login.put("login-type", (type == null ? LoginType.WIRELESS_USER : type).name());
		}
		String password = "Tmp" + (10000 + random.nextInt(90000));
		login.put("password-hash", md5Base64(password));
		login.put("change-password", true);
		sentPasswords.put(mdn, password);
		System.out.println("[carrier stand-in] text to " + mdn + ": your temporary password is " + password);
		String by = "Mail".equals(create ? ((CreateUserRequest) request).getUserNotifyOption()
				: ((ForgotPasswordRequest) request).getUserNotifyOption()) ? "by mail" : "by text message";
		return userResponse(TransactionStatus.ACCEPTED, "A temporary password was sent " + by + ".");
	}

	private static UserResponse userResponse(TransactionStatus status, String message) {
		SubstatusDetail<TransactionStatus> detail = new SubstatusDetail<>();
		detail.setStatus(status);
		detail.getUserMessages().add(message);
		UserResponse response = new UserResponse();
		response.setTransactionStatusDetail(detail);
		return response;
	}

	private ActionResponse sync(Session session, SynchronizeRequest request) {
		request.getErrors().forEach(error -> reportedErrors.add(error.getMessage()));
		SynchronizeResponse response = new SynchronizeResponse();
		response.setLoginType(LoginType.valueOf(session.login.path("login-type").asText()));
		response.getPermissions().addAll(permissions(session));
		data.root.path("urls").fields().forEachRemaining(url -> response.getUrls().put(url.getKey(), url.getValue().asText()));
		return response;
	}

	// ---- plans and usage

	private List<ObjectNode> visibleLines(Session session) {
		if (permissions(session).contains("usageOtherLine")) {
			return CarrierData.lines(session.account);
		}
		return List.of(CarrierData.line(session.account, session.mdn));
	}

	private ObjectNode visibleLine(Session session, String mdn) {
		for (ObjectNode line : visibleLines(session)) {
			if (line.path("mdn").asText().equals(ApiUtility.unformatPhoneNumber(mdn))) {
				return line;
			}
		}
		throw new Refused(ResponseStatus.DISALLOWED_ACTION);
	}

	/**
	 * The asked-for lines, or every line the login may see when none is named.
	 */
	private List<ObjectNode> askedLines(Session session, Collection<String> mdns) {
		List<ObjectNode> lines = new ArrayList<>();
		if (mdns == null || mdns.isEmpty()) {
			lines.addAll(visibleLines(session));
		} else {
			mdns.forEach(mdn -> lines.add(visibleLine(session, mdn)));
		}
		return lines;
	}

	private static CustomerId customerId(ObjectNode account) {
		CustomerId id = new CustomerId();
		id.setCustomerNumber(account.path("cust-number").asLong());
		id.setLocation(account.path("cust-loc").asText());
		return id;
	}

	private static ServiceId serviceId(ObjectNode line) {
		return new ServiceId(line.path("mdn").asText(), line.path("seq").asLong(), line.path("losi").asLong());
	}

	private ActionResponse plans(Session session) {
		PlansServicesResponse response = new PlansServicesResponse();
		for (ObjectNode line : visibleLines(session)) {
			ObjectNode plan = planOf(session.account, line.path("mdn").asText());
			String number = plan.path("plan-number").asText();
			PlanServices services = response.getPlanServicesMap().computeIfAbsent(number,
					key -> new PlanServices(key, plan.path("name").asText(), PlanType.valueOf(plan.path("type").asText())));
			String mdn = line.path("mdn").asText();
			Service service = new Service(serviceId(line));
			service.setName(line.path("name").asText());
			service.setDisplayName(line.path("name").asText());
			service.setDisplayMdn("(" + mdn.substring(0, 3) + ") " + mdn.substring(3, 6) + "-" + mdn.substring(6));
			service.setPrimary(line.path("primary").asBoolean());
			service.setFlex(line.has("flex"));
			service.setContract(line.has("contract") ? JSON.convertValue(line.get("contract"), Contract.class) : null);
			services.getServices().put(mdn, service);
		}
		return response;
	}

	private ActionResponse usage(Session session, List<String> mdns) {
		AllUsageResponse response = new AllUsageResponse();
		response.setCustomerId(customerId(session.account));
		response.setGroupBill(session.account.path("group-bill").asBoolean());
		response.setCycleEndDate(cycleEnd(session.account));
		response.setAsOfDate(Calendar.getInstance());
		for (ObjectNode line : askedLines(session, mdns)) {
			List<Usage> usages = new ArrayList<>();
			for (ObjectNode item : children(line.path("usage"))) {
				usages.add(usage(session.account, line, item));
			}
			response.getUsageMap().put(line.path("mdn").asText(), usages);
		}
		return response;
	}

	/**
	 * A shared allowance counts the use of every line of the plan; the data allowance is the
	 * line's data feature unless the item names its own.
	 */
	private Usage usage(ObjectNode account, ObjectNode line, ObjectNode item) {
		Usage usage = new Usage();
		String name = item.path("name").asText();
		usage.setName(name);
		usage.setUnit(item.path("unit").asText());
		usage.setShared(item.path("shared").asBoolean());
		usage.setUnlimited(item.path("unlimited").asBoolean());
		long mine = item.path("used").asLong();
		long used = mine;
		if (usage.isShared()) {
			used = 0;
			for (ObjectNode other : children(planOf(account, line.path("mdn").asText()).path("lines"))) {
				ObjectNode otherItem = find(other.path("usage"), "name", name);
				used += otherItem != null && otherItem.path("shared").asBoolean() ? otherItem.path("used").asLong() : 0;
			}
		}
		usage.setMyUsed(mine);
		usage.setUsed(used);
		if (!usage.isUnlimited()) {
			ObjectNode feature = data.dataFeature(line.path("data-feature").asText());
			long included = item.has("included") || feature == null || !"DATA".equals(item.path("service").asText())
					? item.path("included").asLong() : feature.path("included-mb").asLong();
			usage.setIncluded(included);
			usage.setRemaining(Math.max(0, included - used));
			usage.setOverage(Math.max(0, used - included));
			usage.setAlertLevel(used > included ? UsageAlertLevel.OVER : used * 10 >= included * 8 ? UsageAlertLevel.WARN : null);
		}
		return usage;
	}

	private ActionResponse features(Session session, String mdn) {
		ObjectNode line = visibleLine(session, mdn == null ? session.mdn : mdn);
		boolean shared = planOf(session.account, line.path("mdn").asText()).path("lines").size() > 1;
		FeaturesResponse response = new FeaturesResponse();
		ObjectNode dataFeature = data.dataFeature(line.path("data-feature").asText());
		if (dataFeature != null) {
			String code = dataFeature.path("code").asText();
			response.getFeatureMap().put(code, new Feature(code, dataFeature.path("description").asText(), shared, true));
		}
		for (ObjectNode feature : children(line.path("features"))) {
			String code = feature.path("code").asText();
			response.getFeatureMap().put(code, new Feature(code, feature.path("name").asText(),
					feature.path("shared").asBoolean(), feature.path("included").asBoolean()));
		}
		return response;
	}

	// ---- usage controls

	private static UsageBlock block(String mdn, JsonNode node) {
		UsageBlock block = new UsageBlock();
		block.setMdn(mdn);
		block.setServiceType(node.path("service-type").asText());
		block.setBlockType(node.path("block-type").asText("CUSTOMER"));
		block.setBlockedFlag(node.path("blocked").asBoolean());
		block.setBlockDate(parseDateTime(node.path("block-date").asText(null)));
		block.setUnblockDate(parseDateTime(node.path("unblock-date").asText(null)));
		return block;
	}

	private static UsageLimit limit(String mdn, ObjectNode line, JsonNode node) {
		UsageLimit limit = new UsageLimit();
		limit.setMdn(mdn);
		limit.setServiceSeqNum(line.path("seq").asLong());
		limit.setServiceType(node.path("service-type").asText());
		limit.setEnabledFlag(node.path("enabled").asBoolean());
		limit.setNotifyOnlyFlag(node.path("notify-only").asBoolean());
		limit.setLimit(node.path("limit").asLong());
		limit.setLimitUnit(DigitalUnit.valueOf(node.path("limit-unit").asText("MB")));
		return inKb(limit);
	}

	/** Limits are kept and answered in KB, the unit the usage bars read them in. */
	private static UsageLimit inKb(UsageLimit limit) {
		if (limit.getLimit() != null && limit.getLimitUnit() != null) {
			limit.setLimit(limit.getLimit() << (10 * limit.getLimitUnit().ordinal()));
			limit.setLimitUnit(DigitalUnit.KB);
		}
		return limit;
	}

	private boolean controlsAllowed(Session session, String mdn) {
		return permissions(session).contains("usageControls")
				&& "POST_PAY".equals(planOf(session.account, mdn).path("type").asText());
	}

	/**
	 * Per line: blocks keyed by service type then block type, limits keyed by the name of the
	 * line's usage of that service type (what the usage bars look up).
	 */
	private ActionResponse usageControls(Session session, UsageControlsRequest request) {
		List<String> mdns = new ArrayList<>();
		request.getServiceIds().forEach(id -> mdns.add(id.getMdn()));
		UsageControlsResponse response = new UsageControlsResponse();
		UsageControls controls = new UsageControls(true, true);
		for (ObjectNode line : askedLines(session, mdns)) {
			String mdn = line.path("mdn").asText();
			boolean allowed = controlsAllowed(session, mdn);
			ServiceUsageControls lineControls = new ServiceUsageControls();
			lineControls.setServiceUsageBlocks(new ServiceUsageBlocks(allowed));
			lineControls.setServiceUsageLimits(new ServiceUsageLimits(allowed));
			for (UsageBlock block : blocks.get(mdn)) {
				lineControls.getServiceUsageBlocks().getServiceBlockUsageBlocks()
						.computeIfAbsent(block.getServiceType(), key -> new ServiceBlockUsageBlocks())
						.getUsageBlocks().put(block.getBlockType(), inForce(block));
			}
			for (UsageLimit limit : limits.get(mdn)) {
				ObjectNode item = find(line.path("usage"), "service", limit.getServiceType());
				lineControls.getServiceUsageLimits().getUsageLimits()
						.put(item == null ? limit.getServiceType() : item.path("name").asText(), limit);
			}
			controls.getServiceUsageControls().put(mdn, lineControls);
		}
		response.setUsageControls(controls);
		return response;
	}

	/** A block from a later date is not in force yet: until then it is answered as not blocked. */
	private static UsageBlock inForce(UsageBlock block) {
		if (!block.isBlocked() || block.getBlockDate() == null || !block.getBlockDate().after(Calendar.getInstance())) {
			return block;
		}
		UsageBlock pending = new UsageBlock();
		pending.setMdn(block.getMdn());
		pending.setServiceType(block.getServiceType());
		pending.setBlockType(block.getBlockType());
		pending.setBlockedFlag(false);
		pending.setBlockDate(block.getBlockDate());
		pending.setUnblockDate(block.getUnblockDate());
		return pending;
	}

	private ActionResponse setBlocks(Session session, List<UsageBlock> changes) {
		for (UsageBlock block : changes) {
			String mdn = visibleLine(session, block.getMdn()).path("mdn").asText();
			if (!controlsAllowed(session, mdn) || block.getServiceType() == null || block.getBlockType() == null) {
				throw new Refused(ResponseStatus.DISALLOWED_ACTION);
			}
			if (block.getBlockDate() != null && block.getUnblockDate() != null && block.getUnblockDate().before(block.getBlockDate())) {
				throw new Refused(ResponseStatus.FAILURE);
			}
			block.setMdn(mdn);
			blocks.get(mdn).removeIf(old -> old.getServiceType().equals(block.getServiceType()) && old.getBlockType().equals(block.getBlockType()));
			blocks.get(mdn).add(block);
		}
		return new ActionResponse();
	}

	private ActionResponse setLimits(Session session, List<UsageLimit> changes) {
		for (UsageLimit limit : changes) {
			ObjectNode line = visibleLine(session, limit.getMdn());
			String mdn = line.path("mdn").asText();
			if (!controlsAllowed(session, mdn) || limit.getServiceType() == null) {
				throw new Refused(ResponseStatus.DISALLOWED_ACTION);
			}
			if (limit.isEnabled() && (limit.getLimit() == null || limit.getLimit() <= 0 || limit.getLimitUnit() == null)) {
				throw new Refused(ResponseStatus.FAILURE);
			}
			limit.setMdn(mdn);
			limit.setServiceSeqNum(line.path("seq").asLong());
			limits.get(mdn).removeIf(old -> old.getServiceType().equals(limit.getServiceType()));
			limits.get(mdn).add(inKb(limit));
		}
		return new ActionResponse();
	}

	// ---- data plan upgrade

	private ObjectNode upgradeLine(Session session, DataPlanUpgradeRequest request) {
		if (request.getServiceId() == null) {
			throw new Refused(ResponseStatus.FAILURE);
		}
		return visibleLine(session, request.getServiceId().getMdn());
	}

	/**
	 * The data features dearer than the line's own; none for Advance Pay lines.
	 */
	private List<ObjectNode> upgrades(Session session, ObjectNode line) {
		List<ObjectNode> upgrades = new ArrayList<>();
		ObjectNode current = data.dataFeature(line.path("data-feature").asText());
		if (current != null && "POST_PAY".equals(planOf(session.account, line.path("mdn").asText()).path("type").asText())) {
			for (ObjectNode feature : children(data.root.path("data-features"))) {
				if (money(feature.path("amount")).compareTo(money(current.path("amount"))) > 0) {
					upgrades.add(feature);
				}
			}
		}
		return upgrades;
	}

	private static FeatureDetail featureDetail(ObjectNode feature) {
		return JSON.convertValue(feature, FeatureDetail.class);
	}

	private ActionResponse upgradeDetail(Session session, DataPlanUpgradeRequest request) {
		ObjectNode line = upgradeLine(session, request);
		List<ObjectNode> upgrades = upgrades(session, line);
		if (upgrades.isEmpty()) {
			throw new Refused(ResponseStatus.DISALLOWED_ACTION);
		}
		DataPlanUpgradeDetailResponse response = new DataPlanUpgradeDetailResponse();
		response.setCurrentDataFeature(featureDetail(data.dataFeature(line.path("data-feature").asText())));
		upgrades.forEach(feature -> response.getAvailableDataFeatures().add(featureDetail(feature)));
		response.setCycleStartDate(plusDays(billDate(session.account, 0), 1));
		return response;
	}

	private ActionResponse validateUpgrade(Session session, DataPlanUpgradeRequest request) {
		ObjectNode line = upgradeLine(session, request);
		boolean allowed = permissions(session).contains("upgradeDataPlan") && !upgrades(session, line).isEmpty();
		ValidateDataPlanUpgradeResponse response = new ValidateDataPlanUpgradeResponse();
		response.setAllowFlag(allowed);
		response.setErrorFlag(false);
		response.setUserMessage(allowed ? "More data is available for this line." : "This line cannot get more data from the app.");
		return response;
	}

	private ActionResponse upgrade(Session session, UpgradeDataPlanRequest request) {
		ObjectNode line = upgradeLine(session, request);
		String code = request.getNewDataFeatureCode();
		if (upgrades(session, line).stream().noneMatch(feature -> feature.path("code").asText().equals(code))) {
			throw new Refused(ResponseStatus.FAILURE);
		}
		line.put("data-feature", code);
		return new ActionResponse();
	}

	// ---- Advance Pay

	private ObjectNode advancePayOf(ObjectNode line) {
		if (!line.has("advance-pay")) {
			throw new Refused(ResponseStatus.DISALLOWED_ACTION);
		}
		return (ObjectNode) line.get("advance-pay");
	}

	private ActionResponse advancePay(Session session, List<String> mdns) {
		AllAdvancePayDetailsResponse response = new AllAdvancePayDetailsResponse();
		response.setCustomerId(customerId(session.account));
		response.setDetailWrapper(new AdvancePayDetailWrapper());
		for (ObjectNode line : askedLines(session, mdns)) {
			if (line.has("advance-pay") || !mdns.isEmpty()) {
				ObjectNode advancePay = advancePayOf(line);
				BigDecimal short_ = money(advancePay.path("renewal-cost")).subtract(money(advancePay.path("current-funds")));
				advancePay.put("additional-funds-to-renew", short_.max(BigDecimal.ZERO));
				BigDecimal funds = money(advancePay.path("current-funds"));
				advancePay.put("additional-funds-to-data-renew", money(advancePay.path("data-renewal-cost")).subtract(funds).max(BigDecimal.ZERO));
				for (ObjectNode option : children(advancePay.path("data-options"))) {
					option.put("additional-funds", money(option.path("price")).subtract(funds).max(BigDecimal.ZERO));
				}
				advancePay.put("recurring", session.account.path("autopay").path("ap-options").has(line.path("mdn").asText()));
				response.getDetailWrapper().getDetails().put(line.path("mdn").asText(), JSON.convertValue(advancePay, AdvancePayDetail.class));
			}
		}
		return response;
	}

	private ActionResponse fundsDetail(Session session, String mdn) {
		ObjectNode advancePay = advancePayOf(visibleLine(session, mdn));
		AdvancePayFundsDetailResponse response = new AdvancePayFundsDetailResponse();
		AdvancePayFundsDetail plan = new AdvancePayFundsDetail();
		plan.setLabel("Plan");
		plan.setRowHeaderColumnCount(1);
		plan.getColumns().addAll(List.of("", "Value"));
		plan.getRows().add(List.of("Current funds", "$" + money(advancePay.path("current-funds"))));
		plan.getRows().add(List.of("Renewal cost", "$" + money(advancePay.path("renewal-cost"))));
		plan.getRows().add(List.of("Expires", advancePay.path("expiration-date").asText().substring(0, 10)));
		AdvancePayFundsDetail history = new AdvancePayFundsDetail();
		history.setLabel("Funds activity");
		history.setRowHeaderColumnCount(1);
		history.getColumns().addAll(List.of("Date", "Description", "Amount"));
		for (ObjectNode entry : children(advancePay.path("history"))) {
			history.getRows().add(List.of(entry.path("date").asText(), entry.path("description").asText(), money(entry.path("amount")).toPlainString()));
		}
		response.getAdvancePayFundsDetailList().addAll(List.of(plan, history));
		return response;
	}

	// ---- bills and balance

	/**
	 * Amount due is the latest bill plus what is past due, less adjustments and the payments made
	 * since (listed in the account's "payments").
	 */
	private static AccountBalance balance(ObjectNode account) {
		JsonNode figures = account.path("balance");
		BigDecimal paid = BigDecimal.ZERO;
		for (JsonNode payment : account.path("payments")) {
			paid = paid.add(money(payment.path("amount")));
		}
		AccountBalance balance = new AccountBalance();
		balance.setCustomerId(customerId(account));
		balance.setDueDate(dueDate(billDate(account, 0)));
		balance.setAllowPayment(true);
		balance.setOverpayLimit(money(figures.path("overpay-limit")));
		balance.setCurrentAmountDue(money(account.path("bills").path(0).path("current").path("total-charges")));
		balance.setPastDueAmount(money(figures.path("past-due-amount")));
		balance.setAdjustments(money(figures.path("adjustments")));
		balance.setPayments(money(paid));
		balance.setBalance(balance.getCurrentAmountDue().add(balance.getPastDueAmount()).subtract(balance.getAdjustments()).subtract(paid));
		return balance;
	}

	private static ActionResponse currentBalance(ObjectNode account) {
		CurrentBalanceResponse response = new CurrentBalanceResponse();
		response.setBalance(balance(account));
		return response;
	}

	private static ActionResponse billOptions(ObjectNode account) {
		MyBillOptionsResponse response = new MyBillOptionsResponse();
		for (int i = 0; i < account.path("bills").size(); i++) {
			response.getBillDates().add(billDate(account, i));
		}
		return response;
	}

	/**
	 * The bill of that date (none = the latest).
	 */
	private static int billIndex(ObjectNode account, Calendar date) {
		for (int i = 0; i < account.path("bills").size(); i++) {
			if (date == null || date(billDate(account, i)).equals(date(date))) {
				return i;
			}
		}
		throw new Refused(ResponseStatus.FAILURE);
	}

	private static ActionResponse bill(ObjectNode account, Calendar date) {
		int index = billIndex(account, date);
		JsonNode figures = account.path("bills").path(index);
		AccountBill bill = new AccountBill();
		bill.setBillDate(billDate(account, index));
		bill.setDueDate(dueDate(bill.getBillDate()));
		bill.setCustomerId(customerId(account));
		bill.setDetail(JSON.convertValue(figures.path("current"), BillDetail.class));
		bill.setSummary(JSON.convertValue(figures.path("previous"), BillSummary.class));
		MyBillResponse response = new MyBillResponse();
		response.setBill(bill);
		return response;
	}

	private static ActionResponse invoice(ObjectNode account, Calendar date) {
		int index = billIndex(account, date);
		StringBuilder text = new StringBuilder("Invoice for account " + account.path("cust-number").asText()
				+ ", bill date " + date(billDate(account, index)) + "\n");
		account.path("bills").path(index).path("current").fields()
				.forEachRemaining(charge -> text.append(charge.getKey()).append(": ").append(money(charge.getValue())).append('\n'));
		MyBillInvoiceResponse response = new MyBillInvoiceResponse();
		response.setData(text.toString());
		return response;
	}

	private ActionResponse flexDetails(Session session, List<ServiceId> ids) {
		List<String> mdns = new ArrayList<>();
		ids.forEach(id -> mdns.add(id.getMdn()));
		FlexPaymentDetailsResponse response = new FlexPaymentDetailsResponse();
		for (ObjectNode line : askedLines(session, mdns)) {
			if (line.has("flex")) {
				FlexPaymentDetail detail = JSON.convertValue(line.get("flex"), FlexPaymentDetail.class);
				BigDecimal paid = BigDecimal.ZERO;
				for (PaymentItem item : detail.getPayments()) {
					paid = paid.add(item.getAmount());
				}
				detail.setLessPayments(money(paid));
				detail.setAmountRemaining(money(detail.getAmountFinanced().subtract(paid)));
				response.getFlexPaymentDetailMap().put(line.path("mdn").asText(), detail);
			}
		}
		return response;
	}

	private ActionResponse orderId() {
		NextOrderIdResponse response = new NextOrderIdResponse();
		response.setOrderId(nextOrderId++);
		return response;
	}

	private ActionResponse agreement() {
		ESignAgreementResponse response = new ESignAgreementResponse();
		response.setText(data.root.path("texts").path("esign.agreement").asText());
		return response;
	}

	// ---- payments

	private ActionResponse preauthorize() {
		PreauthorizeTokenPaymentResponse response = new PreauthorizeTokenPaymentResponse();
		response.setServerAddress(tokenizeUrl);
		response.setAccessBlock(tokenizer.newAccessBlock());
		response.setPreauthorizeResponseCode("1");
		return response;
	}

	/**
	 * Why a payment by this means cannot be taken, or null.
	 */
	private String meansRefusal(PaymentType type, AchAccount ach, String token, CreditCard card) {
		if (type == PaymentType.ACH) {
			boolean valid = ach != null && ach.getRoutingNumber() != null && ach.getRoutingNumber().matches("\\d{9}")
					&& ach.getAccountNumber() != null && ach.getAccountNumber().matches("\\d{4,17}");
			return valid ? null : "The bank account or routing number is not valid.";
		}
		if (type == PaymentType.TOKEN) {
			return tokenizer.isToken(token) ? null : "The card could not be verified. Please enter it again.";
		}
		if (type == PaymentType.CREDIT) {
			boolean valid = card != null && card.getCardNumber() != null && card.getCardNumber().matches("\\d{13,19}") && Tokenizer.luhn(card.getCardNumber());
			return valid ? null : "The card number is not valid.";
		}
		return "Choose how to pay.";
	}

	private static String amountRefusal(ObjectNode account, BigDecimal amount) {
		if (amount.signum() < 0) {
			return "Enter an amount greater than zero.";
		}
		BigDecimal most = balance(account).getBalance().add(money(account.path("balance").path("overpay-limit")));
		return amount.compareTo(most) > 0 ? "The amount is more than the balance plus $" + money(account.path("balance").path("overpay-limit")) + "." : null;
	}

	private static String confirmation() {
		return "CN" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
	}

	private static void recordPayment(ObjectNode account, BigDecimal amount, PaymentType type, String confirmation) {
		ObjectNode payment = account.withArray("payments").addObject();
		payment.put("date", date(today()));
		payment.put("amount", amount);
		payment.put("payment-type", type == null ? null : type.name());
		payment.put("confirmation", confirmation);
	}

	/**
	 * A bill payment (invoice-amount) and/or prepayments of device plans (flex-prepayments, by
	 * device id), by bank account or card token.
	 */
	private ActionResponse accountPayment(Session session, AccountPaymentRequest request) {
		CreditToken token = request.getCreditToken();
		BigDecimal invoice = money(request.getInvoiceAmount());
		BigDecimal total = invoice;
		String refusal = meansRefusal(request.getPaymentType(), request.getAchAccount(), token == null ? null : token.getToken(), null);
		List<ObjectNode> flexes = new ArrayList<>();
		for (FlexPrepayment prepayment : request.getFlexPrepayments()) {
			ObjectNode flex = null;
			for (ObjectNode line : visibleLines(session)) {
				if (line.path("flex").path("device-id").asText().equals(prepayment.getDeviceId())) {
					flex = (ObjectNode) line.get("flex");
				}
			}
			if (flex == null || prepayment.getAmount() == null || prepayment.getAmount().signum() <= 0) {
				refusal = refusal != null ? refusal : "A device payment is not valid.";
			}
			flexes.add(flex);
			total = total.add(money(prepayment.getAmount()));
		}
		if (refusal == null) {
			refusal = total.signum() <= 0 ? "Enter an amount greater than zero." : amountRefusal(session.account, invoice);
		}
		AccountPaymentResponse response = new AccountPaymentResponse();
		if (refusal != null) {
			response.setPaymentStatus(PaymentStatus.REJECTED);
			response.setErrorMessage(refusal);
			response.setErrorDisplayMessage(refusal);
			return response;
		}
		String confirmation = confirmation();
		for (int i = 0; i < flexes.size(); i++) {
			ObjectNode item = flexes.get(i).withArray("payments").addObject();
			item.put("amount", money(request.getFlexPrepayments().get(i).getAmount()));
			item.put("date", date(today()));
			item.put("type", "Prepayment");
		}
		if (invoice.signum() > 0) {
			recordPayment(session.account, invoice, request.getPaymentType(), confirmation);
		}
		response.setPaymentStatus(PaymentStatus.ACCEPTED);
		response.setConfirmationNumber(confirmation);
		return response;
	}

	/**
	 * A bill payment, or with ap-mdn an Advance Pay top-up, renewal (SERVICE) or data add-on
	 * (DATA_ONLY, feature), paid by the amount and/or the line's funds.
	 */
	private ActionResponse payment(Session session, PaymentRequest request) {
		BigDecimal amount = money(request.getAmount());
		String refusal = amount.signum() == 0 && request.getAdvancePayMdn() != null ? null
				: meansRefusal(request.getPaymentType(), request.getAchAccount(), request.getToken(), request.getCreditCard());
		ObjectNode advancePay = null;
		boolean renew = false;
		BigDecimal cost = BigDecimal.ZERO;
		String what = "Payment";
		if (request.getAdvancePayMdn() != null) {
			advancePay = advancePayOf(visibleLine(session, request.getAdvancePayMdn()));
			// funds added to an expired line renew it once they cover the renewal (the app sends
			// a non-recurring renewal with no renew type)
			Calendar expires = parseDateTime(advancePay.path("expiration-date").asText());
			renew = request.getAdvancePayRenewType() == AdvancePayRenewType.SERVICE
					|| request.getAdvancePayRenewType() == null && (expires == null || expires.before(Calendar.getInstance()))
					&& money(advancePay.path("current-funds")).add(amount).compareTo(money(advancePay.path("renewal-cost"))) >= 0;
			if (renew) {
				cost = money(advancePay.path("renewal-cost"));
				what = "Plan renewal";
			} else if (request.getAdvancePayRenewType() == AdvancePayRenewType.DATA_ONLY) {
				// no feature: the line's own data renewal
				ObjectNode option = request.getFeatureCode() == null ? null : find(advancePay.path("data-options"), "feature", request.getFeatureCode());
				refusal = option == null && request.getFeatureCode() != null ? "Choose a data option." : refusal;
				cost = option == null ? money(advancePay.path("data-renewal-cost")) : money(option.path("price"));
				what = "Data add-on " + request.getFeatureCode();
			}
			if (refusal == null && money(advancePay.path("current-funds")).add(amount).compareTo(cost) < 0) {
				refusal = "Not enough funds; add at least $" + cost.subtract(money(advancePay.path("current-funds"))) + ".";
			}
		} else if (refusal == null) {
			refusal = amount.signum() <= 0 ? "Enter an amount greater than zero." : amountRefusal(session.account, amount);
		}
		PaymentResponse response = new PaymentResponse();
		response.setTransactionDate(Calendar.getInstance());
		if (refusal != null) {
			response.setPaymentStatus(PaymentStatus.REJECTED);
			response.setDisplayMessage(refusal);
			response.setPaymentMessage(refusal);
			return response;
		}
		String confirmation = confirmation();
		if (advancePay == null) {
			recordPayment(session.account, amount, request.getPaymentType(), confirmation);
		} else {
			addHistory(advancePay, "Payment", amount);
			addHistory(advancePay, what, cost.negate());
			advancePay.put("current-funds", money(advancePay.path("current-funds")).add(amount).subtract(cost));
			if (renew) {
				Calendar expires = parseDateTime(advancePay.path("expiration-date").asText());
				Calendar from = expires == null || expires.before(Calendar.getInstance()) ? Calendar.getInstance() : expires;
				advancePay.put("expiration-date", dateTime(plusDays(from, 30)));
			}
		}
		response.setPaymentStatus(PaymentStatus.ACCEPTED);
		response.setConfirmationCode(confirmation);
		response.setDisplayMessage("Thank you. Your payment of $" + amount + " was received.");
		response.setPaymentMessage(what + " accepted, confirmation " + confirmation + ".");
		return response;
	}

	private static void addHistory(ObjectNode advancePay, String description, BigDecimal amount) {
		if (amount.signum() != 0) {
			ObjectNode entry = advancePay.withArray("history").addObject();
			entry.put("date", date(today()));
			entry.put("description", description);
			entry.put("amount", amount);
		}
	}

	// ---- autopay, paperless, notifications

	private ActionResponse autoPay(Session session) {
		ObjectNode autopay = (ObjectNode) session.account.path("autopay");
		AutoPayResponse response = new AutoPayResponse();
		if (autopay.has("payment-mode")) {
			PaymentType mode = PaymentType.valueOf(autopay.path("payment-mode").asText());
			response.setPaymentMode(mode);
			Payment next = new Payment();
			next.setAmount(money(balance(session.account).getBalance().max(BigDecimal.ZERO)));
			next.setDate(dueDate(cycleEnd(session.account)));
			next.setPaymentType(mode);
			next.setCancelledFlag(false);
			if (mode == PaymentType.ACH) {
				next.setAchAccount(JSON.convertValue(autopay.path("ach"), AchAccount.class));
			}
			response.setFuturePayment(next);
		}
		for (ObjectNode line : visibleLines(session)) {
			JsonNode options = line.path("advance-pay").path("autopay-options");
			if (options.size() > 0) {
				AdvancePayAutopayOptionDetail detail = new AdvancePayAutopayOptionDetail();
				for (ObjectNode option : children(options)) {
					AdvancePayAutopayOption available = JSON.convertValue(option, AdvancePayAutopayOption.class);
					detail.getAvailableOptions().add(available);
					if (option.path("id").asText().equals(autopay.path("ap-options").path(line.path("mdn").asText()).asText())) {
						detail.setSelectedOption(available);
					}
				}
				response.getAdvancePayOptionDetails().put(line.path("mdn").asText(), detail);
			}
		}
		return response;
	}

	private ActionResponse setAutoPay(ObjectNode account, SetAutoPayRequest request) {
		SetAutoPayResponse response = new SetAutoPayResponse();
		response.setTransactionDate(Calendar.getInstance());
		PaymentType mode = request.getPaymentMode();
		String token = request.getCreditToken() == null ? null : request.getCreditToken().getToken();
		String refusal = mode == null ? null : meansRefusal(mode, request.getAchAccount(), token, request.getCreditCard());
		if (refusal != null) {
			response.setTransactionStatus(TransactionStatus.REJECTED);
			response.setErrorMessage(refusal);
			return response;
		}
		ObjectNode autopay = (ObjectNode) account.path("autopay");
		if (mode != null) {
			autopay.put("payment-mode", mode == PaymentType.CREDIT ? PaymentType.TOKEN.name() : mode.name());
			autopay.set("ach", mode == PaymentType.ACH ? JSON.valueToTree(request.getAchAccount()) : null);
			autopay.put("token", token);
		}
		request.getAdvancePayOptions().forEach((mdn, option) -> autopay.with("ap-options").put(mdn, String.valueOf(option.getId())));
		response.setTransactionStatus(TransactionStatus.ACCEPTED);
		response.setFirstPaymentDate(dueDate(cycleEnd(account)));
		return response;
	}

	private static ActionResponse cancelAutoPay(ObjectNode account) {
		((ObjectNode) account.path("autopay")).removeAll();
		return new ActionResponse();
	}

	private static ActionResponse paperless(ObjectNode account) {
		JsonNode paperless = account.path("paperless");
		PaperlessResponse response = new PaperlessResponse();
		response.setEmail(paperless.path("email").asText(null));
		response.setPendingEmail(paperless.path("pending-email").asText(null));
		response.setEnrollmentDate(parseDate(paperless.path("enrollment-date").asText(null)));
		return response;
	}

	private static boolean isEmail(String text) {
		return text != null && text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static ActionResponse setPaperless(ObjectNode account, String email) {
		ObjectNode paperless = (ObjectNode) account.path("paperless");
		SetPaperlessResponse response = new SetPaperlessResponse();
		if (!isEmail(email)) {
			response.setTransactionStatus(TransactionStatus.REJECTED);
			response.setErrorMessage("Enter a valid e-mail address.");
		} else if (email.equalsIgnoreCase(paperless.path("email").asText())) {
			response.setTransactionStatus(TransactionStatus.DUPLICATE);
			response.setErrorMessage("Paperless bills already go to " + email + ".");
		} else {
			// the address stays pending until its owner confirms it
			paperless.put("pending-email", email);
			response.setTransactionStatus(TransactionStatus.ACCEPTED);
		}
		return response;
	}

	private static ActionResponse cancelPaperless(ObjectNode account) {
		((ObjectNode) account.path("paperless")).removeAll();
		return new ActionResponse();
	}

	private static ActionResponse accountSettings(ObjectNode account) {
		JsonNode settings = account.path("account-settings");
		AccountSettingsResponse response = new AccountSettingsResponse();
		response.setFreezeAccountOwnerCreationFlag(settings.path("freeze-account-owner-creation").asBoolean());
		response.setFreezeWirelessUserCreationFlag(settings.path("freeze-wireless-user-creation").asBoolean());
		return response;
	}

	private static ActionResponse setAccountSettings(ObjectNode account, AccountSettingsRequest request) {
		ObjectNode settings = account.with("account-settings");
		settings.put("freeze-account-owner-creation", request.isFreezeAccountOwnerCreation());
		settings.put("freeze-wireless-user-creation", request.isFreezeWirelessUserCreation());
		return new ActionResponse();
	}

	private ActionResponse notifications(Session session) {
		JsonNode settings = session.account.path("notifications");
		MyNotificationsResponse response = new MyNotificationsResponse();
		response.setOptOut(settings.path("opt-out").asBoolean());
		NotificationTextMethod text = new NotificationTextMethod();
		text.setPrimaryLine(settings.path("primary-line").asBoolean());
		text.setOverageLine(settings.path("overage-line").asBoolean());
		text.setAllLines(settings.path("all-lines").asBoolean());
		List<String> selected = texts(settings.path("selected-lines"));
		visibleLines(session).forEach(line -> text.getSelectedLines().put(line.path("mdn").asText(), selected.contains(line.path("mdn").asText())));
		response.setTextMethod(text);
		response.getEmails().addAll(texts(settings.path("emails")));
		return response;
	}

	private ActionResponse setNotifications(Session session, MyNotificationsRequest request) {
		if (request.getEmails().stream().anyMatch(email -> !isEmail(email))) {
			throw new Refused(ResponseStatus.FAILURE);
		}
		ObjectNode settings = (ObjectNode) session.account.path("notifications");
		settings.removeAll();
		settings.put("opt-out", request.isOptOut());
		NotificationTextMethod text = request.getTextMethod();
		ArrayNode selected = settings.putArray("selected-lines");
		if (text != null) {
			settings.put("primary-line", text.isPrimaryLine());
			settings.put("overage-line", text.isOverageLine());
			settings.put("all-lines", text.isAllLines());
			text.getSelectedLines().forEach((mdn, on) -> {
				if (Boolean.TRUE.equals(on)) {
					selected.add(visibleLine(session, mdn).path("mdn").asText());
				}
			});
		}
		request.getEmails().forEach(settings.putArray("emails")::add);
		return new ActionResponse();
	}

	// ---- events, stores, links, texts

	/**
	 * Events, stores and links are kept in the data file under the kebab-case names of the
	 * library's bean properties, so they convert as they are.
	 */
	private ActionResponse events(List<String> filter) {
		EventsResponse response = new EventsResponse();
		data.root.path("event-categories").forEach(node -> response.getCategories().add(KEBAB.convertValue(node, CompanyEventCategory.class)));
		for (ObjectNode node : children(data.root.path("events"))) {
			if (filter.isEmpty() || filter.contains(node.path("category").asText())) {
				CompanyEvent event = KEBAB.convertValue(node, CompanyEvent.class);
				// images are served by this server under /img/ (see StubServer)
				if (event.getImageUrl() != null && !event.getImageUrl().contains("://")) {
					event.setImageUrl(tokenizeUrl.substring(0, tokenizeUrl.lastIndexOf('/') + 1) + event.getImageUrl());
				}
				response.getEvents().add(event);
			}
		}
		return response;
	}

	private ActionResponse stores() {
		StoreLocationsResponse response = new StoreLocationsResponse();
		for (ObjectNode node : children(data.root.path("stores"))) {
			StoreLocation store = KEBAB.convertValue(node, StoreLocation.class);
			store.getLatLong()[0] = node.path("lat-long").path(0).asText();
			store.getLatLong()[1] = node.path("lat-long").path(1).asText();
			response.getStoreLocations().add(store);
		}
		return response;
	}

	private ActionResponse wapLinks() {
		WapLinksResponse response = new WapLinksResponse();
		response.setWapLink(KEBAB.convertValue(data.root.path("wap-links"), WapLink.class));
		return response;
	}

	private ActionResponse message(String name) {
		JsonNode text = data.root.path("texts").path(name == null ? "" : name);
		if (text.isMissingNode()) {
			throw new Refused(ResponseStatus.FAILURE);
		}
		GetMessageResponse response = new GetMessageResponse();
		response.setMessage(text.asText());
		return response;
	}

	// ---- referrals

	private ActionResponse referralToken(ObjectNode account) {
		if (!account.has("referral-token")) {
			StringBuilder token = new StringBuilder();
			while (token.length() < 6) {
				token.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
			}
			account.put("referral-token", token.toString());
		}
		ReferralTokenResponse response = new ReferralTokenResponse();
		response.setToken(account.path("referral-token").asText());
		return response;
	}

	private static TransactionStatusResponse transaction(TransactionStatusResponse response, TransactionStatus status, String error) {
		response.setTransactionStatus(status);
		response.setErrorMessage(error);
		return response;
	}

	private static boolean recordOnce(ObjectNode account, String list, String value) {
		if (texts(account.path(list)).contains(value)) {
			return false;
		}
		account.withArray(list).add(value);
		return true;
	}

	private static ActionResponse createReferral(ObjectNode account, CreateReferralRequest request) {
		Person referrer = request.getReferrer();
		if (referrer == null || referrer.getFirstname() == null || !isEmail(referrer.getEmail())) {
			return transaction(new CreateReferralResponse(), TransactionStatus.REJECTED, "Enter your name and a valid e-mail address.");
		}
		return recordOnce(account, "referrals", referrer.getEmail().toLowerCase())
				? transaction(new CreateReferralResponse(), TransactionStatus.ACCEPTED, null)
				: transaction(new CreateReferralResponse(), TransactionStatus.DUPLICATE, "You have already signed up.");
	}

	private static ActionResponse invite(ObjectNode account, ReferralInviteRequest request) {
		if (!account.path("referral-token").asText().equals(request.getToken())) {
			return transaction(new TransactionStatusResponse(), TransactionStatus.REJECTED, "This is not your referral code.");
		}
		if (!isEmail(request.getToEmail())) {
			return transaction(new TransactionStatusResponse(), TransactionStatus.REJECTED, "Enter a valid e-mail address.");
		}
		return recordOnce(account, "invites", request.getToEmail().toLowerCase())
				? transaction(new TransactionStatusResponse(), TransactionStatus.ACCEPTED, null)
				: transaction(new TransactionStatusResponse(), TransactionStatus.DUPLICATE, "That friend was already invited.");
	}

	private ActionResponse redeem(ObjectNode account, RedeemReferralRequest request) {
		ObjectNode owner = null;
		for (ObjectNode other : data.accounts()) {
			if (other.path("referral-token").asText().equals(request.getToken())) {
				owner = other;
			}
		}
		if (owner == null || owner == account) {
			return transaction(new TransactionStatusResponse(), TransactionStatus.REJECTED, "This referral code is not valid.");
		}
		if (account.has("redeemed-token")) {
			return transaction(new TransactionStatusResponse(), TransactionStatus.DUPLICATE, "A referral code was already redeemed for this account.");
		}
		account.put("redeemed-token", request.getToken());
		owner.withArray("redemptions").add(account.path("cust-number").asText());
		return transaction(new TransactionStatusResponse(), TransactionStatus.ACCEPTED, null);
	}
}
