package com.fenrobex.user.twy.common.pub;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text. A pattern left null means "yyyy-MM-dd HH:mm:ss", or a shorter prefix of it
 * ("yyyy-MM-dd HH:mm", "yyyy-MM-dd") when the text is shorter. Text longer than its pattern is
 * read up to the end of the pattern, so "yyyy-MM-dd HH" compares only down to the hour.
 */
public class TimeUtil {

	/**
	 * Longest pattern first: parse accepts a matching prefix, so "yyyy-MM-dd" tried first would
	 * take a full date-time and lose its time.
	 */
	private static final String[] DEFAULT_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
	private static final TimeUtil instance = new TimeUtil();

	public static TimeUtil getInstance() {
		return instance;
	}

	private static SimpleDateFormat format(String pattern) {
		// A new format for each call, because SimpleDateFormat keeps state while parsing and
		// formatting and cannot be shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	/** The time in text, or null when it cannot be read. */
	private static Date parse(String text, String pattern) {
		if (text == null) {
			return null;
		}
		for (String p : pattern == null ? DEFAULT_PATTERNS : new String[]{pattern}) {
			try {
				// Text after the matched part is ignored. Parsing is lenient, so "2020-13-01"
				// rolls over into the next year.
				return format(p).parse(text);
			} catch (ParseException e) {
				// next pattern
			}
		}
		return null;
	}

	private static Calendar calendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	private static String add(int amount, String date, String pattern, int field) {
		Date d = parse(date, pattern);
		if (d == null) {
			return date;
		}
		Calendar c = calendar(d);
		c.add(field, amount);
		// With no pattern the result is always the full seconds form: "2020-01-31" plus one day
		// gives "2020-02-01 00:00:00".
		return format(pattern == null ? DEFAULT_PATTERNS[0] : pattern).format(c.getTime());
	}

	public int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 1 to 12. */
	public int getCurrentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	public int getCurrentDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public int getCurrentHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	public int getCurrentMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	/** 1 = Monday ... 7 = Sunday. */
	public int getCurrentDayOfWeek() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Calendar counts Sunday as 1 and Saturday as 7; this shifts the week to start on Monday.
		return d == Calendar.SUNDAY ? 7 : d - 1;
	}

	/** Now, in the pattern. */
	public String getStandardDate(String pattern) {
		return format(pattern).format(new Date());
	}

	/** The text read with one pattern and written with another; unreadable text comes back as it is. */
	public String changeDateFormat(String time, String fromPattern, String toPattern) {
		Date d = parse(time, fromPattern);
		return d == null ? time : format(toPattern).format(d);
	}

	/** The date part "yyyy-MM-dd" of a date or date-time, as used for the day headers of record lists. */
	public String formatDate2(String datetime) {
		// Parsing with the date pattern reads only the date prefix, so "2020-05-06 08:30:00" gives
		// "2020-05-06".
		return changeDateFormat(datetime, "yyyy-MM-dd", "yyyy-MM-dd");
	}

	/** A date-time shown as "MM-dd HH:mm". */
	public String formatTime(String datetime) {
		return changeDateFormat(datetime, null, "MM-dd HH:mm");
	}

	/** A date-time to the minute, "yyyy-MM-dd HH:mm"; two times in the same minute give the same text. */
	public String formatReplyTime2(String datetime) {
		return changeDateFormat(datetime, null, "yyyy-MM-dd HH:mm");
	}

	/** A duration in milliseconds as "minutes:seconds", e.g. 125000 gives "2:05". */
	public String long2TimeLength(long ms) {
		long seconds = Math.max(0, ms) / 1000;
		// Negative values give "0:00". Minutes do not wrap at the hour, so 3725000 gives "62:05".
		return String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60);
	}

	/** amount of the Calendar field added to date; unreadable text comes back as it is. */
	public String dateAdd(int amount, String date, String pattern, int calendarField) {
		return add(amount, date, pattern, calendarField);
	}

	/** Same as {@link #dateAdd}. */
	public String dateAddFrom(int amount, String date, String pattern, int calendarField) {
		return add(amount, date, pattern, calendarField);
	}

	public String minuteAdd(int minutes, String time, String pattern) {
		return add(minutes, time, pattern, Calendar.MINUTE);
	}

	/** One Calendar field of the time, the month counted 1 to 12; 0 when unreadable. */
	public int getTimeValueByCalendarType(String time, int calendarField, String pattern) {
		Date d = parse(time, pattern);
		if (d == null) {
			return 0;
		}
		int value = calendar(d).get(calendarField);
		// Calendar.MONTH counts from 0.
		return calendarField == Calendar.MONTH ? value + 1 : value;
	}

	/** {year, month 1-12, day, hour, minute, second}, or null when unreadable. */
	public int[] getTimeCalendarType(String time, String pattern) {
		Date d = parse(time, pattern);
		if (d == null) {
			return null;
		}
		Calendar c = calendar(d);
		return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
				c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
	}

	/**
	 * -1, 0 or 1 as date is before, the same as or after ref (null ref = now), both taken only
	 * to the precision of the pattern; 0 when either is unreadable.
	 */
	public int judgeDate(String date, String ref, String pattern) {
		String p = pattern == null ? DEFAULT_PATTERNS[0] : pattern;
		Date a = parse(date, pattern);
		// Now is written in the pattern and read back, which cuts it to the pattern's precision.
		// With "yyyy-MM-dd", "2020-05-06 23:00" compared with any moment that day gives 0.
		Date b = parse(ref == null ? getStandardDate(p) : ref, pattern);
		return a == null || b == null ? 0 : Integer.signum(a.compareTo(b));
	}

	/** Whether a is strictly after b. */
	public boolean judgeDateTime(String a, String b, String pattern) {
		return judgeDate(a, b, pattern) > 0;
	}

	/** Whether the time is in the future, to the precision of the pattern (null = the day). */
	public boolean afterToday(String time, String pattern) {
		// With the default day precision, a time today gives false and only tomorrow or later
		// gives true.
		return judgeDate(time, null, pattern == null ? "yyyy-MM-dd" : pattern) > 0;
	}

	/** Whole days from start to end, e.g. 1 for today and tomorrow; 0 when unreadable. */
	public int compareTime(String start, String end, String pattern) {
		Date a = parse(start, pattern);
		Date b = parse(end, pattern);
		if (a == null || b == null) {
			return 0;
		}
		// Rounding keeps a day 23 or 25 hours long counting as one. A gap of 36 hours gives 2.
		return (int) Math.round((b.getTime() - a.getTime()) / (24 * 3600 * 1000.0));
	}
}
