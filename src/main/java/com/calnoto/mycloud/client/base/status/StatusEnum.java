package com.calnoto.mycloud.client.base.status;

/**
 * A status carried on the wire as its numeric code.
 */
public interface StatusEnum {

	/**
	 * The code, not the constant's name, goes on the wire.
	 */
	Long getCode();

	String getDescription();
}
