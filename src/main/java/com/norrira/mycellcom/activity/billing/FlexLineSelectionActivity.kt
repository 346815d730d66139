/*
 * Screen where the user picks lines for flex payments, or enters a payoff amount, before going on
 * to authorization or payment. onCreate reads the account balance, two flags and a bundle of flex
 * details from the intent, pairs each detail with the account service of the same MDN, and hands
 * that list to the selection fragment. Selections and amounts that come back through the listener
 * callbacks go into the display fragment and reveal its card. Deleting a payment or dismissing the
 * payoff amount asks for confirmation first, and the card hides again once the display fragment
 * reports no payments.
 */
package com.norrira.mycellcom.activity.billing

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.norrira.mycellcom.R
import com.norrira.mycellcom.activity.BaseActivity
import com.norrira.mycellcom.datastore.AccountPlanStore
import com.norrira.mycellcom.datastore.DataStore
import com.norrira.mycellcom.datastore.domain.FlexPayment
import com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance
import com.norrira.mycellcom.datastore.domain.ParcelableFlexPaymentDetail
import com.norrira.mycellcom.fragment.FlexLineSelectionFragment
import com.norrira.mycellcom.fragment.FlexPaymentActions
import com.norrira.mycellcom.fragment.FlexPaymentListDisplayFragment
import com.norrira.mycellcom.fragment.FlexPaymentListener
import app.util.UsageCalc
import java.math.BigDecimal
import java.util.LinkedList

class FlexLineSelectionActivity : BaseActivity(), FlexPaymentListener, FlexPaymentActions {

