/*
 * Turns a flex payment details response into a map of parcelable details, keyed by the same
 * strings, that callers read through getFlexPaymentDetails. Each onResponse call replaces the
 * stored map with a new one, so the getter returns null only before the first response.
 */
package app.action.account

import com.norrira.mycellcom.datastore.domain.ParcelableFlexPaymentDetail
import com.calnoto.mycloud.client.base.action.ActionResponse
import com.calnoto.mycloud.client.mobile.action.FlexPaymentDetailsResponse
import com.calnoto.mycloud.client.mobile.domain.FlexPaymentDetail
import app.action.ActionListener
import app.action.BaseResponseAction
import java.lang.ref.WeakReference

class FlexPaymentDetailsDecoder (listenerRef: WeakReference<ActionListener>) : BaseResponseAction (listenerRef) {
    private var flexPaymentDetails: HashMap<String, ParcelableFlexPaymentDetail>? = null
    
    override fun onResponse(response: ActionResponse) {
        val detailResponse = response as? FlexPaymentDetailsResponse

        // A response of another type, or one without a map, leaves an empty, non-null result.
        val apiPayments: Map<String, FlexPaymentDetail> = detailResponse?.flexPaymentDetailMap ?: emptyMap()
        val flexPaymentDetail = HashMap<String, ParcelableFlexPaymentDetail>()
        flexPaymentDetails = flexPaymentDetail

        apiPayments.keys.forEach { key ->
            val value = apiPayments[key]
            // Null entries are dropped, so the result can hold fewer keys than the response map.
            if(value != null)
                flexPaymentDetail[key] = ParcelableFlexPaymentDetail(value)
        }
    }
    
    fun getFlexPaymentDetails(): HashMap<String, ParcelableFlexPaymentDetail>? {
        return flexPaymentDetails
    }
}
