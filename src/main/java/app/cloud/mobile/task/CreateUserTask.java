package app.cloud.mobile.task;

import java.util.LinkedList;
import java.util.List;

import app.cloud.MyCloudApi;
import app.payment.HostedTask;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.UserResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

/**
 * Creates a web user for a number (createUser); the server sends the temporary password by text
 * message or mail. The host is told of the end only when the server accepted the request.
 */
public class CreateUserTask extends HostedTask<CreateUserTask.Request, Void, UserResponse> {

    public static class Request {
        private final String mdn;
        private final LoginType loginType;
        private final boolean useSms;
        private final AccountOwnerVerification verification;

        public Request(String mdn, LoginType loginType, boolean useSms, AccountOwnerVerification verification) {
            this.mdn = mdn;
            this.loginType = loginType;
            this.useSms = useSms;
            this.verification = verification;
        }
    }

    private MyCloudApi.ApiException apiException;

    public CreateUserTask(HostedTask.Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        host.onTaskStart(this);
    }

    @Override
    protected UserResponse doInBackground(Request... params) {
        try {
            Request request = params[0];
            UserResponse response = client.createUser(request.mdn, request.loginType, request.useSms,
                    request.verification);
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
    protected void onPostExecute(UserResponse response) {
        super.onPostExecute(response);
        if (apiException != null) {
            if (!host.handleResult(apiException)) {
                host.showErrors(new LinkedList<String>());
            }
        } else if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS
                && response.isSubstatusSuccess()) {
            host.onTaskFinish(this);
        } else {
            // No response (network) or a refused request: the server's messages, or the generic one.
            List<String> messages = new LinkedList<String>();
            if (response != null && response.getTransactionStatusDetail() != null) {
                messages.addAll(response.getTransactionStatusDetail().getUserMessages());
            }
            host.showErrors(messages);
        }
    }
}
