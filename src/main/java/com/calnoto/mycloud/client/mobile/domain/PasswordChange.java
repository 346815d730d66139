/*
 * Carries the current, new and confirming passwords exactly as they were set. The annotations on
 * the getters set the JSON keys current-pass, new-pass and confirm-pass, so renaming a Java
 * property leaves its key unchanged. A value left unset stays null.
 */
package com.calnoto.mycloud.client.mobile.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A change of login password; unwrapped into the device registration request.
 */
public class PasswordChange {

    // Private Data
    private String confirmPassword;
    private String currentPassword;
    private String newPassword;

    // Public Methods
    @JsonProperty("confirm-pass")
    public String getConfirmPassword() {
        return confirmPassword;
    }

    @JsonProperty("current-pass")
    public String getCurrentPassword() {
        return currentPassword;
    }

    @JsonProperty("new-pass")
    public String getNewPassword() {
        return newPassword;
    }

    public void setConfirmPassword(final String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCurrentPassword(final String currentPassword) {
        this.currentPassword = currentPassword;
    }

    public void setNewPassword(final String newPassword) {
        this.newPassword = newPassword;
    }
}
