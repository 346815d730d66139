package com.calnoto.mycloud.client.mobile.action;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.SubstatusAccessor;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

/**
 * <p>
 * Provides the special case of a response message containing an error code.
 * </p>
 */
public class TransactionStatusResponse extends ActionResponse
                                      implements SubstatusAccessor
{
    /**
     * Subclasses such as SetAutoPayResponse inherit the "error-message" and "trans-status"
     * properties.
     */
    private String errorMessage;
    private TransactionStatus transactionStatus;
    
    /**
     * <p>
     * |String| If the transaction fails, the operation will set the error
     * message string.
     * </p>
     */
    @JsonProperty("error-message")
    public String getErrorMessage() {
        return errorMessage;
    }

    @JsonIgnore
    @Override
    public String getSubstatusName( )
    {
        // Null when no transaction status has been set.
        return (getTransactionStatus() == null) ? null : getTransactionStatus().toString( );
    }
    
    /**
     * <p>
     * |TransactionStatus| Indicates the transaction status.
     * </p>
     */
    @JsonProperty("trans-status")
    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
    
    @JsonIgnore
    @Override
    public boolean isSubstatusSuccess( )
    {
        // Success requires a non-null status that reports isAccepted().
        return (getTransactionStatus() != null) && getTransactionStatus().isAccepted( );
    }

    public void setErrorMessage(String v) {
        errorMessage = v;
    }

    public void setTransactionStatus(TransactionStatus v) {
        transactionStatus = v;
    }
}
