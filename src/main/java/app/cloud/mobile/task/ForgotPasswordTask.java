package app.cloud.mobile.task;

import java.util.LinkedList;
import java.util.List;

import app.cloud.MyCloudApi;
import app.payment.HostedTask;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.action.UserResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;
import com.calnoto.mycloud.client.mobile.status.TransactionStatus;

/**
 * Asks the server to send a temporary password for a number (forgotPassword). An accepted request
 * ends with onTaskFinish; a rejected one means the server wants the account owner's verification,
 * which the host is asked for through onNeedsAdditionalInfo.
 */
public class ForgotPasswordTask extends HostedTask<ForgotPasswordTask.Request, Void, UserResponse> {

    public interface Host extends HostedTask.Host {
        void onNeedsAdditionalInfo();
    }

    public static class Request {
        private final String mdn;
        private final boolean useSms;
        private AccountOwnerVerification verification;

        public Request(String mdn, boolean useSms) {
            this.mdn = mdn;
            this.useSms = useSms;
        }

        public String getMdn() {
            return mdn;
        }

        public boolean isUseSms() {
            return useSms;
        }

        public void setVerification(AccountOwnerVerification verification) {
            this.verification = verification;
        }
    }

    private final Host forgotHost;
    private MyCloudApi.ApiException apiException;

    public ForgotPasswordTask(Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
        this.forgotHost = host;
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
            UserResponse response = client.forgotPassword(request.mdn, request.useSms, request.verification);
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
        } else if (response != null && response.getResponseStatus() == ResponseStatus.SUCCESS
                && response.getTransactionStatusDetail() != null
                && response.getTransactionStatusDetail().getStatus() == TransactionStatus.REJECTED) {
            forgotHost.onNeedsAdditionalInfo();
        } else {
            // No response (network) or another refusal: the server's messages, or the generic one.
            List<String> messages = new LinkedList<String>();
            if (response != null && response.getTransactionStatusDetail() != null) {
                messages.addAll(response.getTransactionStatusDetail().getUserMessages());
            }
            host.showErrors(messages);
        }
    }
}
