package com.fenrobex.user.twy.common.util;

import android.widget.EditText;

/** Keeps a password field to ASCII letters and digits. */
public class PwdInputFilterUtil extends CharacterInputFilterUtil {

	public PwdInputFilterUtil(EditText editText) {
		super(editText);
	}

	@Override
	protected boolean allowed(char c) {
		// Explicit ASCII ranges, because Character.isLetterOrDigit would also let through
		// non-ASCII letters and digits.
		return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}
}
