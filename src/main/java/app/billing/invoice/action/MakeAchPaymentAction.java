/*
 * Builds an ACH account payment for one order. The constructor fixes the order ID and the
 * AccountPaymentAction that handles the reply. Call setPaymentInfo, and optionally
 * setPaymentBundle and setSignerName, before the request is built, because createRequest reads
 * those fields as they stand then. It fills an AccountPaymentRequest with the ACH account and
 * order ID, plus one prepayment for each flex payment in the bundle.
 */
package app.billing.invoice.action;

import app.action.ActionListener;
import app.action.account.AccountPaymentAction;

import com.norrira.mycellcom.datastore.domain.FlexPayment;
import com.norrira.mycellcom.datastore.domain.FlexPaymentBundle;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.mobile.action.AccountPaymentRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.FlexPrepayment;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;

import java.lang.ref.WeakReference;

/**
 * ACH payment action
 */
public final class MakeAchPaymentAction extends PaymentAction {
    public MakeAchPaymentAction(final WeakReference<ActionListener> ref, final long orderId) {
        super(ACTION_NAME, new AccountPaymentAction(ref), orderId);
    }

    @Override
    protected MobileRequest createRequest() {
        final AccountPaymentRequest request = new AccountPaymentRequest();

        request.setName("makePayment");
        request.setPaymentType(PaymentType.ACH);
        request.setAchAccount(achAccount);
        request.setOrderId(this.getOrderId());
        
        // Without a bundle no prepayments are added and the invoice amount is left unset.
        if (paymentBundle != null) {
        	for(FlexPayment payment : paymentBundle.getFlexPayments()) {
        		final FlexPrepayment prepayment = payment.toFlexPrepayment();
        		
        		// Every prepayment gets the same signer name, which is null if setSignerName was
        		// not called.
        		prepayment.setSignatureName(signerName);
        		
        		request.getFlexPrepayments().add(prepayment);
        	}

        	// The invoice amount is the bundle's surcharge.
        	request.setInvoiceAmount(paymentBundle.getSurcharge());
        }

        return request;
    }
    
    public final void setPaymentBundle(final FlexPaymentBundle paymentBundle) {
    	this.paymentBundle = paymentBundle;
    }

    public void setPaymentInfo(final PaymentDetails paymentInfo) {
        // Only the ACH account is taken from the details, and a null paymentInfo throws here.
        this.achAccount = paymentInfo.achAccount;
    }
    
    public final void setSignerName(final String value) {
    	signerName = value;
    }

    @Override
    public boolean requiresSignature() {
        return false;
    }

    private FlexPaymentBundle paymentBundle;
    private AchAccount achAccount;
    private String signerName;

    private static final String ACTION_NAME = "makeAccountPayments";
}
