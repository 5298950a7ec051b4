/*
 * Keeps per-user glucose settings in SharedUtil preferences and derives a reading's meal-time slot
 * from its hour. Bound setters, device setters and status setters write keys that the matching
 * getters read back. Most keys have GlobeConfig.getPatientId() appended, so each patient keeps
 * separate values, while the doctor name is keyed by the stored "session_userid". getTimeType
 * depends on getTimeTypeIndex to bucket an hour before it maps before-meal or after-meal flags to
 * a measurement index.
 */
package com.fenrobex.user.twy.module.sugar.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.UplowValueBean;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.Calendar;
import java.util.List;

public class SugarUtil {
	public enum SugarType {
		SUGARTYPE_KF, SUGARTYPE_ZH, SUGARTYPE_WUQ, SUGARTYPE_WUH, SUGARTYPE_WANQ, SUGARTYPE_WANH, SUGARTYPE_SQ, SUGARTYPE_LC, SUGARTYPE_SJ
	}

	/**
	 * Held in memory only, shared by every caller in the process and reset to false on restart; it
	 * is never written to preferences.
	 */
	private static boolean isUpdateSugar = false;

	/**
	 * Returns 0 when the bean or its value is null, so callers get the same result as for a stored
	 * zero reading.
	 */
	public static float formatSugarValue(SugarValueBean value) {
		return (value != null && value.getValue() != null) ? value.getValue().floatValue() : 0;
	}

	public static boolean isUpdateSugar() {
		return isUpdateSugar;
	}

	public static void setUpdateSugar(boolean up) {
		isUpdateSugar = up;
	}

	/**
	 * The four preference keys below hold the before-meal and after-meal limits, read by
	 * getSugarBound.
	 */
	private static final String UPBOUND_BEFORE = "upbound_before";
	private static final String DOWNBOUND_BEFORE = "downbound_before";
	private static final String UPBOUND_AFTER = "upbound_after";
	private static final String DOWNBOUND_AFTER = "downbound_after";

	/**
	 * Arguments go upper then lower, matching slots 0 and 1 of the array from getSugarBound.
	 */
	public static void setSugarBoundBefore(float upBoundBefore, float downBoundBefore) {
		SharedUtil.setFloat(UPBOUND_BEFORE, upBoundBefore);
		SharedUtil.setFloat(DOWNBOUND_BEFORE, downBoundBefore);
	}

	public static void setSugarBoundAfter(float upBoundAfter, float downBoundAfter) {
		SharedUtil.setFloat(UPBOUND_AFTER, upBoundAfter);
		SharedUtil.setFloat(DOWNBOUND_AFTER, downBoundAfter);
	}

	// 血糖值的四个边界值 用来显示还有改变血糖边界 0,1 上下边界 饭前 2,3 上下边界 饭后
	public static float[] getSugarBound() {
		// Each key not yet saved falls back to its default: 6.1 and 3.9 before meals, 7.8 and 3.9
		// after meals.
		final float[] bound = { SharedUtil.getFloat(UPBOUND_BEFORE, 6.1f),
				SharedUtil.getFloat(DOWNBOUND_BEFORE, 3.9f), SharedUtil.getFloat(UPBOUND_AFTER, 7.8f),
				SharedUtil.getFloat(DOWNBOUND_AFTER, 3.9f) };

		return bound;
	}

	// 对血糖边界进行分析并保存
	public static void analysisSaveSugarBound(List<UplowValueBean> list) {
		// A null or empty list returns at once and leaves the saved bounds as they are.
		if (list == null || list.size() <= 0)
			return;

		for (int i = 0; i < list.size(); i++) {
			UplowValueBean val = list.get(i);

			// Limit 3 stores after-meal bounds and limit 2 stores before-meal bounds; other limits
			// are skipped. If two entries share a limit, the later one overwrites the earlier.
			if (3 == StringUtil.StrTrimInt(val.getLimit())) {
				// The doctor name is saved only when the parsed doctor id is not 0.
				if (0 != StringUtil.StrTrimInt(val.getDoctorId()))
					setDoctorName(val.getDoctorName());

				setSugarBoundAfter(val.getUpper(), val.getLower());
			} else if (2 == StringUtil.StrTrimInt(val.getLimit())) {
				if (0 != StringUtil.StrTrimInt(val.getDoctorId()))
					setDoctorName(val.getDoctorName());

				setSugarBoundBefore(val.getUpper(), val.getLower());
			}
		}
	}

