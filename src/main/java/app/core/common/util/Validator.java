package app.core.common.util;

/**
 * Input checks shared by the forms.
 */
public final class Validator {
    private Validator() {
    }

    /**
     * Accepts an address with an '@' followed somewhere later by a '.', as the other email forms
     * of the app do.
     */
    public static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        }
        int atSign = email.indexOf('@');
        return atSign > -1 && email.lastIndexOf('.') > atSign;
    }
}
