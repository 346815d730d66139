/*
 * Converts mobile domain objects to and from flat key-value maps. For each type there is a demap
 * method that fills an existing object from a map and a map method that writes the object's fields
 * into a map the caller supplies. Each pair reads and writes the same key constants, so mapping an
 * object and then demapping it restores the fields they cover. The helpers compose: customer plans
 * reuse the customer id helpers on the same flat map instead of nesting a submap. Every method
 * leaves its other argument untouched when the domain object is null.
 */
package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.AchAccountType;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.CreditCardType;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;
import com.calnoto.mycloud.client.mobile.domain.CustomerPlan;
import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;
import com.calnoto.mycloud.client.mobile.domain.DigitalUnit;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.util.Map;

import static com.calnoto.mycloud.client.base.util.ApiUtility.MOBILE_DATETIME_TIMEZONE_FORMAT;
import static com.calnoto.mycloud.client.base.util.ApiUtility.getEnumValue;
import static com.calnoto.mycloud.client.base.util.ApiUtility.getValue;
import static com.calnoto.mycloud.client.base.util.ApiUtility.parse;
import static com.calnoto.mycloud.client.base.util.ApiUtility.put;

/**
 * Contains helper methods for mapping mobile request/response values.
 */
public final class MobileMapHelper {
    /**
     * Key names shared by each map/demap pair below, so changing one changes the wire name in both
     * directions. These payment keys are read by demapAchAccount and demapCreditCard and written
     * by their map counterparts.
     */
    protected static final String ACH_ACCOUNT_NUMBER_KEY = "ach-account";
    protected static final String ACH_ACCOUNT_TYPE_KEY = "ach-account-type";
    protected static final String ACH_ROUTING_NUMBER_KEY = "routing-number";
    protected static final String APP_NAME_KEY = "app-name";
    protected static final String APP_VERSION_CODE_KEY = "app-ver-code";
    protected static final String BLOCK_DATE_KEY = "block-date";
    protected static final String BLOCK_TYPE_KEY = "block-type";
    protected static final String BLOCKED_KEY = "blocked";
    protected static final String CREDIT_CARD_EXPIRES_MONTH_KEY = "expires-month";
    protected static final String CREDIT_CARD_EXPIRES_YEAR_KEY = "expires-year";
    protected static final String CREDIT_CARD_NAME_KEY = "card-name";
    protected static final String CREDIT_CARD_NUMBER_KEY = "card-number";
    protected static final String CREDIT_CARD_PHONE_NUMBER_KEY = "phone-number";
    protected static final String CREDIT_CARD_SECURITY_KEY = "card-security";
    protected static final String CREDIT_CARD_TYPE_KEY = "card-type";
    protected static final String CREDIT_CARD_ZIP_KEY = "card-zip";

    /**
     * MDN_KEY is shared by service ids, usage blocks and usage limits, so all three read and write
     * the line number under the same name.
     */
    protected static final String CUSTOMER_LOCATION_KEY = "cust-loc";
    protected static final String CUSTOMER_NUMBER_KEY = "cust-number";
    protected static final String ENABLED_KEY = "enabled";
    protected static final String LIMIT_KEY = "limit";
    protected static final String LIMIT_UNIT_KEY = "limit-unit";
    protected static final String LOSI_ID_KEY = "losi-id";
    protected static final String MDN_KEY = "mdn";
    protected static final String MODEL_KEY = "model";
    protected static final String NOTIFY_ONLY_KEY = "notify-only";
    protected static final String OEM_KEY = "oem";
    protected static final String OS_NAME_KEY = "os-name";
    protected static final String OS_VERSION_KEY = "os-ver";

    /**
     * SERVICE_SEQ_NUM_KEY and SERVICE_TYPE_KEY are also shared: the first by service ids and usage
     * limits, the second by usage blocks and usage limits.
     */
    protected static final String PLAN_NUMBER_KEY = "plan-number";
    protected static final String SERVICE_SEQ_NUM_KEY = "service-seq-num";
    protected static final String SERVICE_TYPE_KEY = "service-type";
    protected static final String UNBLOCK_DATE_KEY = "unblock-date";

    /**
     * Ensure static helper methods are only used.
     */
    private MobileMapHelper() {}

