package app.cloud.action;

import app.action.BaseResponseAction;
import app.cloud.MyCloudApi;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;

/**
 * Cloud action
 * <p>
 * Represents an action to perform on the service.  It generates the request, sends it to the service and
 * checks the status.
 */
public class CloudAction {
    /**
     * A new action starts enabled. The decoder is fixed for its lifetime and receives the response
     * in decodeResponse().
     */
    public CloudAction(final String actionName, final BaseResponseAction responseDecoder) {
        this.actionName = actionName;
        this.responseDecoder = responseDecoder;
        this.enabled = true;
    }

    /**
     * Factory method for request to send
     *
     * The subclass should create the correct request
     *
     * @return the request
     */
    protected ActionRequest createRequest() {
        // Subclasses must override this. It runs outside the try in execute(), so this exception
        // reaches the caller and is not kept as the error.
        throw new NullPointerException();
    }

    /**
     * Execute this action on the cloud
     *
     * If there is a problem, the error is kept and can be read with getError().
     *
     * @param myCloud the instance of MyCloud
     */
    public final void execute(final MyCloudApi myCloud) {
        if (enabled) {
            final ActionRequest request = createRequest();

            // This runs after createRequest(), so the name and id set here replace any the
            // subclass set.
            configureRequest(request);

            try {
                // The response is stored before the status check, so a response that fails
                // checkStatus is still kept and decoded later.
                response = myCloud.execute(request);
                myCloud.checkStatus(response);
            } catch (final RuntimeException e) {
                // Only runtime exceptions from sending or checking are kept. The error is not
                // cleared by a later successful run.
                error = e;
            }
        }
    }

    /**
     * Configure the request
     *
     * @param request the request to configure
     */
    protected final void configureRequest(final ActionRequest request) {
        request.setName(actionName);
        request.setId(0L);
    }

    /**
     * Set the response
     */
    public final void setResponse(final ActionResponse value) {
        response = value;
    }

    /**
     * Set the error
     */
    public final void setError(final RuntimeException value) {
        error = value;
    }

    /**
     * Add a tag to the action
     *
     * @param tag the tag to add
     */
    public final void addTag(final String tag) {
        // The tag goes to the response decoder, not into the request.
        responseDecoder.setTag(tag);
    }

    /**
     * Set whether enabled or not
     *
     * If not enabled, then execute() has no effect
     *
     * @param value true to enable, false to disable
     */
    protected final void setEnabled(final boolean value) {
        this.enabled = value;
    }

    public final void decodeResponse() {
        // There is no response if execute() never ran, the action was disabled, or sending threw.
        if (response != null) {
            responseDecoder.handleResponse(response);
        }
    }

    public final String getActionName() {
        return actionName;
    }

    protected final boolean isEnabled() {
        return enabled;
    }

    public final RuntimeException getError() {
        return error;
    }

    public final ActionResponse getResponse() {
        return response;
    }

    public final BaseResponseAction getResponseDecoder() {
        return responseDecoder;
    }

    private final String actionName;
    private final BaseResponseAction responseDecoder;
    private boolean enabled;
    private ActionResponse response;
    private RuntimeException error;
}
