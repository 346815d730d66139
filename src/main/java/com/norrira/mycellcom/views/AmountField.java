package com.norrira.mycellcom.views;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Keeps an EditText shaped as a dollar amount ("$x.yy"): typed digits are read as cents, so
 * "1234" shows as "$12.34" and "5" as "$0.05".
 */
public class AmountField implements TextWatcher {
	private final EditText editText;

	public AmountField(EditText editText) {
		this.editText = editText;
		editText.addTextChangedListener(this);
	}

	/**
	 * Returns null when the field is empty or does not hold an amount.
	 */
	public BigDecimal getAmount() {
		// "$" and "," are stripped so "$1,234.56" parses; a lone "$" gives null.
		String text = editText.getText().toString().replace("$", "").replace(",", "").trim();
		if (text.length() == 0) {
			return null;
		}
		try {
			return new BigDecimal(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
		// Text already shaped like "$12", "$1,234" or "$12.34" is left alone, which also stops the
		// rewrite below from firing again.
		if (!charSequence.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\.\\d{2})?$")) {
			String userInput = charSequence.toString().replaceAll("[^\\d]", "");
			StringBuilder cashAmountBuilder = new StringBuilder(userInput);

			// Leading zeros are dropped but three digits are kept. Typing 0 after "$0.05" gives
			// "0050", then "050", which shows as "$0.50".
			while (cashAmountBuilder.length() > 3 && cashAmountBuilder.charAt(0) == '0') {
				cashAmountBuilder.deleteCharAt(0);
			}

			// Padding to three digits leaves one whole digit before the two cents, so "5" becomes
			// "005" and shows as "$0.05".
			while (cashAmountBuilder.length() < 3) {
				cashAmountBuilder.insert(0, '0');
			}

			// Example: "1234" becomes "12.34". A backspace on "$0.05" leaves digits "00", which
			// shows as "$0.00".
			cashAmountBuilder.insert(cashAmountBuilder.length() - 2, '.');
			cashAmountBuilder.insert(0, '$');

			editText.setTextKeepState(cashAmountBuilder.toString());

			// Keeps the cursor at the end so new digits are appended to the cents.
			Selection.setSelection(editText.getText(), cashAmountBuilder.length());
		}
	}

	@Override
	public void afterTextChanged(Editable editable) {}
}
