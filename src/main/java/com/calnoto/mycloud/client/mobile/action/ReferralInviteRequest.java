package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * <p>
 * Provides the required parameters to prepare a referral invitation.
 * </p>
 */
public class ReferralInviteRequest extends MobileRequest
{
	/**
	 * Serialized as "to-email" alongside a plain "token" property.
	 */
	private String toEmail;
	private String token;
	
	@JsonProperty("to-email")
	public String getToEmail( )
	{
		return toEmail;
	}

	@JsonProperty
	public String getToken( )
	{
		return token;
	}

	public void setToEmail( String v )
	{
		toEmail = v;
	}

	public void setToken( String v )
	{
		token = v;
	}
}
