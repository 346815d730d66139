package com.calnoto.mycloud.client.base.status;

import com.calnoto.mycloud.client.mobile.domain.DeviceDetail;

/**
 * A request that carries the details of the device it was sent from.
 */
public interface DeviceDetailAccessor {

	/**
	 * Lets any request type report its device details.
	 */
	DeviceDetail getDeviceDetail();
}
