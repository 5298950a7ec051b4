package com.fenrobex.user.twy.module.device.util;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.Locale;

/**
 * State of the Camcare Bluetooth meter sync, kept per patient: last synced record, its time, how
 * many records the last sync uploaded; and the meter's read command.
 */
public class CamcareUtil {

	/** Outcome of a sync; passed around as its ordinal (State_NONE = 0 = nothing yet). */
	public enum State {
		/**
		 * States travel as ordinals, so the order is part of the format. State_NONE must stay
		 * first, as ordinal 0, and new states go at the end.
		 */
		State_NONE, State_Success, State_Failed, State_NORecord, State_NONewRecord;

		/** The state of this ordinal; State_NONE when out of range. */
		public static State valueOf(int ordinal) {
			State[] states = values();
			// For example, -1 or 5 gives State_NONE.
			return ordinal >= 0 && ordinal < states.length ? states[ordinal] : State_NONE;
		}
	}

	/** Command byte: send the records taken after the date that follows. */
	private static final int CMD_READ_AFTER = 0x02;

	private static final String KEY_STATE = "camcare_currentstate";
	private static final String KEY_DATE = "camcare_date";
	private static final String KEY_RECORD = "camcare_lastrecord";
	private static final String KEY_COUNT = "camcare_synchcount";

	/**
	 * Every stored value carries the patient id, so each patient's sync state is separate.
	 */
	private static String key(String name) {
		return name + GlobeConfig.getPatientId();
	}

	public static void showText(String text, int sizeSp, TextView tv) {
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
		tv.setText(text);
	}

	/** Connection state: 1 disconnected, 3 connected, 4 uploading, 5 done, 6 upload failed. */
	public static void saveCurrentState(int state) {
		SharedUtil.setInt(key(KEY_STATE), state);
	}

	/** Time ("yyyy-MM-dd HH:mm:ss") of the newest synced record; null forgets it. */
	public static void saveCamcareDate(String date) {
		if (date == null) {
			SharedUtil.removeData(key(KEY_DATE));
		} else {
			SharedUtil.setString(key(KEY_DATE), date);
		}
	}

	/** Time of the newest synced record, "" when none. */
	public static String getLastCamcareDate() {
		// The "" default makes formatRecordDate ask for every record.
		return SharedUtil.getString(key(KEY_DATE), "");
	}

	/**
	 * The read command as hex: the command byte, then year (2 digits), month, day, hour, minute of
	 * lastDate as one byte each (the meter's own date encoding); all zero (every record) when
	 * lastDate is empty or not a date.
	 */
	public static String formatRecordDate(String lastDate) {
		int[] fields = new int[5];
		// Splitting on runs of non-digits takes any separators. "yyyy-MM-dd HH:mm:ss" yields six
		// numbers, and the seconds are ignored.
		String[] parts = TextUtils.isEmpty(lastDate) ? new String[0] : lastDate.trim().split("\\D+");
		// With fewer than five numbers, all fields stay zero.
		if (parts.length >= 5) {
			try {
				for (int i = 0; i < 5; i++) {
					fields[i] = Integer.parseInt(parts[i]);
				}
				// Keeps the last two digits of the year, because the meter's year is one byte.
				fields[0] %= 100;
			} catch (NumberFormatException e) {
				// One unreadable part zeroes every field, so no half-parsed date is sent.
				fields = new int[5];
			}
		}
		StringBuilder order = new StringBuilder(String.format(Locale.US, "%02X", CMD_READ_AFTER));
		for (int field : fields) {
			// Each field becomes exactly two hex digits; for example, hour 14 becomes "0E". An
			// empty date gives "020000000000", twelve characters in all.
			order.append(String.format(Locale.US, "%02X", field & 0xFF));
		}
		return order.toString();
	}

	public static void setLastSugarRecord(SugarValueBean record) {
		// field getters only: SugarValueBean.getData() returns a fresh copy, endlessly nested
		SharedUtil.setString(key(KEY_RECORD), JSON.toJSONString(record, SerializerFeature.IgnoreNonFieldGetter));
	}

	/** The newest record of the last successful sync, or null. */
	public static SugarValueBean getLastSugarRecord() {
		String json = SharedUtil.getString(key(KEY_RECORD), null);
		// Returns null when nothing was saved or an empty string was stored.
		return TextUtils.isEmpty(json) ? null : JSON.parseObject(json, SugarValueBean.class);
	}

	public static void saveLastSynchCount(int count) {
		SharedUtil.setInt(key(KEY_COUNT), count);
	}

	public static int getLastSynchCount() {
		// Returns 0 when no sync has stored a count yet.
		return SharedUtil.getInt(key(KEY_COUNT), 0);
	}
}
