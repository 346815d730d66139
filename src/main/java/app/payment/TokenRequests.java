/*
 * Holds the fixed request name that PaymentHandler matches to recognize token request outcomes.
 */
package app.payment;

public final class TokenRequests {

    private static final String tokenRequestName;


   public static final String getTokenRequestName() {
      return tokenRequestName;
   }

   static {
      tokenRequestName = "SHIFT_FOUR_TOKEN_REQUEST";
   }
}
