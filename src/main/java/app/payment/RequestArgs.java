/*
 * Pairs a NotificationRequest with the NotificationSettings to send through it; SubmitTask calls
 * getRequest().send(getInfo()) on the first argument it receives.
 */
package app.payment;

import app.payment2.NotificationRequest;
import com.norrira.mycellcom.datastore.domain.NotificationSettings;

public class RequestArgs {
    private final NotificationRequest request;
    private final NotificationSettings info;

    public NotificationSettings getInfo() {
        return info;
    }

    public NotificationRequest getRequest() {
        return request;
    }

    public RequestArgs(NotificationRequest request, NotificationSettings info) {
        this.request = request;
        this.info = info;
    }
}
