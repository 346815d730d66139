/*
 * Shows the user's referral code from DataStore and offers several ways to pass it on: an email
 * dialog, the system share chooser, Twitter or LinkedIn. It also offers an information dialog. All
 * share paths send the same text, built by getReferralShareText. shareTextPreferring looks up
 * ACTION_SEND text/plain handlers and sends straight to a matching app, or else opens a web page.
 * The email and information dialogs appear only when the hosting activity implements EmailListener
 * or ServiceInfo, and that activity is passed to the dialog as its listener or delegate.
 */
package com.norrira.mycellcom.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norrira.mycellcom.R
import com.norrira.mycellcom.datastore.DataStore

class ReferralCodeFragment : Fragment() {

    private val storage = DataStore.getInstance(activity)

    private fun shareTextPreferring(packageHint: String, text: String, fallbackUrl: String?) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text)
        sharingIntent.type = "text/plain"
        // A null activity or package manager gives a null list, which orEmpty turns into an empty
        // loop, so the fallback path is taken.
        val resolvedInfos = activity?.packageManager?.queryIntentActivities(sharingIntent, PackageManager.MATCH_DEFAULT_ONLY)
        var argh = false
        // Target the first installed app whose package matches the hint
        for (info in resolvedInfos.orEmpty()) {
            if (info.activityInfo.packageName.contains(packageHint)) {
                val activity = info.activityInfo
                // Naming the class makes the intent explicit, so it goes to that app without a
                // chooser.
                sharingIntent.setClassName(activity.packageName, activity.name)
                argh = true
                break
            }
        }
        // With no matching app, the fallback URL opens through ACTION_VIEW. With no fallback, the
        // call does nothing.
        if (argh) {
            startActivity(sharingIntent)
        } else {
            fallbackUrl?.also {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)))
            }
        }
    }

    fun getReferralShareText(): String {
        // The blurb resource is a format string, and its placeholder receives the referral code.
        return String.format(resources.getString(R.string.referral_code_share_blurb), storage.getReferralCode())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_referral_code, container, false)
        v.findViewById<TextView>(R.id.referralCodeTextView)?.also {
            it.text = storage.getReferralCode()
        }
        v.findViewById<View>(R.id.emailButton)?.setOnClickListener {
            activity?.also {
                // The dialog is offered only when the hosting activity implements
                // EmailListener; otherwise the tap does nothing.
                if (it is EmailListener) {
                    val dialogFragment = EmailEntryFragment()
                    dialogFragment.setListener(it)
                    dialogFragment.show(requireActivity().fragmentManager, "0")
                }
            }
        }

        v.findViewById<View>(R.id.shareButton)?.setOnClickListener {
            val sendIntent = Intent()
            sendIntent.action = Intent.ACTION_SEND
            sendIntent.putExtra(Intent.EXTRA_TEXT, getReferralShareText())
            sendIntent.type = "text/plain"
            // Unlike the Twitter and LinkedIn buttons, this always lets the user pick the target
            // app from a chooser titled with the share string.
            startActivity(Intent.createChooser(sendIntent, resources.getString(R.string.share)))
        }

        v.findViewById<View>(R.id.twitterButton)?.setOnClickListener {
            shareTextPreferring("com.twitter.android", getReferralShareText(), "https://www.twitter.com/")
        }

        v.findViewById<View>(R.id.linkedInButton)?.setOnClickListener {
            shareTextPreferring("com.linkedin.android", getReferralShareText(), "https://www.linkedin.com/")
        }

        v.findViewById<View>(R.id.importantInformationTextView)!!.setOnClickListener {
            activity?.also {
                // The dialog gets the activity as its ServiceInfo delegate and reads its
                // information text and link from it. Other activities get no dialog.
                if (it is ServiceInfo) {
                    val d = ReferralInformationDialogFragment()
                    d.setDelegate(it)
                    d.show(activity?.fragmentManager, "0")
                }
            }
        }

        val ssb = SpannableStringBuilder(resources.getString(R.string.share_the_love))
        // Bolds characters 0 to 16 of the share_the_love string, and setSpan throws if that string
        // is shorter than 16 characters.
        ssb.setSpan(StyleSpan(Typeface.BOLD), 0, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        v.findViewById<TextView>(R.id.shareTheLoveTextView)!!.also {
            it.text = ssb
        }

        return v ?: View(activity)
    }
}
