package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Response with no special fields.
 */
public class MyOrdersResponse extends ActionResponse {
}
