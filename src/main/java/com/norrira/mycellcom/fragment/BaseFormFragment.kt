/*
 * Serves as a base for form screens whose subclasses supply the layout. It inflates that layout,
 * wires three buttons to a NavigationListener, fills an optional purchase-location spinner, and
 * validates first name, last name and email. Locations are kept in locationNames and pushed into
 * the spinner either at once or later in onCreateView. buildPerson runs getValidationError first
 * and returns a Person only when every check passes, so a caller that gets null reads the message
 * from getValidationError. Every field is read through view, so before the view exists validation
 * fails with the first-name message.
 */
package com.norrira.mycellcom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import com.norrira.mycellcom.R
import com.calnoto.mycloud.client.mobile.domain.Person

abstract class BaseFormFragment : Fragment() {

    /**
     * When no listener is set, every button tap does nothing.
     */
    private var listener: NavigationListener? = null
    /**
     * Holds the prompt at index 0 followed by the location names, so its indices match the
     * spinner's item positions.
     */
    private var locations: ArrayList<String> = ArrayList()
    private var locationNames: List<String>? = null

    abstract fun getLayoutResId(): Int

    fun setListener(l: NavigationListener?) {
        this.listener = l
    }

    /**
     * Locations that arrive before the view exists are put into the spinner by onCreateView.
     */
    fun setPurchaseLocations(locationList: List<String>) {
        locationNames = locationList
        view?.findViewById<Spinner>(R.id.locSpinner)?.also { showPurchaseLocations(it) }
    }

    private fun showPurchaseLocations(spinner: Spinner) {
        // Does nothing until names are given. The list is rebuilt on each call, so repeated calls
        // never stack extra prompts.
        val names = locationNames ?: return
        locations = ArrayList()
        locations.add(resources.getString(R.string.where_did_purchase))
        locations.addAll(names)
        spinner.adapter = ArrayAdapter<String>(activity!!, R.layout.layout_spinner_textview, locations)
    }

    fun getSelectedLocation(): String? {
        view?.findViewById<Spinner>(R.id.locSpinner)?.also {
            // Position 0 is the prompt and -1 means nothing is selected, so both give null.
            // Example: with names [X, Y], position 2 returns Y.
            return if (it.selectedItemPosition == 0 || it.selectedItemPosition == -1) {
                null
            } else {
                locations[it.selectedItemPosition]
            }
        }

        return null
    }

    fun buildPerson(): Person? {
        val error = getValidationError()
        if (error != null) {
            // The message is dropped here, and only null signals the failure.
            return null
        }
        val p = Person()
        // Validation has passed at this point, so these views exist and their text is non-empty.
        p.firstname = view?.findViewById<EditText>(R.id.firstNameEditText)?.getText().toString()
        p.lastname = view?.findViewById<EditText>(R.id.lastNameEditText)?.getText().toString()
        p.email = view?.findViewById<EditText>(R.id.emailEditText)?.getText().toString()
        return p
    }

    fun getValidationError(): String? {

        val firstName = view?.findViewById<EditText>(R.id.firstNameEditText)?.getText()
        if (firstName.isNullOrEmpty()) {
            return resources.getString(R.string.must_enter_first_name)
        }

        val lastName = view?.findViewById<EditText>(R.id.lastNameEditText)?.getText()
        if (lastName.isNullOrEmpty()) {
            return resources.getString(R.string.must_enter_last_name)
        }

        val email = view?.findViewById<EditText>(R.id.emailEditText)?.getText()
        if (email.isNullOrEmpty()) {
            return resources.getString(R.string.must_enter_email)
        }

        if (!isValidEmail(email.toString())) {
            return resources.getString(R.string.email_is_invalid)
        }

        return null
    }

    private fun isValidEmail(email: String?): Boolean {
        var isValid = false

        val indexOfAt: Int = email?.indexOf('@') ?: -1
        val indexOfLastDot: Int = email?.lastIndexOf('.') ?: -1

        if (indexOfLastDot > indexOfAt && indexOfAt > -1) {
            isValid = true
        }

        return isValid
    }

    fun getListener(): NavigationListener? {
        return listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(getLayoutResId(), container, false)

        v.findViewById<EditText>(R.id.emailEditText)?.also {

            // The inline warning updates only when the field loses focus, using the same check as
            // getValidationError.
            it.setOnFocusChangeListener { view, focus ->
                if (!focus) {
                    val visibility = if (isValidEmail((view as EditText).getText().toString())) View.GONE else View.VISIBLE
                    v.findViewById<View>(R.id.emailInvalidTextView)?.visibility = visibility
                }
            }
        }

        // Applies any locations that were set before the view existed.
        v.findViewById<Spinner>(R.id.locSpinner)?.also { showPurchaseLocations(it) }

        // These three lookups use !!, so every subclass layout must contain positiveButton,
        // negativeButton and importantInformationTextView.
        v.findViewById<View>(R.id.positiveButton)!!.setOnClickListener {
            listener?.onNavigatePrevious()
        }

        v.findViewById<View>(R.id.negativeButton)!!.setOnClickListener {
            listener?.onNavigateToTop()
        }

        v.findViewById<View>(R.id.importantInformationTextView)!!.setOnClickListener {
            listener?.onNavigateBack()
        }

        return v ?: View(activity)
    }

}
