package app.cloud.mobile.task;

import java.util.LinkedList;
import java.util.List;

import app.cloud.MyCloudApi;
import app.payment.HostedTask;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;

/**
 * Sends a password change (registerDevice with a password change) for the signed-in user. The
 * host is told of the end only when the server accepted the new password; otherwise its errors
 * are shown.
 */
public class ChangePasswordTask extends HostedTask<ChangePasswordTask.Request, Void, RegisterDeviceResponse> {

    public static class Request {
        private final String oldPassword;
        private final String newPassword;
        private final String confirmPassword;

        public Request(String oldPassword, String newPassword, String confirmPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
            this.confirmPassword = confirmPassword;
        }
    }

    private MyCloudApi.ApiException apiException;

    public ChangePasswordTask(HostedTask.Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        host.onTaskStart(this);
    }

    @Override
    protected RegisterDeviceResponse doInBackground(Request... params) {
        try {
            Request request = params[0];
            RegisterDeviceResponse response = client.changePassword(request.oldPassword, request.newPassword,
                    request.confirmPassword);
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
    protected void onPostExecute(RegisterDeviceResponse response) {
        super.onPostExecute(response);
        if (apiException != null) {
            if (!host.handleResult(apiException)) {
                host.showErrors(new LinkedList<String>());
            }
        } else if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS
                && response.getAuthenticationStatusDetail() != null
                && response.getAuthenticationStatus() == AuthenticationStatus.OK) {
            host.onTaskFinish(this);
        } else {
            // No response (network) or a refused change: the server's messages, or the generic one.
            List<String> messages = new LinkedList<String>();
            if (response != null && response.getAuthenticationStatusDetail() != null) {
                messages.addAll(response.getAuthenticationUserMessages());
            }
            host.showErrors(messages);
        }
    }
}
