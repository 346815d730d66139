/*
 * Builds a MobileRequest from device credentials, sends it through MyCloudApi and stores the
 * outcome in inherited state. When isEnabled is false, execute does nothing. Otherwise execute
 * creates the request and fills it through configureRequest plus MDN, device id and key. It then
 * sends the request and checks the status.
 */
package app.cloud.action

import app.action.BaseResponseAction
import app.cloud.MyCloudApi
import com.calnoto.mycloud.client.base.action.ActionRequest
import com.calnoto.mycloud.client.mobile.action.MobileRequest

open class MobileRequestAction(actionName: String, responseDecoder: BaseResponseAction) :
    CloudAction(actionName, responseDecoder) {

    override fun createRequest(): ActionRequest {
        return MobileRequest()
    }

    fun execute(myCloud: MyCloudApi, mobileRequestParams: DeviceCredentials) {
        if (isEnabled) {
            // The cast relies on createRequest returning a MobileRequest; it runs outside the try,
            // so a mismatch is not caught there.
            val mobileRequest = createRequest() as MobileRequest
            populateRequest(mobileRequest, mobileRequestParams)
            try {
                response = myCloud.execute(mobileRequest)
                // A RuntimeException from either call lands in error instead of propagating; if
                // checkStatus throws, response still holds the returned value.
                myCloud.checkStatus(response)
            } catch (e: RuntimeException) {
                error = e
            }
        }
    }

    protected fun populateRequest(
        mobileRequest: MobileRequest,
        mobileRequestParams: DeviceCredentials
    ) {
        configureRequest(mobileRequest)
        mobileRequest.setMdn(mobileRequestParams.userMdn)
        mobileRequest.setDeviceId(mobileRequestParams.deviceId)
        mobileRequest.setDeviceKey(mobileRequestParams.norriraKey)
    }
}
