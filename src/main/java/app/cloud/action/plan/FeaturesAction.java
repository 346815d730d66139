/*
 * Requests the feature list for one line's MDN and plan type. The same MDN is given to the
 * FeatureListHandler that receives the reply.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.cloud.action.MobileRequestAction;
import app.cloud.decoder.plan.FeatureListHandler;

import com.calnoto.mycloud.client.mobile.action.FeaturesRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.PlanType;

import java.lang.ref.WeakReference;

/**
 * Action to retrieve the features for the line
 */
public final class FeaturesAction extends MobileRequestAction {
    public FeaturesAction(final WeakReference<ActionListener> listenerRef, final String mdn_, final PlanType planType_) {
        super(ACTION_NAME, new FeatureListHandler(listenerRef, mdn_));
        mdn = mdn_;
        planType = planType_;
    }

    @Override
    protected final MobileRequest createRequest() {
        final FeaturesRequest request = new FeaturesRequest();

        // Both values are sent as given, with no null check, and are fixed at construction.
        request.setFeatureMdn(mdn);
        request.setPlanType(planType);

        return request;
    }

    private final String mdn;
    private final PlanType planType;

    private static final String ACTION_NAME = "getFeatures";
}
