/*
 * Two renewal kinds, full service or data only, each with its own boolean test.
 */
package com.calnoto.mycloud.client.mobile.domain.advancepay;

public enum AdvancePayRenewType
{
	SERVICE,
	DATA_ONLY;
	
	public final boolean isDataOnly()
	{
		return equals(DATA_ONLY);
	}
	
	public final boolean isService()
	{
		return equals(SERVICE);
	}
}
