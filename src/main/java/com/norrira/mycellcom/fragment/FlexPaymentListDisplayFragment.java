/*
 * Shows a FlexPaymentBundle, a list of Flex payments plus a surcharge, in a RecyclerView through
 * FlexPaymentAdapter. Each change method edits paymentBundle and then calls refreshList, which
 * loads the bundle's payments, surcharge, total and the editable flag into the adapter.
 * onCreateView also refreshes before it attaches the adapter. Clicks on the adapter's buttons come
 * back to onClick, which turns the view's tag into a payment index and reports that payment, or a
 * dismissal, to the FlexPaymentActions listener.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.FlexPayment;
import com.norrira.mycellcom.datastore.domain.FlexPaymentBundle;
import com.norrira.mycellcom.views.FlexPaymentAdapter;

import java.math.BigDecimal;
import java.util.List;

public final class FlexPaymentListDisplayFragment extends BaseFragment
		implements View.OnClickListener {
	private final FlexPaymentAdapter paymentAdapter = new FlexPaymentAdapter();

	/**
	 * The adapter's list is cleared and refilled from this bundle on every refresh.
	 */
	private FlexPaymentBundle paymentBundle = new FlexPaymentBundle();
	private FlexPaymentActions listener;
	/**
	 * Read only in refreshList, so a change takes effect at the next refresh.
	 */
	private boolean editable;

	public void addPayment(final FlexPayment flexPayment) {
		paymentBundle.getFlexPayments().add(flexPayment);

		refreshList();
	}

	/**
	 * Appends the given payments but replaces the surcharge with the given bundle's own.
	 */
	public void addPaymentBundle(final FlexPaymentBundle payments) {
		paymentBundle.getFlexPayments().addAll(payments.getFlexPayments());
		paymentBundle.setSurcharge(payments.getSurcharge());

		refreshList();
	}

	public void setListener(final FlexPaymentActions listener) {
		this.listener = listener;
	}

	/**
	 * The payoff amount is stored as the bundle's surcharge, which refreshList passes to the
	 * adapter as the prepayment amount.
	 */
	public void setPayoffAmount(final BigDecimal payoffAmount) {
		paymentBundle.setSurcharge(payoffAmount);

		refreshList();
	}

	public void addPayments(final List<FlexPayment> payments) {
		paymentBundle.getFlexPayments().addAll(payments);

		refreshList();
	}

	/**
	 * Sets whether or not payment can be deleted from the list.
	 * 
	 * @param editable
	 * 	<code>true</code> to show a remove button on each payment
	 */
	public void setEditable(final boolean editable) {
		this.editable = editable;
	}

	/**
	 * Configures optional display elements of the item summary.
	 * 
	 * @param showTotal
	 * 	<code>true</code> to show the total amount, or <code>false</code> to
	 * 	remove it from the list
	 * @param showTitle
	 * 	<code>true</code> to show the summary title above the payment list, or
	 * 	<code>false</code> to remove it from the screen
	 * @param formattedDescription
	 * 	<code>true</code> to use formatted payment descriptions, or
	 * 	<code>false</code> to use the default descriptions
	 */
	public void updateSummary(final boolean showTotal, final boolean showTitle,
			final boolean formattedDescription) {
		paymentAdapter.setShowTotal(showTotal);
		paymentAdapter.setUseFormattedDescription(formattedDescription);

		// The adapter flags take effect at once; the title changes only when the view and its
		// title exist.
		paymentAdapter.notifyDataSetChanged();

		if (showTitle) {
			final View v = getView();

			if (v == null) {
				return;
			}

			final View paymentSummaryTitleTextView = v.
				findViewById(R.id.paymentSummaryTitleTextView);

			if (paymentSummaryTitleTextView == null) {
				return;
			}

			paymentSummaryTitleTextView.setVisibility(View.VISIBLE);
		} else {
			final View v = getView();

			if (v == null) {
				return;
			}

			final View paymentSummaryTitleTextView = v.
				findViewById(R.id.paymentSummaryTitleTextView);

			if (paymentSummaryTitleTextView == null) {
				return;
			}

			paymentSummaryTitleTextView.setVisibility(View.GONE);
		}
	}

	public void clearPayments() {
		paymentBundle.getFlexPayments().clear();

		refreshList();
	}

	public void removePayment(final FlexPayment flexPayment) {
		paymentBundle.getFlexPayments().remove(flexPayment);

		refreshList();
	}

	public FlexPaymentBundle copyPaymentBundle() {
		final FlexPaymentBundle p = new FlexPaymentBundle(paymentBundle);

		return p;
	}

	/**
	 * A surcharge alone counts as having payments, even when the payment list is empty.
	 */
	public boolean hasPayments() {
		return ((paymentBundle.getSurcharge() != null) ||
				(paymentBundle.getFlexPayments().size() > 0));
	}

	public void refreshList() {
		paymentAdapter.getFlexPaymentList().clear();
		paymentAdapter.getFlexPaymentList().addAll(paymentBundle.
			getFlexPayments());
		paymentAdapter.setPrepaymentAmount(paymentBundle.getSurcharge());
		paymentAdapter.setTotalAmount(paymentBundle.getTotal());
		paymentAdapter.setShowRemoveButton(editable);
		paymentAdapter.setRemoveClickListener(this);
		paymentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(final View v) {
		// A view without a tag counts as index 0, and a negative tag means dismiss rather than
		// delete. The index is not range-checked, so it must match the bundle's list as of the
		// last refresh.
		final Integer tag = (Integer)((v != null)?v.getTag():null);
		final int payIndex = (tag != null)?tag:0;

		if (payIndex < 0) {
			if (listener != null) {
				listener.onDismissed();
			}
		} else {
			final FlexPayment flexPayment = paymentBundle.getFlexPayments().
				get(payIndex);

			if (listener != null) {
				listener.onPaymentDeleted(flexPayment);
			}
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflateWithVisibility(R.layout.fragment_flex_payment_list_display,
			inflater, container);
		final RecyclerView recyclerView = (RecyclerView)v.
			findViewById(R.id.recyclerView);

		// Fills the adapter before it is attached, so the first layout shows the current bundle.
		refreshList();

		if (recyclerView != null) {
			final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.
				getContext());

			recyclerView.setLayoutManager(linearLayoutManager);
		}

		if (recyclerView != null) {
			recyclerView.setAdapter(paymentAdapter);
		}

		return v;
	}
}
