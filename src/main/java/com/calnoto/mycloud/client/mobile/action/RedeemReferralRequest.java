/*
 * Carries the three values sent to redeem a referral: a purchase location, a referree person and a
 * token. Each is held in a field and exposed through a Jackson-annotated getter with a plain
 * setter.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.mobile.domain.Person;

/**
 * <p>
 * Provides the required parameters to redeem a referral.
 * </p>
 */
public class RedeemReferralRequest extends MobileRequest
{
	private String purchaseLocation;
	private Person referree;
	private String token;
	
	@JsonProperty("purchase-loc")
	public String getPurchaseLocation( )
	{
		return purchaseLocation;
	}

	/**
	 * No name is given here, so Jackson derives the JSON key from the getter name.
	 */
	@JsonProperty
	public Person getReferree( )
	{
		return referree;
	}

	@JsonProperty
	public String getToken( )
	{
		return token;
	}

	public void setPurchaseLocation( String v )
	{
		purchaseLocation = v;
	}
	
	public void setReferree( Person v )
	{
		referree = v;
	}

	public void setToken( String v )
	{
		token = v;
	}
}
