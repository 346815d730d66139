/*
 * Round-trip tests for JsonSerializer. A request or response is serialized, read back and compared
 * field by field, covering a plain request with a balance response, a device registration with
 * nested objects, every ResponseStatus code, and replies that cannot be parsed. fill and
 * assertSession share one set of session values, so each test writes and checks the common request
 * fields the same way.
 */
package com.calnoto.mycloud.client.base.serializer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.CurrentBalanceResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceRequest;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.LoginType;
import com.calnoto.mycloud.client.mobile.domain.PasswordChange;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;

import org.junit.Test;

public class JsonSerializerTest {

	/**
	 * JUnit creates a new test object for each test method, so no serializer state carries over
	 * between tests.
	 */
	private final JsonSerializer serializer = new JsonSerializer();

	/**
	 * Generic so the caller gets its own subclass back without a cast. The cast inside means any
	 * argument that is not a MobileRequest throws ClassCastException.
	 */
	private static <T> T fill(T request, String name) {
		MobileRequest r = (MobileRequest) request;
		r.setName(name);
		r.setId(0L);
		r.setMdn("5551234567");
		r.setDeviceId("dev-1");
		r.setDeviceKey("key-1");
		return request;
	}

	/**
	 * Checks all five fields written by fill, so a serializer that drops any one of them fails
	 * here.
	 */
	private static void assertSession(MobileRequest r, String name) {
		assertEquals(name, r.getName());
		assertEquals(Long.valueOf(0L), r.getId());
		assertEquals("5551234567", r.getMdn());
		assertEquals("dev-1", r.getDeviceId());
		assertEquals("key-1", r.getDeviceKey());
	}

	@Test
	public void simpleRouteRoundTrip() throws Exception {
		MobileRequest request = fill(new MobileRequest(), "getCurrentBalance");
		// The cast also checks that deserialization builds a MobileRequest again.
		assertSession((MobileRequest) serializer.deserializeRequest(serializer.serializeRequest(request)), "getCurrentBalance");

		Calendar due = Calendar.getInstance();
		// clear() zeroes every field first, so the due date carries no hours or milliseconds and
		// compares exactly after the round trip.
		due.clear();
		due.set(2024, Calendar.JANUARY, 31);
		AccountBalance balance = new AccountBalance();
		balance.setCustomerId(new CustomerId("LOC", 42L));
		balance.setDueDate(due);
		// BigDecimal.equals compares scale too, so the value must come back as 12.50 and not as
		// 12.5.
		balance.setBalance(new BigDecimal("12.50"));
		CurrentBalanceResponse response = new CurrentBalanceResponse();
		response.setName("getCurrentBalance");
		response.setId(0L);
		response.setResponseStatus(ResponseStatus.SUCCESS);
		response.setBalance(balance);

		// The cast checks that the concrete response type is restored from the serialized text.
		CurrentBalanceResponse back = (CurrentBalanceResponse) serializer.deserializeResponse(serializer.serializeResponse(response));
		assertEquals("getCurrentBalance", back.getName());
		assertEquals(ResponseStatus.SUCCESS, back.getResponseStatus());
		assertEquals("LOC", back.getBalance().getCustomerId().getLocation());
		assertEquals(Long.valueOf(42L), back.getBalance().getCustomerId().getCustomerNumber());
		assertEquals(due.getTime(), back.getBalance().getDueDate().getTime());
		assertEquals(new BigDecimal("12.50"), back.getBalance().getBalance());
	}

	@Test
	public void jacksonRouteRoundTrip() throws Exception {
		RegisterDeviceRequest request = fill(new RegisterDeviceRequest(), "registerDevice");
		request.setDeviceDetail(new DeviceDetail("app", "7", "Android", "14", "oem", "model"));
		request.setLoginId("5551234567");
		PasswordChange change = new PasswordChange();
		change.setCurrentPassword("old");
		change.setNewPassword("new");
		change.setConfirmPassword("new");
		request.setLoginPasswordChange(change);

		RegisterDeviceRequest backRequest = (RegisterDeviceRequest) serializer.deserializeRequest(serializer.serializeRequest(request));
		assertSession(backRequest, "registerDevice");
		// Relies on DeviceDetail's equals to compare the restored detail as a whole.
		assertEquals(request.getDeviceDetail(), backRequest.getDeviceDetail());
		assertEquals("5551234567", backRequest.getLoginId());
		assertEquals("old", backRequest.getLoginPasswordChange().getCurrentPassword());
		assertEquals("new", backRequest.getLoginPasswordChange().getNewPassword());
		assertEquals("new", backRequest.getLoginPasswordChange().getConfirmPassword());

		RegisterDeviceResponse response = new RegisterDeviceResponse();
		response.setName("registerDevice");
		response.setId(0L);
		response.setResponseStatus(ResponseStatus.SUCCESS);
		response.setAuthenticationStatus(AuthenticationStatus.OK);
		response.setDeviceKey("key-2");
		response.setLoginType(LoginType.ACCOUNT_OWNER);
		// The permission is added through the getter's list, and the test expects it back after
		// the round trip.
		response.getPermissions().add("PAY");

		RegisterDeviceResponse back = (RegisterDeviceResponse) serializer.deserializeResponse(serializer.serializeResponse(response));
		assertEquals(ResponseStatus.SUCCESS, back.getResponseStatus());
		assertEquals(AuthenticationStatus.OK, back.getAuthenticationStatus());
		assertEquals("key-2", back.getDeviceKey());
		assertEquals(LoginType.ACCOUNT_OWNER, back.getLoginType());
		// List equality compares contents, so exactly one entry, "PAY", must come back.
		assertEquals(Collections.singletonList("PAY"), back.getPermissions());
	}

	@Test
	public void responseStatusCodesMapBothWays() throws Exception {
		// For each status, its code must map back to the same constant, and a minimal hand-written
		// reply carrying that code must deserialize to it.
		for (ResponseStatus status : ResponseStatus.values()) {
			assertEquals(status, ResponseStatus.fromCode(status.getCode()));
			ActionResponse r = serializer.deserializeResponse(
					"[{\"response-id\":0,\"action\":\"registerDevice\",\"status\":" + status.getCode() + "}]");
			assertEquals(status, r.getResponseStatus());
		}
		// A null or unknown code gives null rather than an exception.
		assertNull(ResponseStatus.fromCode(null));
		assertNull(ResponseStatus.fromCode(-1L));
	}

	@Test
	public void unparseableReplyThrows() {
		// Covers an empty reply, non-JSON text and two JSON arrays cut off mid-object. Each one
		// must raise SerializeException.
		for (String reply : new String[] { "", "<html>", "[{\"action\":\"getCurrentBalance\",", "[{\"action\":\"registerDevice\"" }) {
			try {
				serializer.deserializeResponse(reply);
				// This line is reached only when a reply parsed, and it fails the test naming that
				// reply.
				fail("parsed: " + reply);
			} catch (SerializeException expected) {
			}
		}
	}
}