    /**
     * Fills an ACH account from the map and returns the same instance. A null instance is returned
     * as is, without reading the map. The account type comes through getEnumValue, the counterpart
     * of the toString text that mapAchAccount writes.
     */
    public static AchAccount demapAchAccount(final AchAccount instance, final Map map) {
        if(instance != null) {
            instance.setAccountType(getEnumValue(AchAccountType.class, ACH_ACCOUNT_TYPE_KEY, map));
            instance.setAccountNumber(getValue(String.class, ACH_ACCOUNT_NUMBER_KEY, map));
            instance.setRoutingNumber(getValue(String.class, ACH_ROUTING_NUMBER_KEY, map));
        }
        return instance;
    }

    /**
     * Fills a credit card from the map. Expiration month and year are requested from the map as
     * Long and narrowed with intValue, which keeps the low 32 bits; for example, 12L becomes 12.
     */
    public static CreditCard demapCreditCard(final CreditCard instance, final Map map) {
        if(instance != null) {
            instance.setCardType(getEnumValue(CreditCardType.class, CREDIT_CARD_TYPE_KEY, map));
            instance.setCardNumber(getValue(String.class, CREDIT_CARD_NUMBER_KEY, map));
            instance.setCardName(getValue(String.class, CREDIT_CARD_NAME_KEY, map));
            final Long expirationMonth = getValue(Long.class, CREDIT_CARD_EXPIRES_MONTH_KEY, map);
            // The setter is skipped when no value comes back, so an absent month or year leaves
            // the card's current value in place.
            if(expirationMonth != null) {
                instance.setExpirationMonth(expirationMonth.intValue());
            }
            final Long expirationYear = getValue(Long.class, CREDIT_CARD_EXPIRES_YEAR_KEY, map);
            if(expirationYear != null) {
                instance.setExpirationYear(expirationYear.intValue());
            }
            instance.setSecurityCode(getValue(String.class, CREDIT_CARD_SECURITY_KEY, map));
            instance.setPhoneNumber(getValue(String.class, CREDIT_CARD_PHONE_NUMBER_KEY, map));
            instance.setZip(getValue(String.class, CREDIT_CARD_ZIP_KEY, map));
        }
        return instance;
    }
    /**
     * Fills a customer id from a map whose values are strings, so the customer number arrives as
     * text and is converted here. mapCustomerId writes it back with toString.
     */
    public static CustomerId demapCustomerId(final CustomerId instance, final Map<String, String> map) {
        if(instance != null) {
            instance.setLocation(getValue(String.class, CUSTOMER_LOCATION_KEY, map));
            final String customerNumber = getValue(String.class, CUSTOMER_NUMBER_KEY, map);
            // new Long parses decimal text: for example, "12345" gives 12345L. Non-numeric text
            // throws NumberFormatException out of this method.
            if(customerNumber != null) {
                instance.setCustomerNumber(new Long(customerNumber));
            }
        }
        return instance;
    }
    /**
     * Always replaces the plan's customer id with a fresh one read from the same flat map, so the
     * customer keys sit beside plan-number instead of in a nested map.
     */
    public static CustomerPlan demapCustomerPlan(final CustomerPlan instance, final Map<String, String> map) {
        if(instance != null) {
            instance.setCustomerId(demapCustomerId(new CustomerId(), map));
            instance.setPlanNumber(getValue(String.class, PLAN_NUMBER_KEY, map));
        }
        return instance;
    }
    public static DeviceDetail demapDeviceDetail(final DeviceDetail instance, final Map<String, Object> map) {
        if(instance != null) {
            instance.setOem(getValue(String.class, OEM_KEY, map));
            instance.setModel(getValue(String.class, MODEL_KEY, map));
            instance.setOsName(getValue(String.class, OS_NAME_KEY, map));
            instance.setOsVersion(getValue(String.class, OS_VERSION_KEY, map));
            instance.setAppName(getValue(String.class, APP_NAME_KEY, map));
            instance.setAppVersionCode(getValue(String.class, APP_VERSION_CODE_KEY, map));
        }
        return instance;
    }
    /**
     * Fills a service id. Unlike the other demap methods, it keeps an MDN that is already set and
     * reads mdn from the map only when the instance has none. The sequence number and losi id are
     * overwritten on every call.
     */
    public static ServiceId demapServiceId(final ServiceId instance, final Map<String, Object> map) {
        if(instance != null) {
            if(instance.getMdn() == null) {
                instance.setMdn(getValue(String.class, MDN_KEY, map));
            }
            instance.setServiceSeqNum(getValue(Long.class, SERVICE_SEQ_NUM_KEY, map));
            instance.setLosiId(getValue(Long.class, LOSI_ID_KEY, map));
        }
        return instance;
    }
    /**
     * Fills a usage block, turning the two date strings into dates with the mobile
     * date-time-with-zone format.
     */
    public static UsageBlock demapUsageBlock(final UsageBlock instance, final Map<String, Object> map) {
        if(instance != null) {
            instance.setMdn(getValue(String.class, MDN_KEY, map));
            instance.setServiceType(getValue(String.class, SERVICE_TYPE_KEY, map));
            instance.setBlockType(getValue(String.class, BLOCK_TYPE_KEY, map));
            instance.setBlockedFlag(getValue(Boolean.class, BLOCKED_KEY, map));
            // Each parse call fetches its format from MOBILE_DATETIME_TIMEZONE_FORMAT at the
            // moment of the call instead of holding one in a field.
            instance.setBlockDate(parse(getValue(String.class, BLOCK_DATE_KEY, map), MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
            instance.setUnblockDate(parse(getValue(String.class, UNBLOCK_DATE_KEY, map), MOBILE_DATETIME_TIMEZONE_FORMAT.get()));
        }
        return instance;
    }
    /**
     * Fills a usage limit. The limit amount and its unit are separate keys, and the unit is read
     * as a DigitalUnit through getEnumValue.
     */
    public static UsageLimit demapUsageLimit(final UsageLimit instance, final Map<String, Object> map) {
        if(instance != null) {
            instance.setMdn(getValue(String.class, MDN_KEY, map));
            instance.setServiceSeqNum(getValue(Long.class, SERVICE_SEQ_NUM_KEY, map));
            instance.setServiceType(getValue(String.class, SERVICE_TYPE_KEY, map));
            instance.setEnabledFlag(getValue(Boolean.class, ENABLED_KEY, map));
            instance.setNotifyOnlyFlag(getValue(Boolean.class, NOTIFY_ONLY_KEY, map));
            instance.setLimit(getValue(Long.class, LIMIT_KEY, map));
            instance.setLimitUnit(getEnumValue(DigitalUnit.class, LIMIT_UNIT_KEY, map));
        }
        return instance;
    }

    /**
     * Writes an ACH account into the given map and returns that same map, so calls can be chained.
     * The map must be non-null and writable whenever the account is non-null.
     */
    public static Map mapAchAccount(final AchAccount instance, final Map map) {
        if(instance != null) {
            // The enum is stored as its toString text only after a null check, because calling
            // toString on a null type would throw NullPointerException. The other fields go
            // through put.
            if(instance.getAccountType() != null) {
                map.put(ACH_ACCOUNT_TYPE_KEY, instance.getAccountType().toString());
            }
            put(ACH_ACCOUNT_NUMBER_KEY, instance.getAccountNumber(), map);
            put(ACH_ROUTING_NUMBER_KEY, instance.getRoutingNumber(), map);
        }
        return map;
    }

    /**
     * Writes a credit card. Expiration month and year are passed to put as the card returns them,
     * while demapCreditCard reads them back as Long.
     */
    public static Map mapCreditCard(final CreditCard instance, final Map map) {
        if(instance != null) {
            if(instance.getCardType() != null) {
                map.put(CREDIT_CARD_TYPE_KEY, instance.getCardType().toString());
            }
            put(CREDIT_CARD_NUMBER_KEY, instance.getCardNumber(), map);
            put(CREDIT_CARD_NAME_KEY, instance.getCardName(), map);
            put(CREDIT_CARD_EXPIRES_MONTH_KEY, instance.getExpirationMonth(), map);
            put(CREDIT_CARD_EXPIRES_YEAR_KEY, instance.getExpirationYear(), map);
            put(CREDIT_CARD_SECURITY_KEY, instance.getSecurityCode(), map);
            put(CREDIT_CARD_PHONE_NUMBER_KEY, instance.getPhoneNumber(), map);
            put(CREDIT_CARD_ZIP_KEY, instance.getZip(), map);
        }
        return map;
    }
    /**
     * Writes a customer id into a string-valued map, so the numeric customer number is stored as
     * its decimal text.
     */
    public static Map<String, String> mapCustomerId(final CustomerId instance, final Map<String, String> map) {
        if(instance != null) {
            put(CUSTOMER_LOCATION_KEY, instance.getLocation(), map);
            if(instance.getCustomerNumber() != null) {
                map.put(CUSTOMER_NUMBER_KEY, instance.getCustomerNumber().toString());
            }
        }
        return map;
    }
    /**
     * Flattens the customer id keys and the plan number into one map. A plan without a customer id
     * adds only plan-number, because mapCustomerId returns early on null.
     */
    public static Map<String, String> mapCustomerPlan(final CustomerPlan instance, final Map<String, String> map) {
        if(instance != null) {
            mapCustomerId(instance.getCustomerId(), map);
            put(PLAN_NUMBER_KEY, instance.getPlanNumber(), map);
        }
        return map;
    }
    /**
     * Writes each device detail field under its own key with put, mirroring demapDeviceDetail key
     * for key.
     */
    public static Map<String, Object> mapDeviceDetail(final DeviceDetail instance, final Map<String, Object> map) {
        if(instance != null) {
            put(OEM_KEY, instance.getOem(), map);
            put(MODEL_KEY, instance.getModel(), map);
            put(OS_NAME_KEY, instance.getOsName(), map);
            put(OS_VERSION_KEY, instance.getOsVersion(), map);
            put(APP_NAME_KEY, instance.getAppName(), map);
            put(APP_VERSION_CODE_KEY, instance.getAppVersionCode(), map);
        }
        return map;
    }
    /**
     * Writes a service id. The MDN precedence rule in demapServiceId does not apply here: the
     * current MDN is always passed to put.
     */
    public static Map<String, Object> mapServiceId(final ServiceId instance, final Map<String, Object> map) {
        if(instance != null) {
            put(MDN_KEY, instance.getMdn(), map);
            put(SERVICE_SEQ_NUM_KEY, instance.getServiceSeqNum(), map);
            put(LOSI_ID_KEY, instance.getLosiId(), map);
        }
        return map;
    }
    /**
     * Writes a usage block. Each date is written in the instance's own string form and only when
     * the date object is set, so a missing date never reaches getBlockDateAsString or
     * getUnblockDateAsString.
     */
    public static Map<String, Object> mapUsageBlock(final UsageBlock instance, final Map<String, Object> map) {
        if(instance != null) {
            put(MDN_KEY, instance.getMdn(), map);
            put(SERVICE_TYPE_KEY, instance.getServiceType(), map);
            put(BLOCK_TYPE_KEY, instance.getBlockType(), map);
            put(BLOCKED_KEY, instance.getBlockedFlag(), map);
            if(instance.getBlockDate() != null) {
                put(BLOCK_DATE_KEY, instance.getBlockDateAsString(), map);
            }
            if(instance.getUnblockDate() != null) {
                put(UNBLOCK_DATE_KEY, instance.getUnblockDateAsString(), map);
            }
        }
        return map;
    }
    /**
     * Writes a usage limit. The unit is stored as its toString text after a null check, mirroring
     * getEnumValue in demapUsageLimit.
     */
    public static Map<String, Object> mapUsageLimit(final UsageLimit instance, final Map<String, Object> map) {
        if(instance != null) {
            put(MDN_KEY, instance.getMdn(), map);
            put(SERVICE_SEQ_NUM_KEY, instance.getServiceSeqNum(), map);
            put(SERVICE_TYPE_KEY, instance.getServiceType(), map);
            put(ENABLED_KEY, instance.getEnabledFlag(), map);
            put(NOTIFY_ONLY_KEY, instance.getNotifyOnlyFlag(), map);
            put(LIMIT_KEY, instance.getLimit(), map);
            if(instance.getLimitUnit() != null) {
                map.put(LIMIT_UNIT_KEY, instance.getLimitUnit().toString());
            }
        }
        return map;
    }
}
