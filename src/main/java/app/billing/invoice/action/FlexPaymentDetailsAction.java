/*
 * Builds the getFlexPaymentDetails mobile request for a list of service IDs and passes the reply
 * to a FlexPaymentDetailsDecoder that reports to the weakly held listener. createRequest copies
 * the stored IDs into a new request on each call.
 */
package app.billing.invoice.action;

import app.action.ActionListener;
import app.action.account.FlexPaymentDetailsDecoder;
import app.cloud.action.MobileRequestAction;

import com.calnoto.mycloud.client.mobile.action.FlexPaymentDetailsRequest;
import com.calnoto.mycloud.client.mobile.action.MobileRequest;
import com.calnoto.mycloud.client.mobile.domain.ServiceId;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Flex payment details action
 * <p>
 * Get the flex payment details.
 */
public final class FlexPaymentDetailsAction extends MobileRequestAction {
    public FlexPaymentDetailsAction(final WeakReference<ActionListener> ref, final List<? extends ServiceId> serviceIds) {
        super(ACTION_NAME, new FlexPaymentDetailsDecoder(ref));
		// The unchecked cast lets a list of any ServiceId subtype be stored. The list is kept by
		// reference, so changes the caller makes before createRequest runs show up in the request.
		this.serviceIds = (List<ServiceId>) serviceIds;
    }

    @Override
    protected final MobileRequest createRequest() {
    	final FlexPaymentDetailsRequest request = new FlexPaymentDetailsRequest();
    	
    	request.getServiceIds().addAll(serviceIds);
    	
    	return request;
    }
    
    private final List<ServiceId> serviceIds;

    private static final String ACTION_NAME = "getFlexPaymentDetails"; 
}
