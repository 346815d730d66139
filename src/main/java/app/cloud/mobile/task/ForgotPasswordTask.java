/*
 * Runs the forgot-password request through RequestTask, adding one branch for refusals. After a
 * successful status, isAccepted decides whether to finish. A refusal goes to onRefused, which
 * splits a REJECTED transaction, handed to the host as a need for more information, from any other
 * refusal, whose server messages are shown. The request's verification stays null, and is sent as
 * null, until setVerification fills it in.
 */
package app.cloud.mobile.task;

import java.util.List;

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
public class ForgotPasswordTask extends RequestTask<ForgotPasswordTask.Request, UserResponse> {

    /**
     * This host type adds the callback for the verification case. The constructor takes this
     * narrower type so that the callback can be reached.
     */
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

    /**
     * Holds the same object as the base class's host, kept with its Host type so
     * onNeedsAdditionalInfo can be called.
     */
    private final Host forgotHost;

    public ForgotPasswordTask(Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
        this.forgotHost = host;
    }

    @Override
    protected UserResponse send(Request request) {
        return client.forgotPassword(request.mdn, request.useSms, request.verification);
    }

    @Override
    protected boolean isAccepted(UserResponse response) {
        return response.isSubstatusSuccess();
    }

    @Override
    protected boolean onRefused(UserResponse response) {
        // Only a response with a successful status whose transaction detail says REJECTED is taken
        // over here. Returning true stops the base class from showing errors. Any other refusal
        // returns false, so its messages are shown.
        if (response.getResponseStatus() == ResponseStatus.SUCCESS && response.getTransactionStatusDetail() != null
                && response.getTransactionStatusDetail().getStatus() == TransactionStatus.REJECTED) {
            forgotHost.onNeedsAdditionalInfo();
            return true;
        }
        return false;
    }

    @Override
    protected List<String> getUserMessages(UserResponse response) {
        // Reads the same transaction-status messages as CreateUserTask, or an empty list when
        // there is no detail.
        return CreateUserTask.userMessages(response);
    }
}
