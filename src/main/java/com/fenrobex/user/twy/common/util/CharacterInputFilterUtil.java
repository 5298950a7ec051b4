package com.fenrobex.user.twy.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps a name field to letters (Chinese included), digits and the name dot "·"; anything else typed or pasted is removed. */
public class CharacterInputFilterUtil implements TextWatcher {

	private boolean busy;

	public CharacterInputFilterUtil(EditText editText) {
	}

	protected boolean allowed(char c) {
		return Character.isLetterOrDigit(c) || c == '·';
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Deleting below fires afterTextChanged again; the flag stops that nested call.
		if (busy) {
			return;
		}
		busy = true;
		// Going backwards keeps a deletion from shifting characters that are not yet checked.
		for (int i = s.length() - 1; i >= 0; i--) {
			if (!allowed(s.charAt(i))) {
				s.delete(i, i + 1);
			}
		}
		busy = false;
	}
}
