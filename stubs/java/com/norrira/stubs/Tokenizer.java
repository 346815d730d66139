/*
 * Stand-in for the card tokenizing service (i4go form post) that PaymentSubmitTask sends card
 * fields to, written for running the app here. It checks the card's form and hands out a token;
 * there is no real billing and no card leaves this machine.
 */
package com.norrira.stubs;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers {"i4go_responsecode": 1, "i4go_uniqueid": token} for a well-formed card; otherwise the
 * codes PaymentSubmitTask tells apart: 101 no card type, 102 type not the number's, 104 number not
 * 13-19 digits, 105 Luhn check fails, 106 bad or past expiry, 107 no cvv, 108 cvv not 3 digits
 * (4 for Amex), 109 no name, 110 no zip, 111 zip not 5 or 9 digits, 9001 blacklisted card, and
 * 201 (a network error to the app) for an access block that preauthTokenPayment did not give.
 */
class Tokenizer {

	private final Set<String> accessBlocks = new HashSet<>();
	private final Set<String> tokens = new HashSet<>();
	private final CarrierData data;

	Tokenizer(CarrierData data) {
		this.data = data;
	}

	synchronized String newAccessBlock() {
		String block = "AB" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
		accessBlocks.add(block);
		return block;
	}

	synchronized boolean isToken(String token) {
		return token != null && tokens.contains(token);
	}

	synchronized String handle(String body) {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8).trim());
			}
		}
		long code = check(form);
		ObjectNode reply = CarrierData.JSON.createObjectNode();
		reply.put("i4go_responsecode", code);
		if (code == 1) {
			String token = "TK" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
			tokens.add(token);
			accessBlocks.remove(form.get("i4go_accessblock"));
			reply.put("i4go_uniqueid", token);
		}
		reply.put("i4go_responsetext", code == 1 ? "Card accepted" : "Card refused (" + code + ")");
		return reply.toString();
	}

	private long check(Map<String, String> form) {
		if (!accessBlocks.contains(form.get("i4go_accessblock"))) {
			return 201;
		}
		String number = value(form, "i4go_cardnumber").replace(" ", "");
		String type = value(form, "i4go_cardtype");
		if (type.isEmpty()) {
			return 101;
		}
		if (!number.matches("\\d{13,19}")) {
			return 104;
		}
		if (!luhn(number)) {
			return 105;
		}
		if (!type.equals(typeOf(number))) {
			return 102;
		}
		if (!validExpiry(value(form, "i4go_expirationmonth"), value(form, "i4go_expirationyear"))) {
			return 106;
		}
		String cvv = value(form, "i4go_cvv2code");
		if (cvv.isEmpty()) {
			return 107;
		}
		if (!cvv.matches(type.equals("AX") ? "\\d{4}" : "\\d{3}")) {
			return 108;
		}
		if (value(form, "i4go_cardholdername").isEmpty()) {
			return 109;
		}
		String zip = value(form, "i4go_postalcode");
		if (zip.isEmpty()) {
			return 110;
		}
		if (!zip.matches("\\d{5}(-?\\d{4})?")) {
			return 111;
		}
		if (CarrierData.texts(data.root.path("blacklisted-cards")).contains(number)) {
			return 9001;
		}
		return 1;
	}

	/**
	 * A missing field, or the text "null" that PaymentSubmitTask sends for one, is empty.
	 */
	private static String value(Map<String, String> form, String key) {
		String value = form.get(key);
		return value == null || value.equals("null") ? "" : value;
	}

	private static String typeOf(String number) {
		if (number.startsWith("4")) {
			return "VS";
		}
		if (number.matches("5[1-5].*|2[2-7].*")) {
			return "MC";
		}
		if (number.matches("3[47].*")) {
			return "AX";
		}
		return number.matches("6011.*|65.*|64[4-9].*") ? "NS" : "";
	}

	static boolean luhn(String number) {
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int digit = number.charAt(number.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	/**
	 * Month 1-12 and a year of 2 or 4 digits; the card is good to the end of that month.
	 */
	private static boolean validExpiry(String month, String year) {
		if (!month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
			return false;
		}
		int m = Integer.parseInt(month);
		int y = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0);
		Calendar now = Calendar.getInstance();
		int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
		return m >= 1 && m <= 12 && y * 12 + m >= thisMonth;
	}
}
