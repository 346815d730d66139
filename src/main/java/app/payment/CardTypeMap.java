/*
 * Maps each CreditCardType ordinal to a case number, DISCOVER 1 through AMEX 4, for switching on
 * card type; any unlisted type keeps 0.
 */
package app.payment;

import com.calnoto.mycloud.client.mobile.domain.CreditCardType;

// Case indices for switching over card types
public final class CardTypeMap {
    public static final int[] CASE_BY_ORDINAL = new int[CreditCardType.values().length];

    static {
        CASE_BY_ORDINAL[CreditCardType.DISCOVER.ordinal()] = 1;
        CASE_BY_ORDINAL[CreditCardType.VISA.ordinal()] = 2;
        CASE_BY_ORDINAL[CreditCardType.MASTERCARD.ordinal()] = 3;
        CASE_BY_ORDINAL[CreditCardType.AMEX.ordinal()] = 4;
    }
}
