package app.cloud.mobile.task;

import java.util.LinkedList;
import java.util.List;

import app.cloud.MyCloudApi;
import app.payment.HostedTask;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.status.ResponseStatus;

/**
 * Sends one account request for a host. The host is told when it starts, handles a failed API
 * call, and is told of the end only when the server accepted the request; otherwise it shows the
 * server's messages, or the generic one when there are none (no response from the network).
 */
abstract class RequestTask<Request, Response extends ActionResponse> extends HostedTask<Request, Void, Response> {

    /**
     * Set in the background and read in onPostExecute; it takes precedence over any response.
     */
    private MyCloudApi.ApiException apiException;

    RequestTask(HostedTask.Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
    }

    protected abstract Response send(Request request);

    /** Whether a successful response also carries the server's acceptance. */
    protected abstract boolean isAccepted(Response response);

    protected abstract List<String> getUserMessages(Response response);

    /** A refusal the task handles itself instead of showing its messages. */
    protected boolean onRefused(Response response) {
        return false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        host.onTaskStart(this);
    }

    @Override
    protected Response doInBackground(Request... params) {
        try {
            // Only the first request is sent. checkStatus runs after send, so a status failure
            // lands in apiException like a failed call.
            Response response = send(params[0]);
            client.checkStatus(response);
            return response;
        } catch (MyCloudApi.ApiException e) {
            apiException = e;
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response response) {
        super.onPostExecute(response);
        // When the host does not handle the API error itself, an empty list shows the generic
        // message.
        if (apiException != null) {
            if (!host.handleResult(apiException)) {
                host.showErrors(new LinkedList<String>());
            }
        } else if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS && isAccepted(response)) {
            host.onTaskFinish(this);
        } else if (response == null || !onRefused(response)) {
            List<String> messages = new LinkedList<String>();
            if (response != null) {
                messages.addAll(getUserMessages(response));
            }
            host.showErrors(messages);
        }
    }
}
