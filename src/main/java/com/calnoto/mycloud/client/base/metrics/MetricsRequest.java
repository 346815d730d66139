package com.calnoto.mycloud.client.base.metrics;

/**
 * A request that names the device and line it was sent from.
 */
public interface MetricsRequest {

	/**
	 * Lets any request type report the device and line it came from.
	 */
	String getDeviceId();

	String getMdn();
}
