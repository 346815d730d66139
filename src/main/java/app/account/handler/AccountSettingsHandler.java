/*
 * Handles an account settings response by keeping its two creation-freeze flags, which callers
 * read back through the getters after the response arrives. Both fields stay null until a matching
 * response is handled.
 */
package app.account.handler;

import app.action.ActionListener;
import app.action.BaseResponseAction;

import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.AccountSettingsResponse;

import java.lang.ref.WeakReference;

public final class AccountSettingsHandler extends BaseResponseAction {
    /**
     * Boxed Boolean, so callers can tell "not yet received" (null) apart from an explicit false.
     */
    private Boolean freezeOwnerCreation;
    private Boolean freezeUserCreation;

    @Override
    protected void onResponse(ActionResponse response) {
        // Responses of any other type are ignored and leave the earlier flag values unchanged.
        if (response instanceof AccountSettingsResponse) {
            this.freezeOwnerCreation = ((AccountSettingsResponse) response).getFreezeAccountOwnerCreationFlag();
            this.freezeUserCreation = ((AccountSettingsResponse) response).getFreezeWirelessUserCreationFlag();
        }
    }

    public final Boolean getFreezeOwnerCreation() {
        return this.freezeOwnerCreation;
    }

    public final Boolean getFreezeUserCreation() {
        return this.freezeUserCreation;
    }

    public AccountSettingsHandler(WeakReference<ActionListener> listenerRef) {
        super(listenerRef);
    }
}
