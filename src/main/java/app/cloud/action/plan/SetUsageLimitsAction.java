/*
 * Sends a list of usage limits to the service under the name setUsageLimits, with the reply going
 * to a BaseResponseAction for the weakly held listener.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.SetUsageLimitsRequest;
import com.calnoto.mycloud.client.mobile.domain.UsageLimit;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Set usage limits
 */
public final class SetUsageLimitsAction extends MobileRequestAction {
    public SetUsageLimitsAction(final WeakReference<ActionListener> listenerRef, final List<? extends UsageLimit> limits_) {
        super(ACTION_NAME, new BaseResponseAction(listenerRef));
        // The unchecked cast keeps the caller's list of any UsageLimit subtype by reference.
        // createRequest only reads it, copying the entries into each new request.
        usageLimits = (List<UsageLimit>) limits_;
    }

    @Override
    protected MobileRequest createRequest() {
        final SetUsageLimitsRequest result = new SetUsageLimitsRequest();

        result.getUsageLimits().addAll(usageLimits);

        return result;
    }

    private final List<UsageLimit> usageLimits;

    private final static String ACTION_NAME = "setUsageLimits";
}
