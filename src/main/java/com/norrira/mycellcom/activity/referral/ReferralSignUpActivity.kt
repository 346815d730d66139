/*
 * Runs the referral sign-up screen, whose form fragment gets its list of purchase locations from a
 * background store lookup started in onCreate. A navigation callback validates the form and
 * submits a referral through SignUpTask. handleSignUpResponse then either closes the screen or
 * shows an alert. Both tasks hold the activity only through weak references and call back into it
 * only while attached; a null result from either task becomes a network error. The activity also
 * answers the form's ServiceInfo queries with the information text and the subtitle.
 */
package com.norrira.mycellcom.activity.referral

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.cloud.MyCloudApi
import app.core.ui.task.BaseProgressTask
import app.payment2.StoreLocator
import com.norrira.mycellcom.R
import com.norrira.mycellcom.activity.BaseActivity
import com.norrira.mycellcom.datastore.LocalizedTextCache
import com.norrira.mycellcom.fragment.NavigationListener
import com.norrira.mycellcom.fragment.BaseFormFragment
import com.norrira.mycellcom.fragment.ReferralInformationDialogFragment
import com.norrira.mycellcom.fragment.ReferralSetupFragment
import com.norrira.mycellcom.fragment.ServiceInfo
import com.calnoto.mycloud.client.mobile.action.TransactionStatusResponse
import com.calnoto.mycloud.client.mobile.domain.Person
import com.calnoto.mycloud.client.mobile.domain.StoreLocation
import com.calnoto.mycloud.client.mobile.status.TransactionStatus
import java.lang.ref.WeakReference
import java.util.LinkedList

class ReferralSignUpActivity : BaseActivity(), NavigationListener, ServiceInfo {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral_setup)
        setupNavigation()

        // The lookup runs off the main thread, and its result comes back through
        // StoreLocationTask.onPostExecute into populateStoreNames, so the picker stays empty until
        // it finishes.
        StoreLocationTask(true, WeakReference(findViewById<View>(R.id.progressBar)), WeakReference<Activity>(this)).execute(StoreLocator(sessionStore))
        (supportFragmentManager.findFragmentById(R.id.setupFragment) as BaseFormFragment).setListener(this)
    }

    /**
     * Copies the names in list order, so picker position i matches storeLocations[i]; an empty
     * location list gives the fragment an empty name list.
     */
    private fun populateStoreNames(storeLocations: List<StoreLocation>) {
        val storeNames = LinkedList<String>()
        storeLocations.indices.forEach { i ->
            storeNames.add(storeLocations[i].name)
        }
        (supportFragmentManager.findFragmentById(R.id.setupFragment) as BaseFormFragment).setPurchaseLocations(storeNames)
    }

    /**
     * An error message wins over the status, so a response carrying both a message and ACCEPTED
     * still shows the alert and keeps the screen open; a non-accepted status with no message shows
     * the generic error text.
     */
    fun handleSignUpResponse(response: TransactionStatusResponse) {
        if (response.errorMessage != null) {
            showAlert(resources.getString(R.string.error), response.errorMessage)
        } else {
            if (response.transactionStatus == TransactionStatus.ACCEPTED) {
                finish()
            } else {
                showAlert(resources.getString(R.string.error), resources.getString(R.string.generic_error_message))
            }
        }
    }

    override fun getImportantInformation(): String? {
        // Uses the cached localized text for key "referral.info" when present, otherwise the
        // bundled string resource.
        return LocalizedTextCache.INSTANCE.getText("referral.info") ?: resources.getString(R.string.referral_important_information_blurb)
    }

    override fun getSubtitle(): String? {
        // May be null when the session store holds no referral URL.
        return sessionStore.referralUrl
    }

    override fun onNavigateToTop() {
        finish()
    }

    /**
     * Acts as the submit step: the request is sent only when getValidationError returns null,
     * otherwise the error is shown as a short toast and nothing is sent.
     */
    override fun onNavigatePrevious() {
        val fragment = supportFragmentManager.findFragmentById(R.id.setupFragment) as ReferralSetupFragment
        val error = fragment.getValidationError()
        if (error == null) {
            // buildPerson()!! throws if the fragment returns null even after validation passed.
            SignUpTask(true, WeakReference(findViewById<View>(R.id.progressBar)), WeakReference<Activity>(this)).execute(SignUpRequest(apiClient, fragment.buildPerson()!!, fragment.salesRepCode, fragment.getSelectedLocation()))
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onNavigateBack() {
        // Opens the referral information dialog with this activity as its delegate, under tag "0".
        val referralInformationDialogFragment = ReferralInformationDialogFragment()
        referralInformationDialogFragment.setDelegate(this)
        referralInformationDialogFragment.show(fragmentManager, "0")
    }

    /**
     * Bundles the API client with the form values so one object can pass through the task's vararg
     * execute.
     */
    class SignUpRequest(val myCloud: MyCloudApi, val person: Person, val name: String?, val deviceId: String?)

    class SignUpTask(showProgress: Boolean, progressBar: WeakReference<View>, private val activityRef: WeakReference<Activity>?) : BaseProgressTask<SignUpRequest, Void, TransactionStatusResponse>(showProgress, progressBar, activityRef) {

        /**
         * Only the first parameter is read; a null request or client yields null, which
         * onPostExecute reports as a network error.
         */
        override fun doInBackground(vararg params: SignUpRequest?): TransactionStatusResponse? {
            val request = params[0]
            return request?.myCloud?.createReferral(request?.person, request?.name, request?.deviceId)
        }

        override fun onPostExecute(response: TransactionStatusResponse?) {
            super.onPostExecute(response)

            // Runs after the base class handling; when the reference is cleared or holds another
            // activity type, the safe calls do nothing.
            if (isAttached) {
                if (response != null) {
                    val activity = activityRef?.get() as? ReferralSignUpActivity
                    activity?.handleSignUpResponse(response)
                } else {
                    val baseActivity = activityRef?.get() as? BaseActivity
                    baseActivity?.showNetworkError()
                }
            }
        }
    }

    class StoreLocationTask(showProgress: Boolean, progressBar: WeakReference<View>, private val activityRef: WeakReference<Activity>?) : BaseProgressTask<StoreLocator, Void, List<StoreLocation>>(showProgress, progressBar, activityRef) {

        override fun doInBackground(vararg params: StoreLocator?): List<StoreLocation>? {
            // A null locator or a null fetch result reaches onPostExecute as null and is shown as
            // a network error.
            return params[0]?.fetchStoreLocations()
        }

        override fun onPostExecute(locations: List<StoreLocation>?) {
            super.onPostExecute(locations)

            if (isAttached) {
                if (locations != null) {
                    val activity = activityRef?.get() as? ReferralSignUpActivity
                    activity?.populateStoreNames(locations)
                } else {
                    val baseActivity = activityRef?.get() as? BaseActivity
                    baseActivity?.showNetworkError()
                }
            }
        }
    }
}
