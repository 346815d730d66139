package app.payment;

import com.calnoto.mycloud.client.mobile.domain.CreditCardType;

// Case indices for switching over card types
public final class CardTypeMap {
    /**
     * Maps card type ordinals to case numbers 1 to 4; any other type stays 0, which matches no
     * case.
     */
    public static final int[] $SwitchMap$com$calnoto$mycloud$client$mobile$domain$CreditCardType = new int[CreditCardType.values().length];

    static {
        $SwitchMap$com$calnoto$mycloud$client$mobile$domain$CreditCardType[CreditCardType.DISCOVER.ordinal()] = 1;
        $SwitchMap$com$calnoto$mycloud$client$mobile$domain$CreditCardType[CreditCardType.VISA.ordinal()] = 2;
        $SwitchMap$com$calnoto$mycloud$client$mobile$domain$CreditCardType[CreditCardType.MASTERCARD.ordinal()] = 3;
        $SwitchMap$com$calnoto$mycloud$client$mobile$domain$CreditCardType[CreditCardType.AMEX.ordinal()] = 4;
    }
}
