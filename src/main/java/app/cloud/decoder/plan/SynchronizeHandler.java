/*
 * Applies a synchronize response to the weakly held data store. Login type, URLs and permissions
 * are set from the response, and then the store's errors are cleared up to the ErrorInfo given at
 * construction. If the store is gone or the response is of another type, nothing changes, and no
 * errors are cleared either.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.ErrorInfo;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.SynchronizeResponse;

import java.lang.ref.WeakReference;

public final class SynchronizeHandler extends BaseResponseAction {
    private final WeakReference<DataStore> storage;
    private final ErrorInfo profile;

    @Override
    protected void onResponse(ActionResponse response) {
        // The store is read once, so the whole update goes to a single instance.
        DataStore store = storage.get();
        if (store != null && (response instanceof SynchronizeResponse)) {
            SynchronizeResponse synchronizeResponse = (SynchronizeResponse) response;
            // The three setters run before the error clearing, so an exception in any of them
            // leaves the errors uncleared.
            store.setLoginType(synchronizeResponse.getLoginType());
            store.setUrls(synchronizeResponse.getUrls());
            store.setPermissions(synchronizeResponse.getPermissions());
            // The error info comes from the constructor, not the response: the errors it covers
            // were uploaded with this sync, so they are cleared; a null clears nothing.
            ErrorInfo errorInfo = profile;
            if (errorInfo != null) {
                store.clearErrorsUpTo(errorInfo);
            }
        }
    }

    public SynchronizeHandler(WeakReference<ActionListener> listenerRef, WeakReference<DataStore> storageRef, ErrorInfo profile) {
        super(listenerRef);
        this.storage = storageRef;
        this.profile = profile;
    }
}
