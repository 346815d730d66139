/*
 * Authorization screen between line selection and payment: it lists the chosen flex payments, adds
 * one text block per line with its amount and contract id, and fetches the e-sign agreement text.
 * The agreement request goes through AgreementTask only when the session holds device credentials,
 * and the text appears when onActionComplete receives the ESignAgreementAction. Next opens
 * MakeFlexPaymentActivity only when the signature box is checked and a signature has been typed,
 * and passes on the bundle, balance and signature.
 */
package com.norrira.mycellcom.activity.billing

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.norrira.mycellcom.R
import com.norrira.mycellcom.activity.BaseActivity
import com.norrira.mycellcom.datastore.DataStore
import com.norrira.mycellcom.datastore.domain.FlexPaymentBundle
import com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance
import com.norrira.mycellcom.fragment.FlexPaymentListDisplayFragment
import app.action.ActionListener
import app.action.BaseResponseAction
import app.action.account.ESignAgreementAction
import app.cloud.MyCloudApi
import app.cloud.action.DeviceCredentials
import app.cloud.action.MobileRequestAction
import app.payment.ActionCallbacks
import app.payment.AgreementTask
import app.util.UsageCalc
import java.lang.ref.WeakReference

class FlexPaymentAuthActivity : BaseActivity(), ActionListener {

    private var paymentBundle: FlexPaymentBundle? = null
    private var accountBalance: ParcelableAccountBalance? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flex_payment_auth)

        val billCycleTextView = findViewById(R.id.billCycleTextView) as? TextView
        if (billCycleTextView != null) {
            val sessionStore: DataStore = getSessionStore()
            billCycleTextView.text = sessionStore.cycleDateRemaining
        }
        setupNavigation()

        // Either extra may be null; without a bundle nothing is listed and the agreement is never
        // requested.
        paymentBundle = intent.getParcelableExtra("com.norrira.mycellcom.FLEX_PAYMENTS")
        accountBalance = intent.getParcelableExtra("com.norrira.mycellcom.ACCOUNT_BALANCE")

        if (paymentBundle != null) {
            val paymentListFragment =
                getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
            paymentListFragment.addPaymentBundle(paymentBundle!!)

            val flexDetails = findViewById<LinearLayout>(R.id.flexLineDetailLinearLayout) as LinearLayout
            paymentBundle!!.flexPayments.forEach { payment ->

                val view = layoutInflater.inflate(R.layout.layout_flex_payment_auth, flexDetails, false)
                val textLabel = view.findViewById<TextView>(R.id.lineLabelTextView) as TextView
                val textBlurb = view.findViewById<TextView>(R.id.lineSpecificBlurbTextView) as TextView

                textLabel.text = payment.displayName
                // The amount is formatted by UsageCalc before filling the string, and the contract
                // id is passed as text.
                textBlurb.text = resources.getString(R.string.payment_auth_string, UsageCalc.formatAmount(payment.amount), payment.contractId.toString())
                flexDetails.addView(view)
            }
            requestAgreement()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_flex_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Both reads are null-safe, so a missing checkbox or text field simply fails the check
        // below.
        val userSignAgree: Boolean? = ((findViewById(R.id.signatureCheckBox)) as? CheckBox)?.isChecked()
        val userSignature: String? =((findViewById(R.id.signatureEditText)) as? EditText)?.text?.toString()

        // An unchecked box or an empty signature makes Next fall through to the base class with no
        // message.
        if (id == R.id.action_next && userSignAgree == true && userSignature != null && userSignature!!.length > 0) {
            val intent = Intent(this, MakeFlexPaymentActivity::class.java)
            intent.putExtra("com.norrira.mycellcom.FLEX_PAYMENTS", paymentBundle)
            intent.putExtra("com.norrira.mycellcom.ACCOUNT_BALANCE", accountBalance)
            intent.putExtra("com.norrira.mycellcom.USER_SIGNATURE", userSignature)
            
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActionComplete(action: BaseResponseAction) {
        // Other action types are ignored.
        if(action is ESignAgreementAction) {
            val textBlurbTextView = findViewById(R.id.textBlurbTextView) as? TextView
            if (textBlurbTextView != null) {
                textBlurbTextView.text = action.text
            }
        }
    }

    // Requests the e-sign agreement text; the result arrives in onActionComplete
    private fun requestAgreement() {
        val esignAction =
            MobileRequestAction("getEsignAgreement", ESignAgreementAction(WeakReference(this)))
        
        // The activity and progress bar are held through weak references, so the task does not
        // keep them from being collected.
        val callbacks = ActionCallbacks(WeakReference(this),
            WeakReference(findViewById<View>(R.id.progressBar)), WeakReference(this))

        val sessionStore: DataStore = getSessionStore()
        val deviceCredentials: DeviceCredentials? = sessionStore.deviceCredentials

        // Without device credentials no request is sent and the agreement text stays as laid out.
        if (deviceCredentials != null) {
            val api: MyCloudApi = getApiClient()
            AgreementTask(esignAction, deviceCredentials, callbacks, api).execute(null)
        }
    }
}
