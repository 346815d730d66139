package com.calnoto.mycloud.client.mobile.action;

import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * The response for an account settings action.
 */
public class AccountSettingsResponse extends ActionResponse {
    /**
     * Same two flags as AccountSettingsRequest. Null stays distinct from false.
     */
    private Boolean freezeAccountOwnerCreationFlag;
    private Boolean freezeWirelessUserCreationFlag;

    /**
     * The enable or disable value for account owner creation.
     *
     * @return The enable or disable value for account owner creation.
     */
    public Boolean getFreezeAccountOwnerCreationFlag() {
        return freezeAccountOwnerCreationFlag;
    }

    /**
     * The enable or disable value for wireless user creation.
     *
     * @return The enable or disable value for wireless user creation.
     */
    public Boolean getFreezeWirelessUserCreationFlag() {
        return freezeWirelessUserCreationFlag;
    }

    /**
     * Whether or not freeze account owner creation is true.
     *
     * @return Whether or not freeze account owner creation is true.
     * @see #getFreezeAccountOwnerCreationFlag()
     */
    public boolean isFreezeAccountOwnerCreation() {
        // Null collapses to false. Use the getter to tell unset from false.
        return getFreezeAccountOwnerCreationFlag() != null && getFreezeAccountOwnerCreationFlag();
    }

    /**
     * Whether or not freeze wireless user creation is true.
     *
     * @return Whether or not freeze wireless user creation is true.
     * @see #getFreezeWirelessUserCreationFlag()
     */
    public boolean isFreezeWirelessUserCreation() {
        // Null collapses to false. Use the getter to tell unset from false.
        return getFreezeWirelessUserCreationFlag() != null && getFreezeWirelessUserCreationFlag();
    }

    /**
     * @see #getFreezeAccountOwnerCreationFlag()
     */
    public void setFreezeAccountOwnerCreationFlag(Boolean freezeAccountOwnerCreationFlag) {
        this.freezeAccountOwnerCreationFlag = freezeAccountOwnerCreationFlag;
    }

    /**
     * @see #getFreezeWirelessUserCreationFlag()
     */
    public void setFreezeWirelessUserCreationFlag(Boolean freezeWirelessUserCreationFlag) {
        this.freezeWirelessUserCreationFlag = freezeWirelessUserCreationFlag;
    }

    @Override
    public String toString() {
        // Raw flags are printed, so unset values show as null.
        return super.toString() +
                ", freeze account owner creation: " + getFreezeAccountOwnerCreationFlag() +
                ", freeze wireless user creation: " + getFreezeWirelessUserCreationFlag();
    }
}
