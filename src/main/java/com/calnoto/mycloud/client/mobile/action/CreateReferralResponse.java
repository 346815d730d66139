package com.calnoto.mycloud.client.mobile.action;

/**
 * Response with no special fields beyond the transaction status.
 */
public class CreateReferralResponse extends TransactionStatusResponse {
}
