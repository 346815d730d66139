/*
 * Redeems a referral code for the user. onCreate starts a background store lookup whose names fill
 * the setup form's purchase location choices. onNavigatePrevious validates that form, builds a
 * RedeemRequest from its values and runs RedeemTask, whose reply is shown as an alert. Both tasks
 * keep only a weak reference to the activity, act only while isAttached is true, and show a
 * network error when the result is null. Back navigation opens the referral information dialog,
 * and navigating to the top finishes the activity.
 */
package com.norrira.mycellcom.activity.referral

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.cloud.MyCloudApi
import app.payment2.StoreLocator
import app.core.ui.task.BaseProgressTask
import com.norrira.mycellcom.R
import com.norrira.mycellcom.activity.BaseActivity
import com.norrira.mycellcom.datastore.LocalizedTextCache
import com.norrira.mycellcom.fragment.NavigationListener
import com.norrira.mycellcom.fragment.BaseFormFragment
import com.norrira.mycellcom.fragment.ReferralInformationDialogFragment
import com.norrira.mycellcom.fragment.ReferralRedeemFragment
import com.norrira.mycellcom.fragment.ServiceInfo
import com.calnoto.mycloud.client.mobile.action.TransactionStatusResponse
import com.calnoto.mycloud.client.mobile.domain.Person
import com.calnoto.mycloud.client.mobile.domain.StoreLocation
import com.calnoto.mycloud.client.mobile.status.TransactionStatus
import java.lang.ref.WeakReference
import java.util.LinkedList

class ReferralRedeemActivity : BaseActivity(), NavigationListener, ServiceInfo {

	/**
	 * Store names keep the order of the stores list and become the setup fragment's purchase
	 * locations.
	 */
	private fun showStoreNames(stores: List<StoreLocation>) {
		val storeNames = LinkedList<String>()
		for (store in stores) {
			storeNames.add(store.getName())
		}

		val fragment = supportFragmentManager.findFragmentById(R.id.setupFragment) as BaseFormFragment
		fragment.setPurchaseLocations(storeNames)

	}

	/**
	 * A server error message takes priority. Otherwise only an ACCEPTED status gives the
	 * congratulations text, and any other status shows the generic error.
	 */
	fun showRedeemResult(response: TransactionStatusResponse) {
		if (response.getErrorMessage() != null) {
			showAlert(resources.getString(R.string.error), response.getErrorMessage())
		} else {
			var title = resources.getString(R.string.error)
			var message = resources.getString(R.string.generic_error_message)

			if (response.getTransactionStatus() === TransactionStatus.ACCEPTED) {
				title = resources.getString(R.string.congrats_referral)
				message = resources.getString(R.string.referral_credit_applied)
			}

			showAlert(title, message)
		}
	}

	/**
	 * Uses the cached localized text under the referral.info key, or the bundled string resource
	 * when the cache has none.
	 */
	override fun getImportantInformation(): String {
		var cache_ = LocalizedTextCache.INSTANCE.getText("referral.info")
		if (cache_ == null) {
			cache_ = resources.getString(R.string.referral_important_information_blurb)
		}

		return cache_
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_referral_redeem)

		setupNavigation()

		// The store lookup starts at creation with the progress bar shown, and its results reach
		// showStoreNames through StoreLocationTask.
		val stores = StoreLocationTask(true, WeakReference(findViewById<View>(R.id.progressBar)), WeakReference<Activity>(this))
		stores.execute(StoreLocator(sessionStore))

		val fragment = supportFragmentManager.findFragmentById(R.id.setupFragment) as BaseFormFragment
		fragment.setListener(this)
	}

	override fun onNavigateBack() {
		val fragment_ = ReferralInformationDialogFragment()
		fragment_.setDelegate(this)
		fragment_.show(fragmentManager, "0")
	}

	public override fun onNavigatePrevious() {
		// The same setupFragment is cast to ReferralRedeemFragment here, so the layout must hold
		// that subtype of BaseFormFragment.
		val fragment = supportFragmentManager.findFragmentById(R.id.setupFragment) as ReferralRedeemFragment
		val error = fragment.getValidationError()

		// A non-null validation error is shown as a toast and no request is sent.
		if (error == null) {

			val task = RedeemTask(true, WeakReference(findViewById<View>(R.id.progressBar)), WeakReference<Activity>(this))
			// buildPerson must return non-null, or the !! operator throws. The selected location
			// travels in the request's note field.
			task.execute(RedeemRequest(apiClient, fragment.buildPerson()!!,
					fragment.getReferralCode(), fragment.getSelectedLocation()))
		} else {
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
		}
	}

	override fun onNavigateToTop() {
		finish()
	}

	override fun getSubtitle(): String {
		return sessionStore.getReferralUrl()
	}

	class StoreLocationTask(showProgress: Boolean, progressBar: WeakReference<View>,
							private val activityRef: WeakReference<Activity>?)
		: BaseProgressTask<StoreLocator, Void, List<StoreLocation>>(showProgress, progressBar, activityRef) {

		/**
		 * Only the first locator is used. A null result makes onPostExecute show the network
		 * error.
		 */
		override fun doInBackground(vararg locator: StoreLocator): List<StoreLocation>? {
			return locator[0]?.fetchStoreLocations()
		}

		override fun onPostExecute(storeLocations: List<StoreLocation>?) {
			super.onPostExecute(storeLocations)

			// Results are dropped while isAttached is false. The safe casts also skip the update
			// if the activity was collected or is of another type.
			if (isAttached) {
				if (null != storeLocations) {
					val activity: ReferralRedeemActivity? = activityRef?.get() as? ReferralRedeemActivity
					activity?.showStoreNames(storeLocations)
				} else {
					val activity: BaseActivity? = activityRef?.get() as? BaseActivity
					activity?.showNetworkError()
				}
			}
		}
	}

	class RedeemTask(showProgress: Boolean, progressBar: WeakReference<View>,
					 private val activityRef: WeakReference<Activity>?)
		: BaseProgressTask<RedeemRequest, Void, TransactionStatusResponse>(showProgress, progressBar, activityRef) {

		override fun doInBackground(vararg params: RedeemRequest): TransactionStatusResponse? {
			// Only the first request is used, and its note holds the location picked in the form.
			return params[0]?.myCloud?.redeemReferral(params[0]?.person, params[0]?.code, params[0]?.note)

		}

		override fun onPostExecute(response: TransactionStatusResponse?) {
			super.onPostExecute(response)

			if (isAttached) {
				if (null != response) {
					val activity: ReferralRedeemActivity? = activityRef?.get() as? ReferralRedeemActivity
					activity?.showRedeemResult(response)
				} else {
					val activity: BaseActivity? = activityRef?.get() as? BaseActivity
					activity?.showNetworkError()
				}
			}

		}
	}

	/**
	 * Holds the API client and the form values read on the main thread, so doInBackground uses
	 * only these.
	 */
	class RedeemRequest(val myCloud: MyCloudApi, val person: Person, val code: String?, val note: String?)

}
