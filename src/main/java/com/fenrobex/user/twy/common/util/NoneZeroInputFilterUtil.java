package com.fenrobex.user.twy.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * Keeps a number field free of leading zeros and of values below a minimum. With no minimum the
 * field takes whole numbers from 1 ("0" and leading zeros are dropped). With a minimum such as
 * 0.1 it takes decimals with as many places as the minimum has (".5" becomes "0.5", "05" becomes
 * "5", extra places are dropped), and a value whose places are all typed but is below the
 * minimum loses its last digit ("0.0" becomes "0.").
 */
public class NoneZeroInputFilterUtil implements TextWatcher {

	private final float min;
	private final int decimals;
	private boolean busy;

	public NoneZeroInputFilterUtil(EditText editText) {
		this(editText, 1f);
	}

	public NoneZeroInputFilterUtil(EditText editText, float min) {
		this.min = min;
		// Float.toString avoids float noise: 0.1f gives "0.1" and scale 1. 1f gives "1.0",
		// stripped to scale 0. 10f strips to "1E+1", scale -1, so 0.
		this.decimals = Math.max(0, new BigDecimal(Float.toString(min)).stripTrailingZeros().scale());
	}

	private String filter(String text) {
		StringBuilder sb = new StringBuilder();
		boolean point = false;
		int places = 0;
		for (char c : text.toCharArray()) {
			if (c >= '0' && c <= '9') {
				if (!point) {
					sb.append(c);
				} else if (places < decimals) {
					sb.append(c);
					places++;
				}
			} else if (c == '.' && decimals > 0 && !point) {
				point = true;
				// A leading point becomes "0.", so ".5" gives "0.5".
				sb.append(sb.length() == 0 ? "0." : ".");
			}
		}
		// Stops before "0.", so "0.5" keeps its zero and "007" gives "7".
		while (sb.length() > 1 && sb.charAt(0) == '0' && sb.charAt(1) != '.') {
			sb.deleteCharAt(0);
		}
		boolean complete = decimals == 0 ? sb.length() > 0 : point && places == decimals;
		// The 1e-6 slack keeps "0.1" from counting as below a min of 0.1f, which as a double is
		// slightly above 0.1.
		if (complete && Double.parseDouble(sb.toString()) < min - 1e-6) {
			// Drops the last character: "0.0" with min 0.1 gives "0.", and "0" with no minimum
			// gives "".
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (busy) {
			return;
		}
		String text = s.toString();
		String filtered = filter(text);
		if (!filtered.equals(text)) {
			// replace fires afterTextChanged again; the flag keeps the nested call from filtering
			// a second time.
			busy = true;
			s.replace(0, s.length(), filtered);
			busy = false;
		}
	}
}
