/*
 * Caches the four child views of a payment row, looked up once by id when the holder is created so
 * binding does not search the row again. A lookup that finds no such id leaves its field null,
 * which is why the adapter checks each getter before use.
 */
package com.norrira.mycellcom.views;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrira.mycellcom.R;

public final class FlexPaymentViewHolder extends RecyclerView.ViewHolder {
	private View dividerView;
	private TextView mdnTextView;
	private TextView paymentTextView;
	private ImageButton removeButton;

	public final View getDividerView() {
		return this.dividerView;
	}

	public final TextView getMdnTextView() {
		return this.mdnTextView;
	}

	public final TextView getPaymentTextView() {
		return this.paymentTextView;
	}

	public final ImageButton getRemoveButton() {
		return this.removeButton;
	}

	public FlexPaymentViewHolder(View itemView) {
		super(itemView);
		this.dividerView = itemView.findViewById(R.id.dividerView);
		this.mdnTextView = (TextView) itemView.findViewById(R.id.mdnTextView);
		this.paymentTextView = (TextView) itemView.findViewById(R.id.paymentTextView);
		this.removeButton = (ImageButton) itemView.findViewById(R.id.removeButton);
	}
}
