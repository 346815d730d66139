/*
 * Shows a dialog with the delegate's important-information text, a close button, and a visit
 * button that opens the delegate's subtitle as a web link. The fragment handles both button clicks
 * itself in onClick and tells them apart by view id. setDelegate must be called before the view is
 * created, because the text is read only in onCreateView.
 */
package com.norrira.mycellcom.fragment

import android.app.ActionBar
import android.app.DialogFragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.norrira.mycellcom.R

class ReferralInformationDialogFragment : DialogFragment(), View.OnClickListener {

    private var delegate: ServiceInfo? = null

    fun setDelegate(delegate: ServiceInfo?) {
        this.delegate = delegate
    }

    override fun onClick(view: View?) {
        if (view?.id == R.id.closeButton) {
            dismiss()
        } else if (view?.id == R.id.visitButton) {
            delegate?.also {
                // Nothing happens when the delegate is unset, reports itself unavailable, or has a
                // null subtitle.
                if (it.isAvailable) {
                    try {
                        val refUrl = it.subtitle
                        if (refUrl != null) {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(refUrl)))
                        }
                    } catch (e: Exception) {
                        // Failures to open the link are ignored
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_referral_information_dialog, container, false)

        val titleTextView = v.findViewById<TextView>(R.id.textBlurbTextView)!!
        // With no delegate the text is set to null, so the blurb shows nothing.
        titleTextView.setText(delegate?.getImportantInformation())

        val closeButton = v.findViewById<Button>(R.id.closeButton)!!
        closeButton.setOnClickListener(this)

        val visitButton = v.findViewById<Button>(R.id.visitButton)!!
        visitButton.setOnClickListener(this)

        return v
    }

    override fun onResume() {
        super.onResume()

        // Runs in onResume, when the dialog's window exists. It makes the dialog as wide as the
        // screen while its height follows the content.
        val params: ViewGroup.LayoutParams = dialog?.window!!.attributes
        params.apply {
            width = ActionBar.LayoutParams.MATCH_PARENT
            height = ActionBar.LayoutParams.WRAP_CONTENT
        }

        // Assigning the attributes back makes the window apply the new size. The cast holds
        // because window attributes are WindowManager.LayoutParams.
        dialog?.window!!.attributes = params as WindowManager.LayoutParams
    }
}
