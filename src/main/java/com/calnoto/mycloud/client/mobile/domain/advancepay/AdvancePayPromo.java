package com.calnoto.mycloud.client.mobile.domain.advancepay;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A promotion on an Advance Pay line, shown by its name.
 */
public class AdvancePayPromo
{
	private String name;

	/**
	 * A bare annotation keeps the bean name, "name", as the JSON key.
	 */
	@JsonProperty
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
