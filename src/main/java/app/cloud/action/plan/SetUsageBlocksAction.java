/*
 * Sends a list of usage blocks to the service under the name setUsageBlocks. The reply goes to a
 * plain BaseResponseAction created for the weakly held listener.
 */
package app.cloud.action.plan;

import app.action.ActionListener;
import app.action.BaseResponseAction;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.action.SetUsageBlocksRequest;
import com.calnoto.mycloud.client.mobile.domain.UsageBlock;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Set usage blocks action
 */
public final class SetUsageBlocksAction extends MobileRequestAction {

    public SetUsageBlocksAction(final WeakReference<ActionListener> listenerRef,
                                final List<? extends UsageBlock> blocks_) {
        super(ACTION_NAME, new BaseResponseAction(listenerRef));
        // The unchecked cast stores the caller's list of any UsageBlock subtype by reference. The
        // list is only read, when createRequest copies its entries into a new request.
        usageBlocks = (List<UsageBlock>) blocks_;
    }

    @Override
    protected MobileRequest createRequest() {
        final SetUsageBlocksRequest request = new SetUsageBlocksRequest();

        request.getUsageBlocks().addAll(usageBlocks);

        return request;
    }

    private final List<UsageBlock> usageBlocks;

    private final static String ACTION_NAME = "setUsageBlocks";
}
