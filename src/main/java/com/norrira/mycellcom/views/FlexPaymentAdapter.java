/*
 * Binds a RecyclerView list of payment rows, all built from one row layout. Rows come in a fixed
 * order: a prepayment row when prepaymentAmount is set, one row per FlexPayment, then a total row
 * when showTotal is on. getItemCount and onBindViewHolder share this layout through the same two
 * conditions, and the setters only store the flags and amounts that the next bind reads.
 */
package com.norrira.mycellcom.views;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrira.mycellcom.R;
import com.norrira.mycellcom.datastore.domain.FlexPayment;

import app.util.UsageCalc;

import java.math.BigDecimal;
import java.util.ArrayList;

public final class FlexPaymentAdapter extends RecyclerView.Adapter<FlexPaymentViewHolder> {
	private final ArrayList<FlexPayment> flexPaymentList = new ArrayList<>();
	private BigDecimal totalAmount = BigDecimal.ZERO;
	/**
	 * Null means no prepayment row; any non-null value adds one at the top.
	 */
	private BigDecimal prepaymentAmount;
	private boolean showRemoveButton;
	private boolean useFormattedDescription = true;
	private boolean showTotal = true;
	private View.OnClickListener removeClickListener;

	/**
	 * Returns the backing list itself, so rows are added or removed by editing it.
	 */
	public final ArrayList<FlexPayment> getFlexPaymentList() {
		return this.flexPaymentList;
	}

	public final void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public final void setPrepaymentAmount(BigDecimal prepaymentAmount) {
		this.prepaymentAmount = prepaymentAmount;
	}

	@Override
	public int getItemCount() {
		// Example: three payments with a prepayment and the total shown give 3 + 1 + 1 = 5 rows.
		int count = this.flexPaymentList.size();
		if (this.showTotal) {
			++count;
		}

		if (this.prepaymentAmount != null) {
			++count;
		}

		return count;
	}