	public static void setDoctorName(String doctorName) {
		// Uses the stored int "session_userid" (default 0) instead of the patient id that the
		// other keys use.
		String key = DOCTORNAME + SharedUtil.getInt("session_userid", 0);
		SharedUtil.setString(key, doctorName);
	}

	private static final String DOCTORNAME = "doctorname";

	public static String getDoctorName() {
		String key = DOCTORNAME + SharedUtil.getInt("session_userid", 0);
		// Returns null when no name has been saved for this user.
		String doctorName = SharedUtil.getString(key, null);
		return doctorName;
	}

	// 血糖文字
	public static Spannable formatText(String text) {
		Spannable WordtoSpan = new SpannableString(text);
		// The text needs at least six characters: the last six are drawn at 11dip and everything
		// before them at 16dip. For "5.6mmol/L" (nine characters), "5.6" gets 16dip and "mmol/L"
		// gets 11dip.
		WordtoSpan.setSpan(new AbsoluteSizeSpan(16, true), 0, text.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(11, true), text.length() - 6, text.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return WordtoSpan;
	}

	/**
	 * 设置扫描状态
	 */
	private static final String KEY_OTGSEARCHED = "otgsearched";

	public static void setOTGSearchedState(boolean isOTGSearched) {

		MyUtil.showLog("操作时间 " + TimeUtil.getInstance().getStandardDate("HH:mm:ss.S") + " 设置OTG读取状态  " + isOTGSearched);
		// The flag is saved as the string "true" or "false", so readers compare strings, not
		// booleans.
		SharedUtil.setString(KEY_OTGSEARCHED + GlobeConfig.getPatientId(), isOTGSearched + "");
	}

	/**
	 * 读取OTG扫描返回
	 */
	public static String isOTGSearched() {
		// Returns an empty string when the state was never set for this patient.
		return SharedUtil.getString(KEY_OTGSEARCHED + GlobeConfig.getPatientId(), "");
	}

	// ---------------------------------------设置全局变量------------------------------------------

	/**
	 * ACCU-CHEK ACTIVE
	 */

	private static final String KEY_ACCU_TIME = "accu_time";

	/**
	 * ACCU-CHEK ACTIVE上次读取的时间
	 */

	public static String getGluACCU_TIME() {
		// Returns an empty string when no read time has been saved for this patient.
		return SharedUtil.getString(KEY_ACCU_TIME + GlobeConfig.getPatientId(), "");
	}

	public static void setGluACCU_TIME(String timeS) {
		MyUtil.showLog("保存读取的记录时间  " + timeS);
		SharedUtil.setString(KEY_ACCU_TIME + GlobeConfig.getPatientId(), timeS);
	}

	private static final String KEY_ACCU_REMAIN = "accu_remain";

	/**
	 * ACCU-CHEK ACTIVE上次读取的剩余条数
	 */

	public static void setGluACCU_Remain(int ss) {
		MyUtil.showLog("保存剩余记录条数   " + ss);
		SharedUtil.setInt(KEY_ACCU_REMAIN + GlobeConfig.getPatientId(), ss);
	}

	public static int getGluACCU_Remain() {
		// Returns -1 when no count has been saved, which keeps it apart from a saved count of 0.
		return SharedUtil.getInt(KEY_ACCU_REMAIN + GlobeConfig.getPatientId(), -1);
	}

	// 获取测量时机
	public static int getTimeType(String ss, String beforeFalg, String afterFalg) {

		// The first two characters must parse as an integer, or parseInt throws, even when a
		// longer string is handled on the next lines.
		int hour = Integer.parseInt(ss.substring(0, 2));
		// A string longer than ten characters is treated as a full timestamp, and TimeUtil
		// supplies its hour of day in place of the leading digits.
		if (ss.length() > 10) {
			hour = TimeUtil.getInstance().getTimeValueByCalendarType(ss, Calendar.HOUR_OF_DAY, null);
		}
		int timeType = getTimeTypeIndex(hour);
		int falg = -1;
		// Before-meal gives 0, 2 or 4 and after-meal gives 1, 3 or 5 (the sugar_type indexes), by
		// slot: index 0 to 2, 3 to 4, or 5 and up. For example, hour 13 gives index 3, so
		// before-meal yields 2. The before flag wins when both flags are set.
		if (!TextUtils.isEmpty(beforeFalg)) {
			if (timeType <= 2) {
				falg = 0;
			} else if (timeType <= 4) {
				falg = 2;
			} else {
				falg = 4;
			}
		} else if (!TextUtils.isEmpty(afterFalg)) {
			if (timeType <= 2) {
				falg = 1;
			} else if (timeType <= 4) {
				falg = 3;
			} else {
				falg = 5;
			}
		}
		// With neither flag set, the slot index from getTimeTypeIndex (0 to 7) is returned as it
		// stands. For example, hour 20 gives 5.
		if (falg == -1) {
			falg = timeType;
		}
		return falg;

	}

	// 根据小时获取测量时段索引
	public static int getTimeTypeIndex(int hour) {
		int typeIndex = 7;
		// Hours 5–8 give 0, 9 gives 1, 10–11 give 2, 12–14 give 3, 15–18 give 4, 19–21 give 5, and
		// 22–23 give 6.
		if (hour >= 5 && hour <= 8) {
			typeIndex = 0;
		} else if (hour > 8 && hour < 10) {
			typeIndex = 1;
		} else if (hour >= 10 && hour < 12) {
			typeIndex = 2;
		} else if (hour >= 12 && hour < 15) {
			typeIndex = 3;
		} else if (hour >= 15 && hour <= 18) {
			typeIndex = 4;
		} else if (hour > 18 && hour <= 21) {
			typeIndex = 5;
		} else if (hour > 21 && hour < 24) {
			typeIndex = 6;
		} else {
			// Hours 0–4, and any value outside 0–23, fall through to 7.
			typeIndex = 7;
		}

		return typeIndex;

	}

	/**
	 * got血糖，血压绑定的蓝牙设备mac地址
	 */

	private static String BLEDEVICEMAC = "bledevicemac";
	private static String BLEDEVICENAME = "bledevicename";

	public static String getBLEDevices() {
		// Returns null when no device address is stored for the current patient.
		String value = SharedUtil.getString(BLEDEVICEMAC + GlobeConfig.getPatientId(), null);
		return value;
	}

	public static void setBLEDEVICEMAC(String deviceAddresss) {
		MyUtil.showLog("SugarUtil Shared 保存 蓝牙设备地址 " + deviceAddresss);

		// Passing null removes the stored address, so getBLEDevices returns null afterwards.
		if (deviceAddresss == null) {
			SharedUtil.removeData(BLEDEVICEMAC + GlobeConfig.getPatientId());
		} else {
			SharedUtil.setString(BLEDEVICEMAC + GlobeConfig.getPatientId(), deviceAddresss);
		}
		MyUtil.showLog(" " + SharedUtil.getString(BLEDEVICEMAC, null));
	}

	/**
	 * got血糖，血压绑定的蓝牙设备name
	 */
	public static String getBLEDevicesName() {
		String value = SharedUtil.getString(BLEDEVICENAME + GlobeConfig.getPatientId(), null);
		return value;
	}

	public static void setBLEDEVICENAME(String deviceName) {
		MyUtil.showLog("SugarUtil Shared 保存 蓝牙设备名称 " + deviceName);

		// Passing null removes the stored name instead of saving it.
		if (deviceName == null) {
			SharedUtil.removeData(BLEDEVICENAME + GlobeConfig.getPatientId());
		} else {
			SharedUtil.setString(BLEDEVICENAME + GlobeConfig.getPatientId(), deviceName);
		}

	}

	// 设置Camcare设备状态
	private static final String CAMCARESTATE = "camcarestate";
	private static final String CAMCARESTATESTR = "camcarestatestr";

	/**
	 * 保存Camcare状态
	 * 
	 * @param resultType
	 */
	public static void saveCamcareState(int resultType) {
		SharedUtil.setInt(CAMCARESTATE + GlobeConfig.getPatientId(), resultType);
	}

	/**
	 * 返回Camcare状态
	 */
	public static int getCamcareState() {
		// Returns 0 when no state has been saved for this patient.
		return SharedUtil.getInt(CAMCARESTATE + GlobeConfig.getPatientId(), 0);
	}

	/**
	 * 保存Camcare回传字符串状态
	 * 
	 * @param resultData
	 */
	public static void saveCamcareStateStr(String resultData) {

		SharedUtil.setString(CAMCARESTATESTR + GlobeConfig.getPatientId(), resultData);
	}

	/**
	 * 返回Camcare回传字符串状态
	 */
	public static String getCamcareStateStr() {
		// Returns an empty string when nothing has been saved for this patient.
		return SharedUtil.getString(CAMCARESTATESTR + GlobeConfig.getPatientId(), "");
	}


}
