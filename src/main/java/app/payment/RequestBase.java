/*
 * Base for request builders. collectResults gets current credentials through refreshParams and
 * hands them, with a new empty LinkedList, to the subclass's populateResults, then returns that
 * list. refreshParams copies the DataStore's credentials when the store is still reachable and has
 * some; otherwise it keeps the previous ones.
 */
package app.payment;

import app.action.ActionListener;
import app.cloud.action.DeviceCredentials;
import app.cloud.action.MobileRequestAction;
import com.norrira.mycellcom.datastore.DataStore;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public abstract class RequestBase {
    /**
     * Last credentials seen. It starts as the placeholder DeviceCredentials built in the
     * constructor, so refreshParams has a value before the store supplies one.
     */
    private DeviceCredentials params;
    private final WeakReference<DataStore> storageRef;
    private final WeakReference<ActionListener> listenerRef;

    public final WeakReference<ActionListener> getListenerRef() {
        return this.listenerRef;
    }

    public final List<MobileRequestAction> collectResults( String requestName) {
        LinkedList<MobileRequestAction> results = new LinkedList<>();
        this.populateResults(requestName, this.refreshParams(), results);
        return results;
    }

    /**
     * Subclasses add their actions for requestName to results, and collectResults then returns
     * that list.
     */
    public abstract void populateResults( String requestName, DeviceCredentials params,  List<MobileRequestAction> results);

    public final DeviceCredentials refreshParams() {
        if (this.storageRef.get() != null) {
            DataStore store = this.storageRef.get();
            if (store.getDeviceCredentials() != null) {
                store = this.storageRef.get();
                DeviceCredentials current = store.getDeviceCredentials();
                this.params = current;
            }
        }

        DeviceCredentials result = this.params;
        return result;
    }

    public final WeakReference<DataStore> getStorageRef() {
        return this.storageRef;
    }

    public RequestBase(WeakReference<DataStore> storageRef, WeakReference<ActionListener> listenerRef) {
        super();
        this.storageRef = storageRef;
        this.listenerRef = listenerRef;
        this.params = new DeviceCredentials("", "", "");
    }
}
