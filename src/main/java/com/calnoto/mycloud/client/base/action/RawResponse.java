package com.calnoto.mycloud.client.base.action;

/**
 * A response whose payload is kept as a single string.
 */
public class RawResponse extends ActionResponse {

	/**
	 * The whole payload as one string; nothing in this class parses it.
	 */
	private String response;

	public String getResponse() {
		return response;
	}

	public void setResponse(final String response) {
		this.response = response;
	}
}
