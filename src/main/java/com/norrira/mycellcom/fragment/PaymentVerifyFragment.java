/*
 * Fills a payment confirmation screen from a PaymentDetails: bindPayment formats the amount once,
 * then reveals and fills either the card section or the bank account section, never both, while
 * getMdn supplies the layout resource for this screen.
 */
package com.norrira.mycellcom.fragment;

import android.view.View;
import android.widget.TextView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.PaymentDetails;
import com.calnoto.mycloud.client.mobile.domain.AchAccount;
import com.calnoto.mycloud.client.mobile.domain.CreditCard;
import com.calnoto.mycloud.client.mobile.domain.PaymentType;
import app.util.UsageCalc;

public class PaymentVerifyFragment extends BasePaymentFragment {
   
    /**
     * Shows the bank table and fills it; account and routing numbers go through UsageCalc.mask
     * with a count of 4 instead of being shown as stored.
     */
    private void bindAchPayment(AchAccount accountDetails, String chargeAmount, View root) {
    	
    	root.findViewById(R.id.bankTableLayout).setVisibility(View.VISIBLE);
    	((TextView)root.findViewById(R.id.bankPaymentAmountTextView)).setText(chargeAmount);	
        ((TextView)root.findViewById(R.id.accountTypeTextView)).setText(getAchAccountTypeName(accountDetails.getAccountType()));
    	((TextView)root.findViewById(R.id.accountNumberTextView)).setText(UsageCalc.mask(accountDetails.getAccountNumber(), 4));
        ((TextView)root.findViewById(R.id.routingNumberTextView)).setText(UsageCalc.mask(accountDetails.getRoutingNumber(), 4));
    } 
    
    /**
     * Shows the card table and fills it; only the card number is masked, and the other card fields
     * are shown as their getters return them.
     */
    private void bindCreditPayment(CreditCard cardDetails, String chargeAmount, View root) {
    	
    	root.findViewById(R.id.creditCardTableLayout).setVisibility(View.VISIBLE);
    	((TextView)root.findViewById(R.id.creditPaymentAmountTextView)).setText(chargeAmount);

        ((TextView)root.findViewById(R.id.cardTypeTextView)).setText(getCreditCardTypeName(cardDetails.getCardType()));
        ((TextView)root.findViewById(R.id.cardNameTextView)).setText(cardDetails.getCardName());
    	((TextView)root.findViewById(R.id.cardNumberTextView)).setText(UsageCalc.mask(cardDetails.getCardNumber(), 4));
        ((TextView)root.findViewById(R.id.expirationDateTextView)).setText(cardDetails.getExpirationMonth() + "/" + cardDetails.getExpirationYear());
        ((TextView)root.findViewById(R.id.securityCodeTextView)).setText(cardDetails.getSecurityCode());
        ((TextView)root.findViewById(R.id.zipCodeTextView)).setText(cardDetails.getZip());
    } 
    
    @Override
    protected int getMdn() {
    	return R.layout.fragment_payment_verify;
    }
    
    @Override
    protected void bindPayment(View root, PaymentDetails details) {
    	
        String chargeAmount = UsageCalc.formatAmount(details.amount);
        
    	// Any payment type other than CREDIT, null included, takes the bank branch, which then
    	// reads details.achAccount.
    	if(details.paymentType == PaymentType.CREDIT)
    		bindCreditPayment(details.creditCard, chargeAmount, root);
        else      
        	bindAchPayment(details.achAccount, chargeAmount, root); 
    } 
    
}
