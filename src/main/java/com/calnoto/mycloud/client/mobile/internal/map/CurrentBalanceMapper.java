package com.calnoto.mycloud.client.mobile.internal.map;

import com.calnoto.mycloud.client.base.util.ApiUtility;
import com.calnoto.mycloud.client.mobile.action.CurrentBalanceResponse;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;
import com.calnoto.mycloud.client.mobile.domain.CustomerId;

import java.util.Map;

/**
 * Reads the balance fields from the top level of the response map itself, not from a nested entry.
 */
public class CurrentBalanceMapper extends MobileMapper<MobileRequest, CurrentBalanceResponse>
{
    protected static final String RESPONSE_ACCOUNT_BALANCE_KEY = "account-balance";
    protected static final String RESPONSE_ADJUSTMENTS_KEY = "adjustments";
    protected static final String RESPONSE_ALLOW_PAYMENT_KEY = "allow-payment";
    protected static final String RESPONSE_CURRENT_AMOUNT_DUE_KEY = "current-amount-due";
    protected static final String RESPONSE_DUE_DATE_KEY = "due-date";
    protected static final String RESPONSE_OVERPAY_LIMIT_KEY = "overpay-limit";
    protected static final String RESPONSE_PAST_DUE_AMOUNT_KEY = "past-due-amount";
    protected static final String RESPONSE_PAYMENTS_KEY = "payments";

    @Override
    public CurrentBalanceResponse createResponse()
    {
        return new CurrentBalanceResponse();
    }

    @Override
    public CurrentBalanceResponse demap(final CurrentBalanceResponse response, final Map responseMap)
    {
        // Demap Common Fields
        super.demap(response, responseMap);

        // Demap Account Balance from the response map itself
        response.setBalance(
            demapBalance(
                new AccountBalance(),
                responseMap));

        // Finished
        return response;
    }

    /**
     * Passing a null balance returns null without reading the map. Amounts are read with a scale
     * argument of 2, so for example an overpay limit and the balance use the same decimal
     * precision.
     */
    protected AccountBalance demapBalance(final AccountBalance balance, Map balanceMap)
    {
        // Fill Account Balance if not null
        if (balance != null)
        {
            // Demap Customer Id
            balance.setCustomerId(MobileMapHelper.demapCustomerId(new CustomerId(), balanceMap));

            // Demap Due Date
            balance.setDueDate(ApiUtility.parse(
                ApiUtility.getValue(String.class, RESPONSE_DUE_DATE_KEY, balanceMap),
                ApiUtility.MOBILE_DATE_FORMAT.get()));

            // Demap Allow Payment flag
            balance.setAllowPayment(ApiUtility.getValue(Boolean.class, RESPONSE_ALLOW_PAYMENT_KEY, balanceMap));

            // Demap Overpay Limit field
            balance.setOverpayLimit(ApiUtility.getBigDecimalValue(RESPONSE_OVERPAY_LIMIT_KEY, balanceMap, 2));

            // Demap Current Amount Due field
            balance.setCurrentAmountDue(ApiUtility.getBigDecimalValue(RESPONSE_CURRENT_AMOUNT_DUE_KEY, balanceMap, 2));

            // Demap Past Due Amount
            balance.setPastDueAmount(ApiUtility.getBigDecimalValue(RESPONSE_PAST_DUE_AMOUNT_KEY, balanceMap, 2));

            // Demap Payments field
            balance.setPayments(ApiUtility.getBigDecimalValue(RESPONSE_PAYMENTS_KEY, balanceMap, 2));

            // Demap Adjustments field
            balance.setAdjustments(ApiUtility.getBigDecimalValue(RESPONSE_ADJUSTMENTS_KEY, balanceMap, 2));

            // Demap Balance field
            balance.setBalance(ApiUtility.getBigDecimalValue(RESPONSE_ACCOUNT_BALANCE_KEY, balanceMap, 2));
        }

        // Return Account Balance
        return balance;
    }

    /**
     * Balance fields are written only on success, flat into the same map as the common fields,
     * mirroring how demap reads them.
     */
    @Override
    public Map map(final CurrentBalanceResponse response, final Map responseMap)
    {
        // Map Common Fields
        super.map(response, responseMap);

        // Map response Fields
        if (response.getResponseStatus().isSuccess())
            mapBalance(response.getBalance(), responseMap);

        // Finished
        return responseMap;
    }

    /**
     * A null balance leaves the map unchanged.
     */
    protected Map mapBalance(final AccountBalance balance, Map balanceMap)
    {
        // Fill Account Balance if not null
        if (balance != null)
        {
            // Map Customer Id
            MobileMapHelper.mapCustomerId(balance.getCustomerId(), balanceMap);

            // Map Due Date
            if (balance.getDueDate() != null)
                balanceMap.put(RESPONSE_DUE_DATE_KEY, balance.getDueDateAsString());

            // Map Allow Payment
            ApiUtility.put(RESPONSE_ALLOW_PAYMENT_KEY, balance.getAllowPayment(), balanceMap);

            // Map Overpay Limit
            ApiUtility.put(RESPONSE_OVERPAY_LIMIT_KEY, balance.getOverpayLimit(), balanceMap);

            // Map Current Amount Due
            ApiUtility.put(RESPONSE_CURRENT_AMOUNT_DUE_KEY, balance.getCurrentAmountDue(), balanceMap);

            // Map Past Due Amount
            ApiUtility.put(RESPONSE_PAST_DUE_AMOUNT_KEY, balance.getPastDueAmount(), balanceMap);

            // Map Payments
            ApiUtility.put(RESPONSE_PAYMENTS_KEY, balance.getPayments(), balanceMap);

            // Map Adjustments
            ApiUtility.put(RESPONSE_ADJUSTMENTS_KEY, balance.getAdjustments(), balanceMap);

            // Map Balance
            ApiUtility.put(RESPONSE_ACCOUNT_BALANCE_KEY, balance.getBalance(), balanceMap);
        }

        // Finished
        return balanceMap;
    }
}
