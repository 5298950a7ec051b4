/*
 * Holds one day of glucose readings as nine nullable slots and offers values derived from them.
 * slots() is the single place where the slot order is fixed. The value list, the maximum and the
 * minimum all walk slots() in that order. Sorting uses a day key that falls back from recordTime
 * to a slot's own time, then to the display label.
 */
package com.fenrobex.user.twy.module.sugar.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of readings, one slot per SugarType (null when that period has no reading). Sorts
 * oldest day first.
 */
public class SugarBean implements Comparable<SugarBean> {

	/** "MM/dd" label. */
	private String date;
	/** "yyyy-MM-dd". */
	private String recordTime;
	/**
	 * The nine slot fields are declared in the same order that slots() and the table adapter use.
	 */
	private SugarValueBean beforeBreakfast;
	private SugarValueBean afterBreakfast;
	private SugarValueBean beforeLunch;
	private SugarValueBean afterLunch;
	private SugarValueBean beforeDinner;
	private SugarValueBean afterDinner;
	private SugarValueBean sleepRecord;
	private SugarValueBean midNight;
	private SugarValueBean suijiRecord;

	public SugarBean() {
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public SugarValueBean getBeforeBreakfast() {
		return beforeBreakfast;
	}

	public void setBeforeBreakfast(SugarValueBean beforeBreakfast) {
		this.beforeBreakfast = beforeBreakfast;
	}

	public SugarValueBean getAfterBreakfast() {
		return afterBreakfast;
	}

	public void setAfterBreakfast(SugarValueBean afterBreakfast) {
		this.afterBreakfast = afterBreakfast;
	}

	public SugarValueBean getBeforeLunch() {
		return beforeLunch;
	}

	public void setBeforeLunch(SugarValueBean beforeLunch) {
		this.beforeLunch = beforeLunch;
	}

	public SugarValueBean getAfterLunch() {
		return afterLunch;
	}

	public void setAfterLunch(SugarValueBean afterLunch) {
		this.afterLunch = afterLunch;
	}

	public SugarValueBean getBeforeDinner() {
		return beforeDinner;
	}

	public void setBeforeDinner(SugarValueBean beforeDinner) {
		this.beforeDinner = beforeDinner;
	}

	public SugarValueBean getAfterDinner() {
		return afterDinner;
	}

	public void setAfterDinner(SugarValueBean afterDinner) {
		this.afterDinner = afterDinner;
	}

	public SugarValueBean getSleepRecord() {
		return sleepRecord;
	}

	public void setSleepRecord(SugarValueBean sleepRecord) {
		this.sleepRecord = sleepRecord;
	}

	public SugarValueBean getMidNight() {
		return midNight;
	}

	public void setMidNight(SugarValueBean midNight) {
		this.midNight = midNight;
	}

	public SugarValueBean getSuijiRecord() {
		return suijiRecord;
	}

	public void setSuijiRecord(SugarValueBean suijiRecord) {
		this.suijiRecord = suijiRecord;
	}

	/**
	 * A fresh array on each call, so callers may iterate over it without affecting the fields.
	 */
	private SugarValueBean[] slots() {
		return new SugarValueBean[] { beforeBreakfast, afterBreakfast, beforeLunch, afterLunch,
				beforeDinner, afterDinner, sleepRecord, midNight, suijiRecord };
	}

	/** Values of the filled slots, in SugarType order. */
	public List<Float> getSugarValuesList() {
		// Null slots are skipped, so the list length is the number of readings. For example, only
		// beforeBreakfast 5.6 and afterLunch 8.1 give [5.6, 8.1].
		List<Float> values = new ArrayList<Float>();
		for (SugarValueBean s : slots()) {
			if (s != null) {
				values.add(s.getValue());
			}
		}
		return values;
	}

	/** Highest reading of the day, 0 when there is none. */
	public float getMaxValue() {
		// Starting from 0 means an empty day returns 0, and the maximum can never drop below 0.
		// For [5.6, 8.1] the result is 8.1.
		float max = 0;
		for (float v : getSugarValuesList()) {
			max = Math.max(max, v);
		}
		return max;
	}

	/** Lowest positive reading of the day, 0 when there is none. */
	public float getMinValue() {
		// Here 0 means "nothing found yet", so zero and negative readings never become the
		// minimum. For [0, 6.2, 5.1] the min becomes 6.2 and then 5.1.
		float min = 0;
		for (float v : getSugarValuesList()) {
			if (v > 0 && (min == 0 || v < min)) {
				min = v;
			}
		}
		return min;
	}

	/** The day as "yyyy-MM-dd" when known (recordTime, else a slot's time), else the label. */
	private String sortKey() {
		// recordTime wins because it is already the yyyy-MM-dd day.
		if (recordTime != null) {
			return recordTime;
		}
		for (SugarValueBean s : slots()) {
			// Otherwise it uses the first filled slot, in slot order, whose time is long enough to
			// hold a yyyy-MM-dd prefix, and keeps just those ten characters.
			if (s != null && s.getTime() != null && s.getTime().length() >= 10) {
				return s.getTime().substring(0, 10);
			}
		}
		// Falls back to the label, or to "" when that is null, so compareTo never receives null.
		return date == null ? "" : date;
	}

	@Override
	public int compareTo(SugarBean another) {
		// This is a plain string comparison. yyyy-MM-dd keys sort in calendar order because each
		// field is fixed width and zero padded.
		return sortKey().compareTo(another.sortKey());
	}

	@Override
	public String toString() {
		return "SugarBean [date=" + date + ", values=" + getSugarValuesList() + "]";
	}
}
