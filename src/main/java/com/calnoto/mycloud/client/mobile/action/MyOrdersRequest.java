package com.calnoto.mycloud.client.mobile.action;

/**
 * Request with no special fields.
 */
public class MyOrdersRequest extends MobileRequest {
}
