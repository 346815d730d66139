/*
 * Wraps a password change in the shared RequestTask flow. The base class runs send on a background
 * thread with the three entered values, then checks the response status. On success it asks
 * isAccepted whether to finish; a refusal falls through to getUserMessages.
 */
package app.cloud.mobile.task;

import java.util.Collections;
import java.util.List;

import app.payment.HostedTask;

import com.norrira.mycellcom.datastore.AccountPlanStore;
import com.calnoto.mycloud.client.aaa.status.AuthenticationStatus;
import com.calnoto.mycloud.client.mobile.action.RegisterDeviceResponse;

/**
 * Sends a password change (registerDevice with a password change) for the signed-in user. The
 * host is told of the end only when the server accepted the new password; otherwise its errors
 * are shown.
 */
public class ChangePasswordTask extends RequestTask<ChangePasswordTask.Request, RegisterDeviceResponse> {

    /**
     * The three values are passed to the server exactly as entered. Nothing here compares the new
     * password with its confirmation.
     */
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

    public ChangePasswordTask(HostedTask.Host host, AccountPlanStore planStorage) {
        super(host, planStorage);
    }

    @Override
    protected RegisterDeviceResponse send(Request request) {
        return client.changePassword(request.oldPassword, request.newPassword, request.confirmPassword);
    }

    @Override
    protected boolean isAccepted(RegisterDeviceResponse response) {
        // A response without an authentication status detail counts as refused, whatever
        // getAuthenticationStatus reports.
        return response.getAuthenticationStatusDetail() != null
                && response.getAuthenticationStatus() == AuthenticationStatus.OK;
    }

    @Override
    protected List<String> getUserMessages(RegisterDeviceResponse response) {
        // With no status detail the host receives an empty message list instead of the server's
        // messages.
        return response.getAuthenticationStatusDetail() == null ? Collections.<String>emptyList()
                : response.getAuthenticationUserMessages();
    }
}
