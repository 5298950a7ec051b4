package com.fenrobex.user.twy.common.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	/** Ids, tags and server fields go through StrTrimInt; bad input must give 0, not throw. */
	@Test
	public void strTrimIntToleratesBadInput() {
		assertEquals(0, StringUtil.StrTrimInt(null));
		assertEquals(0, StringUtil.StrTrimInt(""));
		assertEquals(0, StringUtil.StrTrimInt("abc"));
		assertEquals(12, StringUtil.StrTrimInt(" 12 "));
		// A float is cut toward zero: 7.9 gives 7.
		assertEquals(7, StringUtil.StrTrimInt(7.9f));
	}

	/** Dates are built with "00"; LineChart2 reads its ".0f" ticks back with Float.valueOf. */
	@Test
	public void formatnumPatterns() {
		assertEquals("03", StringUtil.formatnum(3, "00"));
		// "#,000" keeps at least three digits and groups thousands: 12345 gives "12,345".
		assertEquals("12,345", StringUtil.formatnum(12345, "#,000"));
		// The text must parse back as a float.
		assertEquals(5.2f, Float.valueOf(StringUtil.formatnum(5.23f, ".0f")), 0.001f);
	}

	@Test
	public void pureNumTakesDecimalsOnly() {
		assertTrue(StringUtil.pureNum("7.5"));
		assertTrue(StringUtil.pureNum("1980"));
		// A trailing dot or a sign is rejected, and null gives false.
		assertFalse(StringUtil.pureNum("7."));
		assertFalse(StringUtil.pureNum("-1"));
		assertFalse(StringUtil.pureNum(null));
	}
}
