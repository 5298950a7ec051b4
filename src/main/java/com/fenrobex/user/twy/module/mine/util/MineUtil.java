package com.fenrobex.user.twy.module.mine.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

/**
 * Counters other screens change so the mine tab and the shop can update their badges without a
 * refetch, plus small display and range helpers.
 */
public class MineUtil {

	/** Shop-side order count delta. */
	private static int orderChangedNum = 0;
	/** Mine-tab order count delta (independent of the shop's). */
	private static int mineOrderChangedNum = 0;
	/** Collection count delta; Integer.MIN_VALUE means "all cleared". */
	private static int collectChangedNum = 0;
	/**
	 * Set by screens that change the points; read and cleared through isIntegralChanged.
	 */
	private static boolean integralChanged = false;

	public static int getOrderChangedNum() {
		return orderChangedNum;
	}

	public static void setOrderChangedNum(int num) {
		orderChangedNum = num;
	}

	public static int getMineOrderChangedNum() {
		return mineOrderChangedNum;
	}

	public static void setMineOrderChangedNum(int num) {
		mineOrderChangedNum = num;
	}

	public static int getCollectChangedNum() {
		return collectChangedNum;
	}

	public static void setCollectChangedNum(int num) {
		collectChangedNum = num;
	}

	public static void setIntegralChanged(boolean changed) {
		integralChanged = changed;
	}

	/** Whether the points balance changed; reading consumes the flag, so one refetch follows one change. */
	public static boolean isIntegralChanged() {
		boolean changed = integralChanged;
		integralChanged = false;
		return changed;
	}

	/**
	 * "N\nsuffix" with the number large and the suffix small.
	 */
	public static CharSequence formatText(String source, int value, String suffix) {
		SpannableString span = new SpannableString(source);
		String num = String.valueOf(value);
		// Only the first occurrence of the number is enlarged; e.g. "12\n12 pts" with value 12
		// enlarges just the first "12". A number not found in source is left unscaled.
		int start = source.indexOf(num);
		if (start >= 0) {
			span.setSpan(new RelativeSizeSpan(1.4f), start, start + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// The suffix is searched from the end, so when it also appears earlier only the last one
		// is shrunk; an empty or null suffix is skipped.
		int suffixStart = TextUtils.isEmpty(suffix) ? -1 : source.lastIndexOf(suffix);
		if (suffixStart >= 0) {
			span.setSpan(new RelativeSizeSpan(0.8f), suffixStart, suffixStart + suffix.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * Shows value, or, when it is empty, clears the text and shows emptyHint as the hint (so an
	 * EditText never holds the placeholder as its text).
	 */
	public static void formatString(TextView tv, String value, String emptyHint) {
		if (TextUtils.isEmpty(value)) {
			tv.setText("");
			tv.setHint(emptyHint);
		} else {
			tv.setText(value);
		}
	}

	/** Whether value lies in (0, 100), each bound included when its flag is set. */
	public static boolean isValid(double value, boolean includeMin, boolean includeMax) {
		return isValid(value, 0, 100, includeMin, includeMax);
	}

	/** Whether value lies between min and max, each bound included when its flag is set. */
	public static boolean isValid(double value, double min, double max, boolean includeMin, boolean includeMax) {
		// E.g. value 0 fails when includeMin is false and passes when it is true; NaN fails every
		// comparison, so it is never valid.
		boolean aboveMin = includeMin ? value >= min : value > min;
		boolean belowMax = includeMax ? value <= max : value < max;
		return aboveMin && belowMax;
	}
}
