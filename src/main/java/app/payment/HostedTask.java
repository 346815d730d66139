package app.payment;

import android.app.Activity;
import android.view.View;

import app.cloud.MyCloudApi;
import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.norrira.mycellcom.datastore.DataStore;

import java.util.List;

/**
 *
 * A task that operates on a host that provides a progress indicator or similar view
 * and allows handling of API results.
 *
 */
public abstract class HostedTask<Params, Progress, Result> extends ProgressAsyncTask<Params, Progress, Result> {
    /**
     * Supplies the progress view and activity, decides whether progress is shown, and handles API
     * errors.
     */
    public interface Host {

        boolean canStart();
        boolean handleResult(MyCloudApi.ApiException e);
        void onTaskStart(HostedTask task);
        void onTaskFinish(HostedTask task);
        View getView();
        Activity getActivity();
        void showErrors(List<String> errors);
    }

    protected Host host;
    protected MyCloudApi client;

    public HostedTask(Host host, AccountPlanStore planStorage) {
        // canStart decides whether the progress view is shown for this task.
        super(host.canStart(), host.getView(), host.getActivity());
        this.host = host;

        // Builds its own API client from the host activity's data store; planStorage is not used
        // here.
        client = new MyCloudApi(DataStore.getInstance(host.getActivity()));
    }
}
