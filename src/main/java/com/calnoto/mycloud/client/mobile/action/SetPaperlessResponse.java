/*
 * Holds the outcome of a paperless setting change, namely a transaction status and an error
 * message. Both are filled through setters. The status is exposed through the SubstatusAccessor
 * methods, so callers can test success without knowing its type.
 */
package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

/**
 * Set Paperless response.
 */
public class SetPaperlessResponse extends ActionResponse implements SubstatusAccessor {
	private String errorMessage;
	private TransactionStatus transactionStatus;
	
    public String getErrorMessage( ) {
		return errorMessage;
	}
    
    @Override
    public String getSubstatusName( )
    {
        // Returns null when no status was set, and otherwise the status's own string form.
        return (getTransactionStatus() == null) ? null : getTransactionStatus().toString();
    }
	
	public TransactionStatus getTransactionStatus( ) {
		return transactionStatus;
	}
	
	@Override
	public boolean isSubstatusSuccess( )
	{
	    // Success needs a status that is present and accepted, so a missing status counts as
	    // failure instead of throwing.
	    return (getTransactionStatus() != null) && getTransactionStatus().isAccepted();
	}
	
	public void setErrorMessage( String v ) {
		errorMessage = v;
	}
	
	public void setTransactionStatus( TransactionStatus v ) {
		transactionStatus = v;
	}
	
    @Override
    public String toString( )
    {
        // Appends status and message to the base text, and null values print as "null".
        return super.toString( ) +
                ", transaction status: " +
                getTransactionStatus( ) +
                ", error message: " +
                getErrorMessage( );
    }

}
