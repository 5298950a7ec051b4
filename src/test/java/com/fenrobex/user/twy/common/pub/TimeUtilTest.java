/*
 * Checks the helpers on the TimeUtil singleton that handle date strings: trimming a timestamp to
 * its day, reading calendar fields, comparing and shifting dates relative to today, and formatting
 * a millisecond duration.
 */
package com.fenrobex.user.twy.common.pub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

	private final TimeUtil t = TimeUtil.getInstance();

	/** Record lists group rows under the date part of each record's time. */
	@Test
	public void formatDate2GivesTheDay() {
		assertEquals("2020-03-04", t.formatDate2("2020-03-04 08:30:00"));
		// A bare date with no time part passes through unchanged.
		assertEquals("2020-03-04", t.formatDate2("2020-03-04"));
	}

	/** The date dialogs take months 1 to 12. */
	@Test
	public void monthIsOneBased() {
		// Calendar.MONTH counts from 0, so March would be 2, and the result 3 shows the +1. With a
		// null pattern, the full date-time form is parsed.
		assertEquals(3, t.getTimeValueByCalendarType("2020-03-04", Calendar.MONTH, "yyyy-MM-dd"));
		assertEquals(8, t.getTimeValueByCalendarType("2020-03-04 08:30:00", Calendar.HOUR_OF_DAY, null));
	}

	@Test
	public void dateRanges() {
		// Dates built from today keep these checks valid whatever day the test runs.
		String today = t.getStandardDate("yyyy-MM-dd");
		String tomorrow = t.dateAdd(1, today, "yyyy-MM-dd", Calendar.DATE);
		// compareTime gives 1 when the second date is later than the first.
		assertEquals(1, t.compareTime(today, tomorrow, "yyyy-MM-dd"));
		assertTrue(t.afterToday(tomorrow, null));
		assertFalse(t.afterToday(today, null));
		assertTrue(t.judgeDateTime(tomorrow, today, "yyyy-MM-dd"));
		// A date equal to the other one does not count as later.
		assertFalse(t.judgeDateTime(today, today, "yyyy-MM-dd"));
		// The day after a February leap day rolls to the first of March.
		assertEquals("2020-03-01", t.dateAdd(1, "2020-02-29", "yyyy-MM-dd", Calendar.DATE));
	}

	/** SportRecordAdapter splits the stored duration on ':' into minutes and seconds. */
	@Test
	public void durationIsMinutesAndSeconds() {
		// 125000 ms is 125 s, i.e. 2 min 5 s; minutes are not folded into hours, so 3660000 ms
		// gives 61 minutes.
		assertEquals("2:05", t.long2TimeLength(125000));
		assertEquals("61:00", t.long2TimeLength(3660000));
	}
}
