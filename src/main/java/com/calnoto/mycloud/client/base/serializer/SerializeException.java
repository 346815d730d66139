package com.calnoto.mycloud.client.base.serializer;

/**
 * JSON text could not be turned into an action, or an action into JSON text.
 */
public class SerializeException extends Exception {

	public SerializeException(final String message) {
		super(message);
	}

	/**
	 * Keeps the underlying parse or mapping failure as the cause.
	 */
	public SerializeException(final Throwable cause) {
		super(cause);
	}
}
