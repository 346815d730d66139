/*
 * Builds an account-settings request that sets two freeze flags, one for account-owner creation
 * and one for wireless-user creation.
 */
package app.request.settings;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.AccountSettingsRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;

import java.lang.ref.WeakReference;

public final class SetAccountSettingsAction extends MobileRequestAction {
    private final boolean freezeAccountOwner;
    private final boolean freezeWirelessUser;

    public SetAccountSettingsAction(WeakReference<ActionListener> listenerRef, boolean freezeAccountOwner, boolean freezeWirelessUser) {
        // The handler is a plain BaseResponseAction, whose onResponse does nothing, so handling
        // the reply only records its name and notifies the listener.
        super("setAccountSettings", new BaseResponseAction(listenerRef));
        this.freezeAccountOwner = freezeAccountOwner;
        this.freezeWirelessUser = freezeWirelessUser;
    }

    @Override
    protected MobileRequest createRequest() {
        // A new request is built per call from the two flags fixed at construction.
        AccountSettingsRequest request = new AccountSettingsRequest();
        request.setFreezeAccountOwnerCreationFlag(this.freezeAccountOwner);
        request.setFreezeWirelessUserCreationFlag(this.freezeWirelessUser);
        return request;
    }
}
