/*
 * Posts card details as a URL-encoded form on a background thread, parses the JSON reply and
 * writes the outcome into the shared PaymentDetails before notifying the callback. doInBackground
 * first tries to install a security provider. If that fails, no request is sent and status becomes
 * SSL_ISSUE. The reply's response code chooses between storing the unique id as confirmationId and
 * marking the payment rejected with a localized message in transactionId. onPostExecute then
 * reports success or failure from confirmationId alone.
 */
package app.payment

import android.content.Context
import android.os.AsyncTask
import com.norrira.mycellcom.R
import com.norrira.mycellcom.datastore.domain.PaymentDetails
import com.norrira.mycellcom.datastore.domain.TokenStatus
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.android.gms.security.ProviderInstaller
import com.calnoto.mycloud.client.mobile.domain.CreditCardType
import com.calnoto.mycloud.client.mobile.status.PaymentStatus
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLContext

/**
 * The Context is held weakly, so every resource lookup through it may yield null, and the stored
 * message is then null too.
 */
class PaymentSubmitTask(
    private val contextRef: WeakReference<Context>,
    private val callback: PaymentCallback,
    private val paymentInfo: PaymentDetails,
    private val serverAddress: String,
    private val accessBlock: String
) :
    AsyncTask<Void, Void, Void>() {

    /**
     * Written only by installSslProvider and read by submitPayment, so doInBackground must call
     * them in that order.
     */
    private var providerInstalled: Boolean = false

    override fun doInBackground(vararg params: Void?): Void? {
        installSslProvider()
        submitPayment()
        return null
    }

    override fun onPostExecute(aVoid: Void?) {
        super.onPostExecute(aVoid)
        // Only a response code of 1 sets confirmationId; the SSL, rejection and IOException paths
        // leave it as it was.
        if (paymentInfo.confirmationId == null) {
            callback.onFailure(TokenRequests.getTokenRequestName())
        } else {
            callback.onSuccess(TokenRequests.getTokenRequestName())
        }
    }

    private fun installSslProvider() {
        try {
            SSLContext.getInstance("TLSv1.2")
        } catch (e: NoSuchAlgorithmException) {
            // TLSv1.2 unavailable; ignored
        }
        try {
            // Any exception from installIfNeeded marks the provider as missing; if the Context is
            // already gone, the let body is skipped and the flag still becomes true.
            contextRef.get()?.applicationContext?.let { ProviderInstaller.installIfNeeded(it) }
            providerInstalled = true
        } catch (e: Exception) {
            providerInstalled = false
        }
    }

    private fun submitPayment() {
        // Form body shared by the request and its log copy
        val payload: Appendable.() -> Unit = {
            append("$PAYLOAD_KEY_FUSEACTION=$PAYLOAD_VALUE_FUSEACTION")
            append("$PAYLOAD_KEY_ACCESS_BLOCK=${formValue(accessBlock)}&")
            append("$PAYLOAD_KEY_CARD_NUMBER=${formValue(paymentInfo.creditCard.cardNumber)}&")
            append("$PAYLOAD_KEY_EXPIRATION_MONTH=${formValue(paymentInfo.creditCard.expirationMonth)}&")
            append("$PAYLOAD_KEY_EXPIRATION_YEAR=${formValue(paymentInfo.creditCard.expirationYear)}&")
            append("$PAYLOAD_KEY_CVV=${formValue(paymentInfo.creditCard.securityCode)}&")
            append("$PAYLOAD_KEY_CARD_HOLDER=${formValue(paymentInfo.creditCard.cardName)}&")
            when (paymentInfo.creditCard.cardType) {
                CreditCardType.VISA -> {
                    append("$PAYLOAD_KEY_CARD_TYPE=$PAYLOAD_VALUE_CARD_TYPE_VISA")
                }
                CreditCardType.MASTERCARD -> {
                    append("$PAYLOAD_KEY_CARD_TYPE=$PAYLOAD_VALUE_CARD_TYPE_MASTERCARD")
                }
                CreditCardType.AMEX -> {
                    append("$PAYLOAD_KEY_CARD_TYPE=$PAYLOAD_VALUE_CARD_TYPE_AMEX")
                }
                CreditCardType.DISCOVER -> {
                    append("$PAYLOAD_KEY_CARD_TYPE=$PAYLOAD_VALUE_CARD_TYPE_DISCOVER")
                }
                else -> {
                }
            }
            append("$PAYLOAD_KEY_POSTAL_CODE=${formValue(paymentInfo.creditCard.zip)}")
        }

        // Checked before any connection is opened, so no network traffic happens without the
        // provider.
        if (!providerInstalled) {
            paymentInfo.status = TokenStatus.SSL_ISSUE
            return
        }

        try {
            val url = URL(serverAddress)
            val connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.requestMethod = "POST"
            connection.instanceFollowRedirects = false
            val logBuilder = StringBuilder("Request headers:\n")

            // Request properties must be read before the output stream is obtained; once
            // connected, HttpURLConnection throws IllegalStateException for them.
            for (headerString in connection.requestProperties.keys) {
                val headerValue = connection.requestProperties[headerString]
                logBuilder.append("$headerString  : $headerValue\n")
            }

            // Obtaining the output stream opens the connection implicitly.
            val outputStreamWriter = OutputStreamWriter(connection.outputStream)
            outputStreamWriter.payload()

            logBuilder.append("Request Body:\n")
            logBuilder.payload()

            outputStreamWriter.flush()
            outputStreamWriter.close()

            // For an HTTP error status, reading inputStream throws an IOException, which goes to
            // the catch below.
            val inputStreamReader = InputStreamReader(connection.inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            val response = StringBuilder()

            // Each line is re-appended with '\n', so the collected body always ends with a newline
            // when non-empty.
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                response.append("$line\n")
                line = bufferedReader.readLine()
            }

            val responseString = response.toString()

            logBuilder.append("Response headers:\n")
            for (headerName in connection.headerFields.keys) {
                val headerValues = connection.headerFields[headerName]
                for (headerValue in headerValues!!) {
                    logBuilder.append("$headerName : $headerValue\n")
                }
            }
            logBuilder.append("Response body:\n")
            logBuilder.append(responseString)

            inputStreamReader.close()
            bufferedReader.close()

            val mapper = ObjectMapper()
            // When readTree yields null, an empty object node is used instead, so the lookups
            // below find missing fields rather than failing.
            val yourObj: JsonNode = mapper.readTree(mapper.factory.createParser(responseString)) ?: mapper.createObjectNode()
            var uniqueId: String? = null
            var responseCode: Long? = null

            // Absent fields leave uniqueId and responseCode null; a null code ends in the generic
            // network-error branch.
            if (yourObj.get("i4go_uniqueid") != null) {
                uniqueId = yourObj.get("i4go_uniqueid").asText()
            }
            if (yourObj.get("i4go_responsecode") != null) {
                responseCode = yourObj.get("i4go_responsecode").asLong()
            }

            // A code of 1 with no unique id still leaves confirmationId null, so the callback
            // reports failure.
            if (responseCode == 1L) {
                paymentInfo.confirmationId = uniqueId
            } else {
                val resources = contextRef.get()?.resources

                // Branch order matters: exact codes first, then any 6xx through integer division
                // (642 / 100 = 6), then codes above 9000. Example: 103 matches nothing and gets
                // the network-error text, and 9001 gets the blacklisted text.
                val returnCode = when {
                    responseCode == 101L || responseCode == 102L -> // invalid card type
                        resources?.getString(R.string.invalid_card_type)
                    responseCode == 104L || responseCode == 105L -> // invalid card number
                        resources?.getString(R.string.invalid_card_number)
                    responseCode == 106L -> // invalid expiration date
                        resources?.getString(R.string.invalid_expiration_date)
                    responseCode == 107L || responseCode == 108L -> // invalid card security code
                        resources?.getString(R.string.invalid_security_code)
                    responseCode == 109L -> // invalid card holder name
                        resources?.getString(R.string.invalid_cardholder_name)
                    responseCode == 110L || responseCode == 111L -> // invalid zip code
                        resources?.getString(R.string.invalid_zip_code)
                    responseCode != null && responseCode / 100 == 6L -> // down for maintenance
                        resources?.getString(R.string.payment_server_maintenance)
                    responseCode != null && responseCode > 9000 -> {  // card blacklisted
                        resources?.getString(R.string.payment_blacklisted)
                    }
                    else -> {
                        resources?.getString(R.string.payment_network_error)
                    }
                }

                paymentInfo.paymentStatus = PaymentStatus.REJECTED
                paymentInfo.status = TokenStatus.AUTH_TOKEN_FAILURE
                // On rejection, transactionId carries the user-facing message, not an identifier.
                paymentInfo.transactionId = returnCode
            }
        } catch (e: IOException) {
            paymentInfo.status = TokenStatus.AUTH_TOKEN_FAILURE
            paymentInfo.transactionId = contextRef.get()?.resources?.getString(R.string.payment_network_error)
        }
    }

    /**
     * A null value becomes the text "null" before encoding; spaces become '+', so "Jo Doe" is sent
     * as "Jo+Doe".
     */
    private fun formValue(value: Any?): String = URLEncoder.encode(value.toString(), "UTF-8")

    /**
     * Values ending in '&' supply their own field separator, so the payload lambda appends nothing
     * after them.
     */
    companion object {
        private const val PAYLOAD_KEY_FUSEACTION = "fuseaction"
        private const val PAYLOAD_VALUE_FUSEACTION = "api.jsonPostCardEntry&"
        private const val PAYLOAD_KEY_ACCESS_BLOCK = "i4go_accessblock"
        private const val PAYLOAD_KEY_CARD_NUMBER = "i4go_cardnumber"
        private const val PAYLOAD_KEY_EXPIRATION_MONTH = "i4go_expirationmonth"
        private const val PAYLOAD_KEY_EXPIRATION_YEAR = "i4go_expirationyear"
        private const val PAYLOAD_KEY_CVV = "i4go_cvv2code"
        private const val PAYLOAD_KEY_CARD_HOLDER = "i4go_cardholdername"
        private const val PAYLOAD_KEY_CARD_TYPE = "i4go_cardtype"
        private const val PAYLOAD_VALUE_CARD_TYPE_VISA = "VS&"
        private const val PAYLOAD_VALUE_CARD_TYPE_MASTERCARD = "MC&"
        private const val PAYLOAD_VALUE_CARD_TYPE_AMEX = "AX&"
        private const val PAYLOAD_VALUE_CARD_TYPE_DISCOVER = "NS&"
        private const val PAYLOAD_KEY_POSTAL_CODE = "i4go_postalcode"
    }
}