    /**
     * Taken from the intent and passed both to the selection fragment and to whichever screen Next
     * opens.
     */
    private var accountBalance: ParcelableAccountBalance? = null
    /**
     * Payment awaiting the delete confirmation, set by onPaymentDeleted and read by
     * removePendingPayment when the user answers yes.
     */
    private var pendingPayment: FlexPayment? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flex_line_selection)

        // The safe cast leaves the bill cycle text unset, rather than crashing, when the layout
        // has no such TextView.
        val billCycleTextView = findViewById(R.id.billCycleTextView) as? TextView
        if (billCycleTextView != null) {
            val sessionStore: DataStore = getSessionStore()
            billCycleTextView.text = sessionStore.cycleDateRemaining
        }
        setupNavigation()

        accountBalance = intent.getParcelableExtra("com.norrira.mycellcom.ACCOUNT_BALANCE")
        // Both flags default to false when the extra is missing.
        val showFlexible = intent.getBooleanExtra("com.norrira.mycellcom.SHOW_FLEX", false)
        val flexSelected = intent.getBooleanExtra("com.norrira.mycellcom.IS_FLEX", false)

        val flexDetailMap = HashMap<String, ParcelableFlexPaymentDetail>()

        val detailBundle = intent.getBundleExtra("com.norrira.mycellcom.FLEX_LINES")

        // A null result leaves the map empty, and entries that are not ParcelableFlexPaymentDetail
        // are skipped.
        val payments = UsageCalc.toParcelableMap(detailBundle)
        if (payments != null) {
            payments.keys.forEach { key ->
                val value = payments[key]
                if (value != null && value is android.os.Parcelable && value is ParcelableFlexPaymentDetail) {
                    flexDetailMap[key] = value
                }
            }
        }

        var flexList: LinkedList<FlexPayment> = LinkedList<FlexPayment>()

        val accountStore = AccountPlanStore.getInstance(this)
        val services = accountStore.serviceIndex
        // Only MDNs with a matching service in the account plan become payments; others are
        // dropped without notice. The list follows the HashMap's key order, which is unspecified.
        flexDetailMap.keys.forEach { mdn ->
            if (flexDetailMap[mdn] != null && services.getServiceByMdn(mdn) != null) {
                val detail = flexDetailMap[mdn] as ParcelableFlexPaymentDetail
                val service = services.getServiceByMdn(mdn)!!

                flexList.add(FlexPayment(detail, service))
            }
        }

        // These casts fail if getFragment returns null or a fragment of another type.
        val flexListSelectionFragment = getFragment(R.id.flexLineSelectionFragment) as FlexLineSelectionFragment
        flexListSelectionFragment.setPayments(flexList)
        flexListSelectionFragment.setSelectionListener(this)
        flexListSelectionFragment.setFlexSelected(flexSelected)
        flexListSelectionFragment.setFlexVisible(showFlexible)
        flexListSelectionFragment.setAccountBalance(accountBalance)

        val flexDisplayFragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
        flexDisplayFragment.setEditable(true)
        // This activity is also the selection fragment's listener, so callbacks from both
        // fragments arrive here.
        flexDisplayFragment.setListener(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.activity_flex_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only Next is handled here; any other item falls through to the base class.
        if (id == R.id.action_next) {
            val flexListFragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
            val paymentBundle = flexListFragment.copyPaymentBundle()

            // signum ignores scale, so a total of 0.00 counts as zero too.
            if (paymentBundle.total.signum() == 0) {
                // For example, a total of 0.00 keeps the user on this screen with a toast,
                // whatever lines are listed.
                Toast.makeText(this, R.string.enter_payment_before_continuing, Toast.LENGTH_SHORT).show()
            } else if (paymentBundle.flexPayments.isEmpty()) {
                // Without flex payments no signature is needed, so go straight to payment
                val intent = Intent(this, MakeFlexPaymentActivity::class.java)
                intent.putExtra("com.norrira.mycellcom.FLEX_PAYMENTS", paymentBundle)
                intent.putExtra("com.norrira.mycellcom.ACCOUNT_BALANCE", accountBalance)
                // MakeFlexPaymentActivity receives an empty signature here, where
                // FlexPaymentAuthActivity passes the text the user typed.
                intent.putExtra("com.norrira.mycellcom.USER_SIGNATURE", "")

                startActivity(intent)
            } else {
                val intent = Intent(this, FlexPaymentAuthActivity::class.java)
                intent.putExtra("com.norrira.mycellcom.FLEX_PAYMENTS", paymentBundle)
                intent.putExtra("com.norrira.mycellcom.ACCOUNT_BALANCE", accountBalance)
                startActivity(intent)
            }

            // Next counts as consumed even when only the toast was shown.
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    
    override fun onPaymentSelected(payment: FlexPayment) {
        val flexListFragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
        // The card is revealed each time, since it may have been hidden after the last payment was
        // removed.
        flexListFragment.addPayment(payment)

        // The cast to View fails if the layout has no card with this id.
        val flexListCardView = findViewById<View>(R.id.flexListCardView) as View
        flexListCardView.visibility = View.VISIBLE
    }

    override fun onAmountEntered(amount: BigDecimal) {
        val flexListFragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
        // clearPayoffAmount later resets this value by passing null.
        flexListFragment.setPayoffAmount(amount)

        val flexListCardView = findViewById<View>(R.id.flexListCardView) as View
        flexListCardView.visibility = View.VISIBLE
    }

    override fun onPaymentDeleted(payment: FlexPayment) {
        // Nothing is removed yet; the yes button alone triggers removePendingPayment, and the no
        // button does nothing.
        pendingPayment = payment

        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.sure_remove_payment))
                .setCancelable(false)
                .setTitle(resources.getString(R.string.remove_payment))
                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which -> removePendingPayment() })
                .setNegativeButton(R.string.no, CancelListener)

        // Any failure in creating or showing the dialog is swallowed, and the payment then stays
        // in the list.
        try {
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
        }
    }

    override fun onDismissed() {
        // Same confirmation text as a payment deletion, but yes clears the payoff amount instead.
        val builder = AlertDialog.Builder(this)
        builder.setMessage(resources.getString(R.string.sure_remove_payment))
                .setCancelable(false)
                .setTitle(resources.getString(R.string.remove_payment))
                .setPositiveButton(R.string.yes, DialogInterface.OnClickListener { dialog, which -> clearPayoffAmount() })
                .setNegativeButton(R.string.no, DismissListener)

        try {
            val alert = builder.create()
            alert.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Empty handler for the no button, which only closes the dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }

    private object CancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {}
    }
    
    /**
     * Moves the pending payment back into the selection fragment and out of the display list.
     */
    private fun removePendingPayment() {
        if (pendingPayment != null) {
            val flexSelectionFragment = getFragment(R.id.flexLineSelectionFragment) as FlexLineSelectionFragment
            val flexListFragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
            flexSelectionFragment.addPayment(pendingPayment!!)
            flexListFragment.removePayment(pendingPayment!!)
            // The card hides only once the display fragment has no payments left.
            if (!flexListFragment.hasPayments()) {
                val flexListCardView = findViewById<View>(R.id.flexListCardView) as View
                flexListCardView.visibility = View.GONE
            }
        }
    }

    private fun clearPayoffAmount() {
        val flexListFragment = getFragment(R.id.flexPaymentListDisplayFragment) as FlexPaymentListDisplayFragment
        flexListFragment.setPayoffAmount(null)
        // The card stays visible while hasPayments still reports line payments after the amount is
        // cleared.
        if (!flexListFragment.hasPayments()) {
            val flexListCardView = findViewById<View>(R.id.flexListCardView) as View
            flexListCardView.visibility = View.GONE
        }
    }
}
