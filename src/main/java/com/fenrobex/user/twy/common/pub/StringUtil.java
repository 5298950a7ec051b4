package com.fenrobex.user.twy.common.pub;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * (?i) makes the scheme case-insensitive. \S+ rejects any blank after it.
	 */
	private static final Pattern URL = Pattern.compile("^(?i)https?://\\S+$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d+)?$");
	/**
	 * "1", then 3 to 9, then nine digits: 11 digits in all.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** The text of obj without surrounding blanks; null gives "". */
	public static String StrTrim(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	/** obj as an int (numbers are truncated); null, empty or unreadable gives 0. */
	public static int StrTrimInt(Object obj) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		String s = StrTrim(obj);
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			try {
				// "12.7" gives 12. Values beyond int range are clamped, e.g. "1e10" gives
				// 2147483647.
				return (int) Double.parseDouble(s);
			} catch (NumberFormatException e2) {
				return 0;
			}
		}
	}

	/** value in a DecimalFormat pattern, e.g. "00" pads to two digits, "#,000" groups thousands. */
	public static String formatnum(double value, String pattern) {
		// Locale.US keeps the decimal and grouping signs independent of the device language.
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}

	/** The hint text at the given size in sp, whatever the text size of the field. */
	public static CharSequence fromatETHint(String hint, int sp) {
		SpannableString ss = new SpannableString(StrTrim(hint));
		ss.setSpan(new AbsoluteSizeSpan(sp, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** An http or https address. */
	public static boolean isValidURLString(String s) {
		return s != null && URL.matcher(s.trim()).matches();
	}

	/** Digits, with at most one decimal point between digits ("12", "7.5"). */
	public static boolean pureNum(String s) {
		// Not trimmed, unlike the other checks, so " 12" is false.
		return s != null && NUMBER.matcher(s).matches();
	}

	/** A mainland mobile number: 11 digits starting 13 to 19. */
	public static boolean checkPhoneNumber(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/** The buffer's text without a trailing separator. */
	public static String formatStringBuffer(StringBuffer sb, String sep) {
		String s = sb == null ? "" : sb.toString();
		return sep != null && sep.length() > 0 && s.endsWith(sep) ? s.substring(0, s.length() - sep.length()) : s;
	}
}
