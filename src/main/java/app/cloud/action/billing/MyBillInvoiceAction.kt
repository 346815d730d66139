/*
 * Builds the "myBillInvoice" mobile request with a MyBillInvoiceDecoder as its response decoder.
 * createRequest carries only the bill date, and the file name goes to the decoder in init through
 * responseDecoder, which must cast to MyBillInvoiceDecoder.
 */
package app.cloud.action.billing

import com.calnoto.mycloud.client.mobile.action.MobileRequest
import com.calnoto.mycloud.client.mobile.action.MyBillInvoiceRequest
import app.action.ActionListener
import app.action.account.MyBillInvoiceAction as MyBillInvoiceDecoder
import app.cloud.action.MobileRequestAction
import java.lang.ref.WeakReference
import java.util.Calendar

class MyBillInvoiceAction(listenerRef: WeakReference<ActionListener>, private val billDate: Calendar,
			private val fileName: String) :
		MobileRequestAction("myBillInvoice", MyBillInvoiceDecoder(listenerRef)) {

    init {
        (responseDecoder as MyBillInvoiceDecoder).setFileName(fileName)
    }

    override fun createRequest(): MobileRequest {
        val request = MyBillInvoiceRequest()
        request.billDate = billDate
        return request
    }
}
