/*
 * Runs a payment for a flex payment bundle that arrives through the launching intent. onCreate
 * reads the bundle, signature and account balance extras, shows the bundle in the list fragment,
 * sets the partial amount to the bundle total and then asks the server for the next order id. When
 * the order id arrives in onActionComplete, continue and entry are enabled. handleResult then
 * needs that order id to build an ACH or token payment action and hands it to a PaymentHandler. An
 * AccountPaymentAction reply ends in a failure toast, a rejection alert or the completion screen.
 */
package com.norrira.mycellcom.activity.billing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.action.ActionListener
import app.action.BaseResponseAction
import app.action.account.AccountPaymentAction
import app.action.account.NextOrderIdAction
import app.cloud.action.MobileRequestAction
import app.billing.invoice.action.MakeAchPaymentAction
import app.billing.invoice.action.MakeTokenPaymentAction
import app.billing.invoice.action.PaymentAction
import app.payment.ActionCallbacks
import app.payment.AgreementTask
import app.mobile.ui.task.PaymentDetailsCallbacks
import app.payment.PaymentHandler
import app.payment.Refreshable
import app.util.UsageCalc
import com.norrira.mycellcom.R
import com.norrira.mycellcom.datastore.domain.FlexPaymentBundle
import com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance
import com.norrira.mycellcom.datastore.domain.PaymentDetails
import com.norrira.mycellcom.fragment.FlexPaymentListDisplayFragment
import com.norrira.mycellcom.fragment.PaymentEntryFragment
import com.calnoto.mycloud.client.mobile.domain.PaymentType
import java.lang.ref.WeakReference
import java.util.Calendar

class MakeFlexPaymentActivity : BasePaymentActivity(), ActionListener, Refreshable {

	private var accountBalance: ParcelableAccountBalance? = null
	/**
	 * Stays null until the NextOrderIdAction reply arrives, and handleResult does nothing while it
	 * is null.
	 */
	private var orderId: Long? = null
	private var flexPaymentBundle: FlexPaymentBundle? = null
	/**
	 * Used as the signer name on every payment action, and is null when the intent lacks the
	 * extra.
	 */
	private var userSignature: String? = null

	private fun requestNextOrderId() {
		// The request holds only weak references to this activity, so it does not stop a finished
		// activity from being collected.
		val actionDecoderRef = WeakReference<ActionListener>(this)

		var decoder: BaseResponseAction = NextOrderIdAction(actionDecoderRef)
		val action: MobileRequestAction = MobileRequestAction("getNextOrderId", decoder)

		val activityRef = WeakReference<Activity>(this)
		val progressBar = WeakReference(findViewById<View>(R.id.progressBar))

		val callbacks = ActionCallbacks(activityRef, progressBar, actionDecoderRef)

		val credentials = sessionStore.deviceCredentials
		// Without device credentials no request is sent, so orderId stays null and handleResult
		// returns early.
		if (credentials != null) {

			val task = AgreementTask(action, credentials, callbacks, apiClient)
			task.execute(null as Void?)
		}
	}

	override fun finishFlow() {
		val billIntent = Intent(this, MyBillActivity::class.java)
		// CLEAR_TOP brings an existing MyBillActivity in the task to the front and finishes the
		// activities above it, this one included.
		billIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
		billIntent.putExtra("com.norrira.mycellcom.SHOULD_REFRESH_BILL", true)
		startActivity(billIntent)
	}

	override fun onActionComplete(decoder: BaseResponseAction) {
		when (decoder) {
			is NextOrderIdAction -> {
				orderId = decoder.getOrderId()
				// Continue and entry are enabled only here, once an order id exists.
				this.enableContinue()
				this.setEntryEnabled(true)
			}
			is AccountPaymentAction -> {
				// A null status means no usable reply, a rejected status shows the server's
				// message, and any other status counts as success.
				if (decoder.getPaymentStatus() == null) {
					Toast.makeText(this, resources.getString(R.string.app_failure), Toast.LENGTH_SHORT).show()
				} else if (decoder.getPaymentStatus()!!.isRejected()) {
					showAlert(resources.getString(R.string.payment_error), decoder.getErrorMessage())
				} else {
					// The confirmation number is stored on the payment before the payment goes to
					// the completion screen.
					payment.paymentNote = decoder.getConfirmationNumber()
					payment.payerName = UsageCalc.formatDate(Calendar.getInstance())

					showCompletion(payment, accountBalance)
				}
			}
			else ->

			{
			}
		}
	}

	override fun handleResult(paymentDetails: PaymentDetails?) {
		if (null == orderId) {
			return
		}
		val activityRef = WeakReference<Activity>(this)
		val progressBar = WeakReference(findViewById<View>(R.id.progressBar))
		val actionListenerRef = WeakReference<ActionListener>(this)
		// paymentDetails must not be null here, because the !! operator throws a
		// NullPointerException otherwise.
		val detailsCallbacks = PaymentDetailsCallbacks(activityRef, progressBar, actionListenerRef, paymentDetails!!)
		val handler = PaymentHandler(detailsCallbacks, WeakReference(sessionStore), apiClient, WeakReference(this))
		handler.setRefreshableRef(WeakReference<Refreshable>(this))

		// CREDIT and TOKEN share the token path, and any other payment type returns without
		// starting a payment.
		val decoder: PaymentAction = when (paymentDetails.paymentType) {
			PaymentType.ACH -> {
				val achAction = MakeAchPaymentAction(WeakReference(this), orderId!!.toLong())
				achAction.setPaymentBundle(flexPaymentBundle)
				achAction.setSignerName(userSignature)
				achAction.setPaymentInfo(paymentDetails)
				achAction
			}
			PaymentType.CREDIT, PaymentType.TOKEN -> {
				val tokenAction = MakeTokenPaymentAction(WeakReference(this), orderId!!.toLong())
				tokenAction.setPaymentBundle(flexPaymentBundle)
				tokenAction.setSignerName(userSignature)
				tokenAction.setPaymentInfo(paymentDetails)
				tokenAction
			}
			else -> {
				return
			}
		}

		handler.startPayment(paymentDetails, decoder)
	}

	override fun fillPaymentEntry(fragment: PaymentEntryFragment?) {
		if (fragment != null) {
			fragment.setSpecificAmountEnabled(true)
		}
	}

	override fun refresh() {}

	fun onContinueButtonClicked(v: View) {
		handleContinue()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_make_flex_payment)

		val billCycleTextView: TextView? = findViewById(R.id.billCycleTextView)
		if (billCycleTextView != null) {
			billCycleTextView.text = sessionStore.cycleDateRemaining
		}

		this.setupNavigation()
		showEntryFragment()

		// Any of these extras may be missing, and the matching field then stays null.
		this.flexPaymentBundle = intent.getParcelableExtra("com.norrira.mycellcom.FLEX_PAYMENTS")
		this.userSignature = intent.getStringExtra("com.norrira.mycellcom.USER_SIGNATURE")
		this.accountBalance = intent.getParcelableExtra("com.norrira.mycellcom.ACCOUNT_BALANCE")

		val fragment: FlexPaymentListDisplayFragment
		val bundle = this.flexPaymentBundle
		// Without a bundle, the list fragment gets no payments and no partial amount is set.
		if (bundle != null) {

			// The cast throws if the layout has no fragment with this id or holds a fragment of
			// another type.
			fragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
			fragment.addPaymentBundle(bundle)

			this.setPartialAmount(bundle.total)
		}

		// The order id is requested last, after the views and fragments are set up.
		requestNextOrderId()
	}
}
