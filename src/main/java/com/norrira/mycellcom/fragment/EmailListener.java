/*
 * Callback that receives an address from EmailEntryFragment after it passes validation.
 */
package com.norrira.mycellcom.fragment;

public interface EmailListener {
    public void onEmailEntered(String email);
}
