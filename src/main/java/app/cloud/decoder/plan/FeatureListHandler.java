/*
 * Keeps the features from a features response, together with the mdn given at construction, for
 * callers to read after the response is handled.
 */
package app.cloud.decoder.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.mobile.action.FeaturesResponse;
import com.calnoto.mycloud.client.mobile.domain.Feature;

import java.lang.ref.WeakReference;
import java.util.Collection;

public final class FeatureListHandler extends BaseResponseAction {
    private Collection<? extends Feature> features;
    private final String mdn;

    @Override
    protected void onResponse(ActionResponse response) {
        if (response instanceof FeaturesResponse) {
            // Takes the values view of the feature map, so the map's keys are dropped. The field
            // stays null until a matching response arrives.
            this.features = ((FeaturesResponse) response).getFeatureMap().values();
        }
    }

    public final Collection<Feature> getFeatures() {
        // The unchecked cast only changes the element type seen by callers. The field itself is
        // returned.
        return (Collection<Feature>) features;
    }

    public final String getMdn() {
        return this.mdn;
    }

    public FeatureListHandler(WeakReference<ActionListener> listenerRef, String mdn) {
        super(listenerRef);
        this.mdn = mdn;
    }
}
