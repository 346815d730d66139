/*
 * Stand-in for the carrier's server, written for running the app here: the accounts it serves,
 * read from one plain data file (stubs/data.json) and held in memory. Changes are not saved.
 */
package com.norrira.stubs;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategies;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.nio.charset.StandardCharsets;

/**
 * The data file's tree, with look-ups by number. Accounts hold plans, plans hold lines; a line is
 * found by its MDN (the number, digits only), which is also the login id.
 */
class CarrierData {

	static final ObjectMapper JSON = new ObjectMapper()
			.enable(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS)
			.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false);
	/** For the library's classes without JSON names: their bean properties in kebab case. */
	static final ObjectMapper KEBAB = JSON.copy().setPropertyNamingStrategy(PropertyNamingStrategies.KEBAB_CASE);

	final ObjectNode root;

	private CarrierData(ObjectNode root) {
		this.root = root;
	}

	static CarrierData load(Path file) throws IOException {
		CarrierData data = new CarrierData((ObjectNode) JSON.readTree(file.toFile()));
		// Advance Pay plans expire a number of days from now, so the data stays current.
		for (ObjectNode account : data.accounts()) {
			for (ObjectNode line : lines(account)) {
				ObjectNode advancePay = (ObjectNode) line.get("advance-pay");
				if (advancePay != null && advancePay.has("expires-in-days")) {
					Calendar expires = Calendar.getInstance();
					expires.add(Calendar.DAY_OF_MONTH, advancePay.get("expires-in-days").asInt());
					advancePay.put("expiration-date", dateTime(expires));
				}
			}
		}
		return data;
	}

	List<ObjectNode> accounts() {
		return children(root.path("accounts"));
	}

	ObjectNode accountOfLine(String mdn) {
		for (ObjectNode account : accounts()) {
			if (line(account, mdn) != null) {
				return account;
			}
		}
		return null;
	}

	static ObjectNode login(ObjectNode account, String mdn) {
		return find(account.path("logins"), "mdn", mdn);
	}

	static List<ObjectNode> plans(ObjectNode account) {
		return children(account.path("plans"));
	}

	static List<ObjectNode> lines(ObjectNode account) {
		List<ObjectNode> lines = new ArrayList<>();
		for (ObjectNode plan : plans(account)) {
			lines.addAll(children(plan.path("lines")));
		}
		return lines;
	}

	static ObjectNode line(ObjectNode account, String mdn) {
		for (ObjectNode plan : plans(account)) {
			ObjectNode line = find(plan.path("lines"), "mdn", mdn);
			if (line != null) {
				return line;
			}
		}
		return null;
	}

	static ObjectNode planOf(ObjectNode account, String mdn) {
		for (ObjectNode plan : plans(account)) {
			if (find(plan.path("lines"), "mdn", mdn) != null) {
				return plan;
			}
		}
		return null;
	}

	ObjectNode dataFeature(String code) {
		return find(root.path("data-features"), "code", code);
	}

	static ObjectNode find(JsonNode list, String key, String value) {
		for (ObjectNode item : children(list)) {
			if (item.path(key).asText().equals(value)) {
				return item;
			}
		}
		return null;
	}

	static List<ObjectNode> children(JsonNode list) {
		List<ObjectNode> items = new ArrayList<>();
		list.forEach(item -> items.add((ObjectNode) item));
		return items;
	}

	static List<String> texts(JsonNode list) {
		List<String> texts = new ArrayList<>();
		list.forEach(item -> texts.add(item.asText()));
		return texts;
	}

	/**
	 * An amount of the data file (absent = 0), scale 2.
	 */
	static BigDecimal money(JsonNode value) {
		BigDecimal amount = value.isNumber() ? value.decimalValue() : new BigDecimal(value.asText("0"));
		return amount.setScale(2, RoundingMode.HALF_UP);
	}

	static BigDecimal money(BigDecimal value) {
		return (value == null ? BigDecimal.ZERO : value).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * The password hash of MyCloudApi.md5Base64: Base64 (no wrap) of the MD5 of the UTF-8 text.
	 */
	static String md5Base64(String password) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			return Base64.getEncoder().encodeToString(md5.digest(password.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static String date(Calendar day) {
		return ApiUtility.format(day, ApiUtility.MOBILE_DATE_FORMAT.get());
	}

	static String dateTime(Calendar time) {
		return ApiUtility.format(time, ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
	}

	static Calendar parseDate(String text) {
		return ApiUtility.parse(text, ApiUtility.MOBILE_DATE_FORMAT.get());
	}

	static Calendar parseDateTime(String text) {
		return ApiUtility.parse(text, ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT.get());
	}

	static Calendar today() {
		Calendar day = Calendar.getInstance();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		return day;
	}

	static Calendar plusDays(Calendar day, int days) {
		Calendar result = (Calendar) day.clone();
		result.add(Calendar.DAY_OF_MONTH, days);
		return result;
	}

	/**
	 * The end of the account's current bill cycle: the next cycle day, today or later.
	 */
	static Calendar cycleEnd(ObjectNode account) {
		Calendar end = today();
		int cycleDay = account.path("cycle-day").asInt(1);
		if (end.get(Calendar.DAY_OF_MONTH) > cycleDay) {
			end.add(Calendar.MONTH, 1);
		}
		end.set(Calendar.DAY_OF_MONTH, Math.min(cycleDay, end.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return end;
	}

	/**
	 * The date of the account's bill number index (0 = the latest): one cycle end per month back.
	 */
	static Calendar billDate(ObjectNode account, int index) {
		Calendar date = cycleEnd(account);
		date.add(Calendar.MONTH, -(index + 1));
		return date;
	}

	static Calendar dueDate(Calendar billDate) {
		return plusDays(billDate, 21);
	}
}
