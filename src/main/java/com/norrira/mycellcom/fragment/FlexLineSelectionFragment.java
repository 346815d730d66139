/*
 * Lets the user build payments either against Flex lines or against the invoice, and hands each
 * one to the selection listener. The host's setters store state in fields and touch views only
 * when a view exists, so they can be called before onCreateView, which then replays that state
 * into the newly inflated layout. The sorted payments list feeds lineAdapter, and selectedPayment
 * follows the spinner choice. A confirmed Flex payment is reported, then removed from both the
 * list and the adapter, and the selection is re-read from the spinner. An invoice payment takes
 * its amount from whichever balance option is checked.
 */
package com.norrira.mycellcom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.FlexPayment;
import com.norrira.mycellcom.datastore.domain.ParcelableAccountBalance;
import com.norrira.mycellcom.views.AmountField;
import com.norrira.mycellcom.views.SingleChoiceController;
import com.calnoto.mycloud.client.mobile.domain.AccountBalance;

import app.util.UsageCalc;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment for entering payment amounts to pay off Flex lines and/or invoice
 * amounts to pay other invoice items.
 * 
 * <p>
 * The {@link FlexPayment} objects and invoice amounts entered here are passed
 * to the {@link FlexPaymentListener} set on this fragment.
 * 
 * <p>
 * This shows either a Flex line spinner or a simple text field to enter an
 * amount for which to create an invoice-based payment.
 */
