/*
 * Attaches the app's text-watcher filters to real EditText widgets and checks the text left after
 * each setText, for whole numbers, one-decimal numbers and passwords.
 */
package com.fenrobex.user.twy.common.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputFilterTest {

	private EditText field() {
		return new EditText(RuntimeEnvironment.getApplication());
	}

	private String type(EditText et, String text) {
		// setText fires the attached watcher, which may rewrite the text; the string read back is
		// what remains.
		et.setText(text);
		return et.getText().toString();
	}

	/** The service quantity must not start with or be 0. */
	@Test
	public void wholeNumbersRefuseZero() {
		EditText et = field();
		et.addTextChangedListener(new NoneZeroInputFilterUtil(et));
		// A lone 0 is cleared, and a leading zero is dropped.
		assertEquals("", type(et, "0"));
		assertEquals("5", type(et, "05"));
		assertEquals("10", type(et, "10"));
	}

	/** Blood fat values: one decimal place, at least 0.1. */
	@Test
	public void decimalsRefuseZeroValue() {
		EditText et = field();
		et.addTextChangedListener(new NoneZeroInputFilterUtil(et, 0.1f));
		// "0.0" is cut back to "0." so a zero value cannot stand but typing can go on. ".5" gains
		// a leading 0, and "01.25" loses both its leading zero and the second decimal.
		assertEquals("0.", type(et, "0.0"));
		assertEquals("0.5", type(et, ".5"));
		assertEquals("1.2", type(et, "01.25"));
	}

	@Test
	public void passwordKeepsLettersAndDigits() {
		EditText et = field();
		et.addTextChangedListener(new PwdInputFilterUtil(et));
		// Spaces, symbols and CJK characters are removed.
		assertEquals("ab12", type(et, "a b#1中2"));
	}
}
