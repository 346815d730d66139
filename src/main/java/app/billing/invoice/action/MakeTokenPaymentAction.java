/*
 * Builds a card-token payment for one order, following the ACH variant step for step except for
 * the payment data. Call setPaymentInfo, setSignatureName and, optionally, setPaymentBundle and
 * setSignerName before createRequest runs. Unlike the ACH variant, it keeps the PaymentAction
 * default that a signature is required.
 */
package app.billing.invoice.action;

import app.action.ActionListener;
import app.action.account.AccountPaymentAction;

import com.norrira.mycellcom.datastore.domain.FlexPayment;
import com.norrira.mycellcom.datastore.domain.FlexPaymentBundle;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.mobile.action.AccountPaymentRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.CreditToken;
import com.calnoto.mycloud.client.mobile.domain.FlexPrepayment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;

import java.lang.ref.WeakReference;

/**
 * Credit card payment action
 */
public final class MakeTokenPaymentAction extends PaymentAction {
    public MakeTokenPaymentAction(final WeakReference<ActionListener> listenerRef, final long orderId) {
        super(ACTION_NAME, new AccountPaymentAction(listenerRef), orderId);
    }

    @Override
    protected MobileRequest createRequest() {
        final AccountPaymentRequest request = new AccountPaymentRequest();

        request.setName("makePayment");
        request.setPaymentType(PaymentType.TOKEN);

        // The token pairs the base class's signature name, from setSignatureName, with the card
        // name from setPaymentInfo. Both are null until those setters run.
        request.setCreditToken(new CreditToken(getSignatureName(), cardName));
        
        request.setOrderId(this.getOrderId());
        
        if (paymentBundle != null) {
        	for(FlexPayment payment : paymentBundle.getFlexPayments()) {
        		final FlexPrepayment prepayment = payment.toFlexPrepayment();
        		
        		// This uses signerName from setSignerName, a separate field from the signature
        		// name placed in the token.
        		prepayment.setSignatureName(signerName);
        		
        		request.getFlexPrepayments().add(prepayment);
        	}

        	// With a bundle, the invoice amount is its surcharge. Without one, no prepayments are
        	// added and the amount stays unset.
        	request.setInvoiceAmount(paymentBundle.getSurcharge());
        }

        return request;
    }
    

    public final void setPaymentBundle(final FlexPaymentBundle paymentBundle) {
    	this.paymentBundle = paymentBundle;
    }

    public void setPaymentInfo(final PaymentDetails paymentInfo) {
        // Only the card name is kept, and both paymentInfo and its creditCard must be non-null.
        cardName = paymentInfo.creditCard.getCardName();
    }
    
    public final void setSignerName(final String value) {
    	signerName = value;
    }
    
    private FlexPaymentBundle paymentBundle;
    private String cardName;
    private String signerName;

    private static final String ACTION_NAME = "makeAccountPayments";
}
