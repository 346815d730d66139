package app.cloud.mobile.task;

import java.util.Collections;
import java.util.List;

import app.payment.HostedTask;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.mobile.action.UserResponse;
import com.calnoto.mycloud.client.mobile.domain.AccountOwnerVerification;
import com.calnoto.mycloud.client.mobile.domain.LoginType;

/**
 * Creates a web user for a number (createUser); the server sends the temporary password by text
 * message or mail. The host is told of the end only when the server accepted the request.
 */
public class CreateUserTask extends RequestTask<CreateUserTask.Request, UserResponse> {

    /**
     * All four values go to createUser unchanged, and none is checked here.
     */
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

    public CreateUserTask(HostedTask.Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
    }

    @Override
    protected UserResponse send(Request request) {
        return client.createUser(request.mdn, request.loginType, request.useSms, request.verification);
    }

    @Override
    protected boolean isAccepted(UserResponse response) {
        // Acceptance rests on the substatus alone; the base task has already required a SUCCESS
        // response status.
        return response.isSubstatusSuccess();
    }

    @Override
    protected List<String> getUserMessages(UserResponse response) {
        return userMessages(response);
    }

    /** The server's messages of a user request's transaction status, if it has one. */
    static List<String> userMessages(UserResponse response) {
        // Also used by ForgotPasswordTask. A missing transaction detail yields an empty list,
        // which the base task turns into the generic message.
        return response.getTransactionStatusDetail() == null ? Collections.<String>emptyList()
                : response.getTransactionStatusDetail().getUserMessages();
    }
}
