/*
 * A separate request type for the check call, with exactly VvmRequest's fields.
 */
package com.calnoto.mycloud.client.mobile.vvm.action;

public class CheckVvmRequest extends VvmRequest {

}
