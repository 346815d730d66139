/*
 * Reports an error response's transaction status through the SubstatusAccessor contract. The
 * detail object is held whole, and its status is read for the substatus name and the success test.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonUnwrapped;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.base.status.SubstatusDetail;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

/**
 * <p>
 * Provides the user information associated with an error response.
 * </p>
 */
public class UserResponse
     extends ActionResponse
  implements SubstatusAccessor
{
	/**
	 * Starts null and has no default, so each reader below checks it before reaching its status.
	 */
	private SubstatusDetail<TransactionStatus> transactionStatusDetail;

	@JsonIgnore
	@Override
	public String getSubstatusName( )
	{
	    // Returns null when either the detail or its status is missing; both checks are needed
	    // because either one can be null.
	    return (getTransactionStatusDetail( ) == null) || (getTransactionStatusDetail( ).getStatus( ) == null)?
	    		null : getTransactionStatusDetail( ).getStatus( ).toString( );
	}

	@JsonUnwrapped
	public SubstatusDetail<TransactionStatus> getTransactionStatusDetail( )
	{
		return transactionStatusDetail;
	}

	@JsonIgnore
	@Override
	public boolean isSubstatusSuccess( )
	{
	    // Each null check guards the next call, so a missing detail or status yields false instead
	    // of an exception.
	    return (getTransactionStatusDetail( ) != null)
	    		&& (getTransactionStatusDetail( ).getStatus( ) != null)
	    		&& getTransactionStatusDetail( ).getStatus( ).isAccepted( );
	}

	public void setTransactionStatusDetail( SubstatusDetail<TransactionStatus> v )
	{
		transactionStatusDetail = v;
	}
}
