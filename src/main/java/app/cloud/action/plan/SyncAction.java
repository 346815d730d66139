/*
 * Builds the sync request, which carries the device detail from the data store plus any errors to
 * report. The SynchronizeHandler gets the same store reference and error info for the reply.
 * Because the store is held weakly, the request's content depends on the store still being
 * reachable when createRequest runs.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.cloud.decoder.plan.SynchronizeHandler;

import com.norrira.mycellcom.datastore.DataStore;
import com.norrira.mycellcom.datastore.domain.ErrorInfo;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.SynchronizeRequest;

import java.lang.ref.WeakReference;

/**
 * Sync action
 * <p>
 * Get the account and plan information.
 */
public final class SyncAction extends MobileRequestAction {
    public SyncAction(final WeakReference<ActionListener> listenerRef,
                      final WeakReference<DataStore> storageRef_,
                      final ErrorInfo errorInfo_) {
        super(ACTION_NAME, new SynchronizeHandler(listenerRef, storageRef_, errorInfo_));
        storageRef = storageRef_;
        errorInfo = errorInfo_;
    }

    @Override
    protected MobileRequest createRequest() {
        final SynchronizeRequest request = new SynchronizeRequest();
        final DataStore storage = storageRef.get();

        // If the store has been collected, the action is marked disabled and the request is
        // returned without device detail or errors.
        if (storage == null) {
            setEnabled(false);
        } else {
            request.setDeviceDetail(storage.getDeviceDetail());
            // errorInfo and its error list may each be null, and in either case no errors are
            // added.
            if ((errorInfo != null) && (errorInfo.errors != null)) {
                request.getErrors().addAll(errorInfo.errors);
            }
        }

        return request;
    }

    private final WeakReference<DataStore> storageRef;
    private final ErrorInfo errorInfo;

    private static final String ACTION_NAME = "sync";
}
