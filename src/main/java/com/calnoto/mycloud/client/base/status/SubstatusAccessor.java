package com.calnoto.mycloud.client.base.status;

/**
 * A response with an action-specific status beside its overall ResponseStatus.
 */
public interface SubstatusAccessor {

	String getSubstatusName();

	/**
	 * Checked apart from the overall ResponseStatus, which it does not replace.
	 */
	boolean isSubstatusSuccess();
}
