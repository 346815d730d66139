package com.calnoto.mycloud.client.base.status;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.LinkedList;
import java.util.List;

/**
 * An action-specific status with the messages to show the user. When unwrapped into a response
 * its keys sit beside the response's own "status", so they are named apart from it.
 */
public class SubstatusDetail<T> {

	private T status;
	/**
	 * Final and without a setter; Jackson fills it through the getter.
	 */
	private final List<String> userMessages = new LinkedList<String>();

	/**
	 * Named "substatus" so it does not clash with the response's own "status" key when unwrapped.
	 */
	@JsonProperty( "substatus" )
	public T getStatus() {
		return status;
	}

	/**
	 * Never null. A response without messages gives an empty list.
	 */
	@JsonProperty( "user-messages" )
	public List<String> getUserMessages() {
		return userMessages;
	}

	public void setStatus(final T status) {
		this.status = status;
	}
}