	@Override
	public FlexPaymentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_flex_payment_row, parent, false);
		return new FlexPaymentViewHolder(view);
	}

	public final void setShowRemoveButton(boolean showRemoveButton) {
		this.showRemoveButton = showRemoveButton;
	}

	public final void setUseFormattedDescription(boolean useFormattedDescription) {
		this.useFormattedDescription = useFormattedDescription;
	}

	public final void setShowTotal(boolean showTotal) {
		this.showTotal = showTotal;
	}

	public final void setRemoveClickListener(View.OnClickListener removeClickListener) {
		this.removeClickListener = removeClickListener;
	}

	@Override
	public void onBindViewHolder(FlexPaymentViewHolder holder, int position) {
		// a prepayment row, when present, comes before the payment rows
		if (this.prepaymentAmount != null) {
			// Shifting by one maps the prepayment row to -1 and payment rows to list indexes.
			// Example with two payments and a prepayment: positions 0, 1, 2, 3 become -1, 0, 1, 2,
			// so -1 is the prepayment, 0 and 1 are payments, and 2, not below the size, is the
			// total.
			--position;
		}

		// Indexes from the list size upward are the total row; getItemCount only yields such an
		// index when showTotal is on.
		if (position < this.flexPaymentList.size()) {
			View dividerView = holder.getDividerView();
			Resources resources;
			if (position < 0) {
				if (dividerView != null) {
					// Titles come from the divider view's resources, so a row layout without a
					// divider gets null titles.
					resources = dividerView.getResources();
				} else {
					resources = null;
				}

				dividerView = holder.getDividerView();
				if (dividerView != null) {
					// Every branch sets divider visibility, typefaces and button state explicitly
					// because holders are recycled; a holder last used for the bold total row
					// would otherwise keep its divider and bold text.
					dividerView.setVisibility(View.GONE);
				}

				TextView textView = holder.getMdnTextView();
				if (textView != null) {
					String title;
					if (resources != null) {
						title = resources.getString(R.string.invoice_payment);
					} else {
						title = null;
					}

					textView.setText(title);
				}

				textView = holder.getMdnTextView();
				if (textView != null) {
					textView.setTypeface(Typeface.DEFAULT);
				}

				textView = holder.getPaymentTextView();
				if (textView != null) {
					textView.setText(UsageCalc.formatAmount(this.prepaymentAmount));
				}

				textView = holder.getPaymentTextView();
				if (textView != null) {
					textView.setTypeface(Typeface.DEFAULT);
				}

				if (this.showRemoveButton) {
					ImageButton removeButton = holder.getRemoveButton();
					if (removeButton != null) {
						// The tag here is -1, the shifted position of the prepayment row.
						removeButton.setTag(position);
					}

					removeButton = holder.getRemoveButton();
					if (removeButton != null) {
						removeButton.setVisibility(View.VISIBLE);
					}

					removeButton = holder.getRemoveButton();
					if (removeButton == null) {
						return;
					}

					removeButton.setOnClickListener(this.removeClickListener);
				} else {
					ImageButton removeButton = holder.getRemoveButton();
					if (removeButton == null) {
						return;
					}

					// INVISIBLE still takes up layout space, unlike GONE.
					removeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				if (dividerView != null) {
					resources = dividerView.getResources();
				} else {
					resources = null;
				}

				FlexPayment payment = this.flexPaymentList.get(position);
				dividerView = holder.getDividerView();
				if (dividerView != null) {
					dividerView.setVisibility(View.GONE);
				}

				TextView textView;
				// The formatted text puts the payment's display MDN into the
				// flex_prepayment_format string; otherwise the display name is shown as is.
				if (this.useFormattedDescription) {
					textView = holder.getMdnTextView();
					if (textView != null) {
						String description;
						if (resources != null) {
							description = resources.getString(R.string.flex_prepayment_format, payment.getDisplayMdn());
						} else {
							description = null;
						}

						textView.setText(description);
					}
				} else {
					textView = holder.getMdnTextView();
					if (textView != null) {
						textView.setText(payment.getDisplayName());
					}
				}

				textView = holder.getMdnTextView();
				if (textView != null) {
					textView.setTypeface(Typeface.DEFAULT);
				}

				textView = holder.getPaymentTextView();
				if (textView != null) {
					textView.setText(UsageCalc.formatAmount(payment.getAmount()));
				}

				textView = holder.getPaymentTextView();
				if (textView != null) {
					textView.setTypeface(Typeface.DEFAULT);
				}

				if (this.showRemoveButton) {
					ImageButton removeButton = holder.getRemoveButton();
					if (removeButton != null) {
						// Here the tag equals the payment's index in flexPaymentList.
						removeButton.setTag(position);
					}

					removeButton = holder.getRemoveButton();
					if (removeButton != null) {
						removeButton.setVisibility(View.VISIBLE);
					}

					removeButton = holder.getRemoveButton();
					if (removeButton == null) {
						return;
					}

					removeButton.setOnClickListener(this.removeClickListener);
				} else {
					ImageButton removeButton = holder.getRemoveButton();
					if (removeButton == null) {
						return;
					}

					removeButton.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			View dividerView = holder.getDividerView();
			Resources resources;
			if (dividerView != null) {
				resources = dividerView.getResources();
			} else {
				resources = null;
			}

			dividerView = holder.getDividerView();
			if (dividerView != null) {
				// Only the total row shows the divider, and its title and amount are bold.
				dividerView.setVisibility(View.VISIBLE);
			}

			TextView textView = holder.getMdnTextView();
			if (textView != null) {
				String title;
				if (resources != null) {
					title = resources.getString(R.string.total_payment_amount);
				} else {
					title = null;
				}

				textView.setText(title);
			}

			textView = holder.getMdnTextView();
			if (textView != null) {
				textView.setTypeface(Typeface.DEFAULT_BOLD);
			}

			textView = holder.getPaymentTextView();
			if (textView != null) {
				// totalAmount is whatever the caller set, not a sum of the list; it starts at
				// zero.
				textView.setText(UsageCalc.formatAmount(this.totalAmount));
			}

			textView = holder.getPaymentTextView();
			if (textView != null) {
				textView.setTypeface(Typeface.DEFAULT_BOLD);
			}

			ImageButton removeButton = holder.getRemoveButton();
			if (removeButton == null) {
				return;
			}

			removeButton.setVisibility(View.INVISIBLE);
		}

	}
}