public final class FlexLineSelectionFragment extends BaseFragment
	implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
	AdapterView.OnItemSelectedListener {
	/**
	 * Kept sorted by FlexPayment's natural order. It is the backing copy, so the adapter, which is
	 * created only in onCreateView, can be filled from it later.
	 */
	private final ArrayList<FlexPayment> payments = new ArrayList<FlexPayment>();
	/**
	 * Holds the invoice and Flex mode buttons; onCreateView registers this fragment as its
	 * selection listener.
	 */
	private final SingleChoiceController invoiceToggle = new SingleChoiceController();
	/**
	 * Holds the four invoice amount options (past due, total due, balance, specific amount);
	 * onClick maps its selected id to an amount, and any other id gives no amount.
	 */
	private final SingleChoiceController paymentOptionGroup = new SingleChoiceController();
	/**
	 * Holds the payoff and other-amount buttons for a Flex line; onClick reads otherAmountButton's
	 * checked state from the view, not through this group.
	 */
	private final SingleChoiceController otherOptionGroup = new SingleChoiceController();
	/**
	 * Null until setAccountBalance is called; while it is null, onClick ignores the
	 * add-invoice-payment button.
	 */
	private ParcelableAccountBalance accountBalance;
	private FlexPaymentListener selectionListener;
	private ArrayAdapter<FlexPayment> lineAdapter;
	/**
	 * The line currently chosen in the spinner. While it is null, onClick ignores the
	 * add-Flex-payment button.
	 */
	private FlexPayment selectedPayment;
	/**
	 * Both default to true, so the Flex mode is shown and checked unless the host changes them.
	 */
	private boolean flexVisible = true, flexSelected = true;
	/**
	 * Each is created in onCreateView only when its EditText exists; while a field is null,
	 * onClick treats its amount as missing.
	 */
	private AmountField otherAmountField, specificAmountField;

	/**
	 * Fills each amount row whose value is present and hides each row whose value is null, then
	 * checks one default option. For example, with no past-due amount and a current due of 40.00,
	 * the past-due row is hidden and the total-due button is checked. A null accountBalance counts
	 * as all three values missing, so only the specific-amount button is checked and no rows are
	 * hidden. With a null view, every view step is skipped.
	 */
	private void updateBalanceViews(final View v) {
		final boolean pastDueNull, currentDueNull, balanceNull;

		if (accountBalance == null) {
			pastDueNull = currentDueNull = balanceNull = true;
		} else {
			final BigDecimal pastDue = accountBalance.getPastDueAmount();
			final BigDecimal currentDue = accountBalance.getCurrentAmountDue();
			final BigDecimal balance = accountBalance.getBalance();

			if (pastDue == null) {
				if (v != null) {
					final View row = v.findViewById(R.id.payPastDueLinearLayout);
	
					if (row != null) {
						row.setVisibility(View.GONE);
					}
				}
	
				pastDueNull = true;
			} else {
				if (v != null) {
					final TextView pastDueAmountTextView = (TextView)v.findViewById(R.id.payPastDueAmountTextView);
	
					if (pastDueAmountTextView != null) {
						pastDueAmountTextView.setText(UsageCalc.formatCurrency(pastDue));
					}
				}
	
				pastDueNull = false;
			}

			if (currentDue == null) {
				if (v != null) {
					final View row = v.findViewById(R.id.payTotalDueAmountLinearLayout);
			
					if (row != null) {
						row.setVisibility(View.GONE);
					}
				}

				currentDueNull = true;
			} else {
				if (v != null) {
					final TextView currentDueAmountTextView = (TextView)v.findViewById(R.id.payTotalDueAmountTextView);

					if (currentDueAmountTextView != null) {
						currentDueAmountTextView.setText(UsageCalc.formatCurrency(currentDue));
					}
				}

				currentDueNull = false;
			}

			if (balance == null) {
				if (v != null) {
					final View row = v.findViewById(R.id.payBalanceLinearLayout);

					if (row != null) {
						row.setVisibility(View.GONE);
					}
				}

				balanceNull = true;
			} else {
				if (v != null) {
					final TextView balanceAmountTextView = (TextView)v.findViewById(R.id.payBalanceTextView);

					if (balanceAmountTextView != null) {
						balanceAmountTextView.setText(UsageCalc.formatCurrency(balance));
					}
				}

				balanceNull = false;
			}
		}

		// Default precedence: past due, then total due, then balance, and finally a specific
		// amount when none of the three is known.
		if (pastDueNull) {
			if (currentDueNull) {
				if (balanceNull) {
					if (v != null) {
						final RadioButton radioButton = (RadioButton)v.findViewById(R.id.paySpecificAmountRadioButton);
		
						if (radioButton != null) {
							radioButton.setChecked(true);
						}
					}
				} else {
					if (v != null) {
						final RadioButton radioButton = (RadioButton)v.findViewById(R.id.payBalanceRadioButton);

						if (radioButton != null) {
							radioButton.setChecked(true);
						}
					}
				}
			} else {
				if (v != null) {
					final RadioButton radioButton = (RadioButton)v.findViewById(R.id.payTotalDueAmountRadioButton);

					if (radioButton != null) {
						radioButton.setChecked(true);
					}
				}
			}
		} else {
			if (v != null) {
				final RadioButton radioButton = (RadioButton)v.findViewById(R.id.payPastDueAmountRadioButton);

				if (radioButton != null) {
					radioButton.setChecked(true);
				}
			}
		}
	}

	/**
	 * Re-reads the spinner position and updates selectedPayment and the payoff text from it. With
	 * no lines, the Flex entry area is hidden and selectedPayment keeps its previous value. An
	 * out-of-range position only resets the spinner to 0 and leaves the update to onItemSelected.
	 */
	private void refreshSelectedPayment() {
		final View v = getView();
		final int lineSpinnerPosition;

		// Position 0 is assumed when there is no view or no spinner to read.
		if (v != null) {
			final Spinner lineSpinner = (Spinner)v.findViewById(R.id.lineSpinner);

			if (lineSpinner != null) {
				lineSpinnerPosition = lineSpinner.getSelectedItemPosition();
			} else {
				lineSpinnerPosition = 0;
			}
		} else {
			lineSpinnerPosition = 0;
		}

		// Before onCreateView there is no adapter, so there is nothing to select yet.
		if (lineAdapter == null) {
			return;
		} else if (lineAdapter.isEmpty()) {
			final View innerView = getView();

			if (innerView != null) {
				final LinearLayout flexEntryLinearLayout = (LinearLayout)innerView.findViewById(R.id.flexEntryLinearLayout);

				if (flexEntryLinearLayout != null) {
					flexEntryLinearLayout.setVisibility(View.GONE);
				}
			}
		}

		if ((lineAdapter == null) || lineAdapter.isEmpty()) {
			return;
		} else if ((lineSpinnerPosition < 0) ||
				(lineSpinnerPosition >= lineAdapter.getCount())) {
			// getSelectedItemPosition returns -1 (INVALID_POSITION) when nothing is selected. Both
			// that case and a stale index past the end, such as after the chosen line was removed,
			// move the spinner to the first line.
			final View innerView = getView();

			if (innerView != null) {
				final Spinner lineSpinner = (Spinner)innerView.findViewById(R.id.lineSpinner);

				if (lineSpinner != null) {
					lineSpinner.setSelection(0);
				}
			}
		} else {
			// Only here is the spinner's current position trusted to index the adapter directly.
			selectedPayment = lineAdapter.getItem(lineSpinnerPosition);

			updatePayoffText(getView());
		}
	}

	/**
	 * Syncs the mode buttons and the two entry areas with flexSelected and flexVisible. When Flex
	 * is hidden, the Flex button is removed and the invoice area is shown, whatever flexSelected
	 * says. Otherwise the area that matches the checked button is shown. Both mode buttons are
	 * used without null checks, so the layout must contain them.
	 */
	private void updateModeViews(final View v) {
		final RadioButton invoiceModeButton = (RadioButton)v.findViewById(R.id.invoiceButton);
		final RadioButton flexModeButton = (RadioButton)v.findViewById(R.id.flexButton);
		final View invoiceView = v.findViewById(R.id.invoiceAmountLinearLayout);
		final View flexView = v.findViewById(R.id.flexEntryLinearLayout);

		if (flexSelected) {
			invoiceModeButton.setChecked(false);
			flexModeButton.setChecked(true);
		} else {
			invoiceModeButton.setChecked(true);
			flexModeButton.setChecked(false);
		}

		if (flexVisible) {
			// Reads the button that was just set above, so the branch follows flexSelected.
			if (flexModeButton.isChecked()) {
				if (invoiceView != null) {
					invoiceView.setVisibility(View.GONE);
				}

				if (flexView != null) {
					flexView.setVisibility(View.VISIBLE);
				}
			} else {
				if (invoiceView != null) {
					invoiceView.setVisibility(View.VISIBLE);
				}

				if (flexView != null) {
					flexView.setVisibility(View.GONE);
				}
			}
		} else {
			flexModeButton.setVisibility(View.GONE);

			if (invoiceView != null) {
				invoiceView.setVisibility(View.VISIBLE);
			}

			if (flexView != null) {
				flexView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Labels the payoff button with the selected line's remaining amount, formatted as currency
	 * and inserted into the payoff_amount string. For example, a remaining 120.00 becomes the
	 * payoff text built from "$120.00". Does nothing when no line is selected or the view is gone.
	 */
	private void updatePayoffText(final View v) {
		if (selectedPayment != null) {
			final String payoffAmount = UsageCalc.formatCurrency(selectedPayment.
				getFlexPaymentDetail().getAmountRemaining());
			final String payoffText = getResources().getString(R.string.payoff_amount,
				payoffAmount);
			final RadioButton payoffButton;

			if (v != null) {
				payoffButton = (RadioButton)v.findViewById(R.id.payoffAmountButton);
			} else {
				payoffButton = null;
			}

			if (payoffButton != null) {
				payoffButton.setText(payoffText);
			}
		}
	}

	/**
	 * Adds a {@link FlexPayment} to the list and sorts the list. This also
	 * updates the line list shown on the fragment and refreshes the selected
	 * line's payoff text.
	 * 
	 * @param flexPayment
	 * 	the <code>FlexPayment</code> to add to the list
	 */
	public void addPayment(final FlexPayment flexPayment) {
		payments.add(flexPayment);
		// The whole list is re-sorted so the spinner order does not depend on the order in which
		// lines were added.
		Collections.sort(payments);

		if (lineAdapter != null) {
			// The adapter is rebuilt from the sorted list instead of inserted into, so adapter
			// positions always match the list.
			lineAdapter.clear();
		}

		if (lineAdapter != null) {
			lineAdapter.addAll(payments);
		}

		if (lineAdapter != null) {
			lineAdapter.notifyDataSetChanged();
		}

		// The old spinner index may now point to a different line, so the selection is re-read.
		refreshSelectedPayment();
	}

	/**
	 * Sets the {@link ParcelableAccountBalance} for this fragment.
	 * 
	 * @param newAccountBalance
	 * 	the <code>ParcelableAccountBalance</code> to use for showing balances
	 * 	for various operations
	 */
	public void setAccountBalance(final ParcelableAccountBalance newAccountBalance) {
		accountBalance = newAccountBalance;

		updateBalanceViews(getView());
	}

	/**
	 * Sets the {@link FlexPaymentListener} for this fragment.
	 * 
	 * @param newListener
	 * 	a <code>FlexPaymentListener</code> implementation
	 */
	public void setSelectionListener(final FlexPaymentListener newListener) {
		selectionListener = newListener;
	}

	/**
	 * Sets the payment list for this fragment.
	 * 
	 * @param newPayments
	 * 	a <code>List</code> of {@link FlexPayment} objects on which to base the
	 * 	line payment selection
	 */
	public void setPayments(final List<FlexPayment> newPayments) {
		// Replaces the list rather than merging into it; a null list makes addAll throw.
		payments.clear();
		payments.addAll(newPayments);
		Collections.sort(payments);

		if (lineAdapter != null) {
			lineAdapter.clear();
		}

		if (lineAdapter != null) {
			lineAdapter.addAll(payments);
		}

		if (lineAdapter != null) {
			lineAdapter.notifyDataSetChanged();
		}

		refreshSelectedPayment();
	}

	/**
	 * Sets the toggle selection, specifically whether to show the Flex line
	 * selection view (on if true) or the invoice amount view (on if false).
	 * 
	 * @param newFlexSelected
	 * 	<code>true</code> to show the Flex selection view, or
	 * 	<code>false</code> to show the invoice payment view
	 */
	public void setFlexSelected(final boolean newFlexSelected) {
		// Stored even when there is no view, so the updateModeViews call in onCreateView applies
		// it later.
		flexSelected = newFlexSelected;

		if (getView() != null) {
			updateModeViews(getView());
		}
	}

	/**
	 * Sets whether the Flex fragment functionality is visible.
	 * 
	 * @param newFlexVisible
	 * 	<code>true</code> to set Flex fragment visible, or <code>false</code> to
	 * 	hide it
	 */
	public void setFlexVisible(final boolean newFlexVisible) {
		// Stored for later when there is no view yet, as with setFlexSelected.
		flexVisible = newFlexVisible;

		if (getView() != null) {
			updateModeViews(getView());
		}
	}

	/**
	 * The invoice id shows the invoice area and hides the Flex one; any other id shows the Flex
	 * area. With no Flex lines, switching to Flex returns early and leaves the entry areas as they
	 * were.
	 */
	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		if (checkedId == R.id.invoiceButton) {
			final LinearLayout invoiceAmountLinearLayout;
			final View innerView = getView();

			if (innerView != null) {
				invoiceAmountLinearLayout = (LinearLayout)getView().
					findViewById(R.id.invoiceAmountLinearLayout);
			} else {
				invoiceAmountLinearLayout = null;
			}

			if (invoiceAmountLinearLayout != null) {
				invoiceAmountLinearLayout.setVisibility(View.VISIBLE);
			}

			final View rootView = getView();
			final LinearLayout flexEntryLinearLayout;

			if (rootView != null) {
				flexEntryLinearLayout = (LinearLayout)getView().
					findViewById(R.id.flexEntryLinearLayout);
			} else {
				flexEntryLinearLayout = null;
			}

			if (flexEntryLinearLayout != null) {
				flexEntryLinearLayout.setVisibility(View.GONE);
			}
		} else {
			if ((lineAdapter == null) || lineAdapter.isEmpty()) {
				return;
			}

			final LinearLayout invoiceAmountLinearLayout;
			final View innerView = getView();

			if (innerView != null) {
				invoiceAmountLinearLayout = (LinearLayout)getView().
					findViewById(R.id.invoiceAmountLinearLayout);
			} else {
				invoiceAmountLinearLayout = null;
			}

			if (invoiceAmountLinearLayout != null) {
				invoiceAmountLinearLayout.setVisibility(View.GONE);
			}

			final View rootView = getView();
			final LinearLayout flexEntryLinearLayout;

			if (rootView != null) {
				flexEntryLinearLayout = (LinearLayout)getView().
					findViewById(R.id.flexEntryLinearLayout);
			} else {
				flexEntryLinearLayout = null;
			}

			if (flexEntryLinearLayout != null) {
				flexEntryLinearLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Handles the two add buttons. The invoice button needs an account balance and takes the
	 * amount of the checked option. The Flex button needs a selected line and takes either the
	 * typed other amount or the line's full remaining amount. In both paths, a missing, zero or
	 * negative amount shows an error dialog and nothing reaches the listener.
	 */
	@Override
	public void onClick(final View v) {
		if ((v != null) && (v.getId() == R.id.addInvoicePaymentButton) &&
				(accountBalance != null)) {
			final BigDecimal amount;

			if (paymentOptionGroup.getSelectedId() == R.id.payPastDueAmountRadioButton) {
				amount = accountBalance.getPastDueAmount();
			} else if (paymentOptionGroup.getSelectedId() == R.id.payTotalDueAmountRadioButton) {
				amount = accountBalance.getCurrentAmountDue();
			} else if (paymentOptionGroup.getSelectedId() == R.id.payBalanceRadioButton) {
				amount = accountBalance.getBalance();
			} else if (paymentOptionGroup.getSelectedId() == R.id.paySpecificAmountRadioButton) {
				final AmountField field = specificAmountField;

				if (field != null) {
					amount = field.getAmount();
				} else {
					amount = null;
				}
			} else {
				amount = null;
			}

			// A null amount fails here, for example when no option is checked, as do 0.00 and -5.
			// An amount of 25.50 goes on to onAmountEntered.
			if ((amount == null) || (amount.
				compareTo(BigDecimal.ZERO) <= 0)) {
				final AlertDialog.Builder builder = new AlertDialog.
					Builder(getActivity());

				builder.setTitle(R.string.error);
				builder.setMessage(R.string.invalid_payment_amount);
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
			} else {
				if (selectionListener != null) {
					selectionListener.onAmountEntered(amount);
				}
			}
		} else if ((v != null) && (v.getId() == R.id.addFlexPaymentButton) &&
				(selectedPayment != null)) {
			// The other amount is used only when otherAmountButton is checked; without a view or
			// that button, the full payoff amount is used.
			final boolean otherSelected;
			final View innerView = getView();

			if (innerView != null) {
				final RadioButton radio = (RadioButton)innerView.
					findViewById(R.id.otherAmountButton);

				if (radio != null) {
					otherSelected = radio.isChecked();
				} else {
					otherSelected = false;
				}
			} else {
				otherSelected = false;
			}

			final BigDecimal payAmount;

			if (otherSelected) {
				if (selectedPayment == null) {
					return;
				}

				final AmountField field = otherAmountField;

				if (field != null) {
					final BigDecimal value = field.getAmount();

					if (value != null) {
						payAmount = value;
					} else {
						// A null typed amount becomes zero, which the positive check below rejects
						// with the error dialog.
						payAmount = BigDecimal.ZERO;
					}
				} else {
					payAmount = BigDecimal.ZERO;
				}
			} else {
				if ((selectedPayment == null) ||
					(selectedPayment == null)) {
					return;
				}

				// Pays the line off in full with its remaining amount.
				payAmount = selectedPayment.getFlexPaymentDetail().getAmountRemaining();
			}

			// The amount is written onto the selected FlexPayment before the check, so a rejected
			// amount stays set on that object.
			selectedPayment.setAmount(payAmount);

			if (selectedPayment.getAmount().compareTo(BigDecimal.ZERO)
					> 0) {
				if (selectionListener != null) {
					selectionListener.onPaymentSelected(selectedPayment);
				}

				// After being reported, the line is dropped from both the list and the spinner so
				// it is no longer offered. If it was the last line, the Flex area is hidden, but
				// selectedPayment still refers to the removed line.
				payments.remove(selectedPayment);

				if (lineAdapter != null) {
					lineAdapter.remove(selectedPayment);
				}

				if (lineAdapter != null) {
					lineAdapter.notifyDataSetChanged();
				}

				refreshSelectedPayment();
			} else {
				final AlertDialog.Builder builder = new AlertDialog.
					Builder(getActivity());

				builder.setTitle(R.string.error);
				builder.setMessage(R.string.invalid_payment_amount);
				builder.setPositiveButton(R.string.ok, null);
				builder.show();
			}
		}
	}

	/**
	 * Inflates the layout, wires the buttons, the mode toggle and the spinner to this fragment,
	 * and replays state set before the view existed: balances, stored payments and the mode flags.
	 * The first line is selected and assigned to selectedPayment directly, before the spinner
	 * listener is attached.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View v = inflateWithVisibility(R.layout.fragment_flex_line_selection,
			inflater, container);
		final Button addInvoicePaymentButton = (Button)v.
			findViewById(R.id.addInvoicePaymentButton);

		if (addInvoicePaymentButton != null) {
			addInvoicePaymentButton.setOnClickListener(this);
		}

		final Button addFlexPaymentButton = (Button)v.findViewById(R.id.addFlexPaymentButton);

		if (addFlexPaymentButton != null) {
			addFlexPaymentButton.setOnClickListener(this);
		}

		invoiceToggle.addButton((RadioButton)v.findViewById(R.id.invoiceButton));
		invoiceToggle.addButton((RadioButton)v.findViewById(R.id.flexButton));
		invoiceToggle.setOnSelectionChangedListener(this);

		// Runs before the balance options are added to paymentOptionGroup, so the default option
		// is checked through the views themselves.
		updateBalanceViews(v);

		paymentOptionGroup.addButton((RadioButton)v.findViewById(R.id.payPastDueAmountRadioButton));
		paymentOptionGroup.addButton((RadioButton)v.findViewById(R.id.payTotalDueAmountRadioButton));
		paymentOptionGroup.addButton((RadioButton)v.findViewById(R.id.payBalanceRadioButton));
		paymentOptionGroup.addButton((RadioButton)v.findViewById(R.id.paySpecificAmountRadioButton));

		otherOptionGroup.addButton((RadioButton)v.findViewById(R.id.payoffAmountButton));
		otherOptionGroup.addButton((RadioButton)v.findViewById(R.id.otherAmountButton));

		final Spinner lineSpinner = (Spinner)v.findViewById(R.id.lineSpinner);

		// A new adapter is made on every view creation and filled from payments, so lines that
		// were added before the view existed appear.
		lineAdapter = new ArrayAdapter<FlexPayment>(getActivity(),
			R.layout.layout_small_spinner_textview);

		if (lineAdapter != null) {
			lineAdapter.addAll(payments);
		}

		if (lineSpinner != null) {
			lineSpinner.setAdapter(lineAdapter);
		}

		if ((lineAdapter != null) && !lineAdapter.isEmpty() && (lineSpinner != null)) {
			lineSpinner.setSelection(0);

			selectedPayment = lineAdapter.getItem(0);

			updatePayoffText(v);
		}

		if (lineSpinner != null) {
			lineSpinner.setOnItemSelectedListener(this);
		}

		final EditText otherAmountEditText = (EditText)v.findViewById(R.id.otherAmountEditText);

		if (otherAmountEditText != null) {
			otherAmountField = new AmountField(otherAmountEditText);
		}

		final EditText specificAmountEditText = (EditText)v.
			findViewById(R.id.paySpecificAmountEditText);

		if (specificAmountEditText != null) {
			specificAmountField = new AmountField(specificAmountEditText);
		}

		// Applies flexSelected and flexVisible; this needs both mode buttons in the layout.
		updateModeViews(v);

		return v;
	}

	/**
	 * Copies the spinner's choice into selectedPayment and refreshes the payoff label.
	 */
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		if (lineAdapter != null) {
			selectedPayment = lineAdapter.getItem(position);

			updatePayoffText(getView());
		}
	}

	/**
	 * selectedPayment keeps its last value when the spinner loses its selection.
	 */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}
}
