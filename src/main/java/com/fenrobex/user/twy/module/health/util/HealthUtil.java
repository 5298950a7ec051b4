/*
 * Builds size- and colour-styled text for a number followed by a unit, and stores or restores a
 * patient's health evaluation results in shared storage. Each result field is saved under its
 * field name with the patient id appended, such as "diet" plus the id, and the load method reads
 * the same keys back. The "total" key is what marks a saved result as present.
 */
package com.fenrobex.user.twy.module.health.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.module.health.bean.EvaluationBean;

public class HealthUtil {

	/**
	 * Assumes chanllenge begins with the digits of startNum and ends with unitText, and is at
	 * least l + 1 chars long. Example: startNum 12, unitText "kg", chanllenge "12/50kg" gives "12"
	 * at 20sp, "/" at 14sp and "kg" at 11sp.
	 */
	public static Spannable formatText(int startNum, String unitText,
			String chanllenge, int topcolor, int bottomcode) {
		Spannable WordtoSpan = new SpannableString(chanllenge);
		int l = String.valueOf(startNum).length();
		WordtoSpan.setSpan(new AbsoluteSizeSpan(20, true), 0, l,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(14, true), l, l + 1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(
				new AbsoluteSizeSpan(11, true),
				chanllenge.length() - unitText.length(),
				chanllenge.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A colour of 0 means leave that part uncoloured. Otherwise the colour covers the digits
		// plus the one following char.
		if (topcolor != 0) {
			WordtoSpan.setSpan(new ForegroundColorSpan(topcolor), 0, l + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (bottomcode != 0) {
			WordtoSpan.setSpan(
					new ForegroundColorSpan(bottomcode),
					chanllenge.length() - unitText.length(),
					chanllenge.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return WordtoSpan;
	}

	public static void saveHealthReportResult(EvaluationBean bean,
			int patientId) {
		SharedUtil.setString("total" + patientId, bean.getTotal());
		SharedUtil.setString("diet" + patientId, bean.getDiet());
		SharedUtil.setString("sport" + patientId, bean.getSport());
		SharedUtil.setString("sugar" + patientId, bean.getSugar());
		SharedUtil.setString("medical" + patientId, bean.getMedical());
		SharedUtil.setString("time" + patientId, bean.getEvaluationTime());
	}

	/**
	 * Returns null when no total was saved for this id. The other fields then fall back to "0%",
	 * and the time falls back to the current time.
	 */
	public static EvaluationBean getHealthReportResult(int id) {
		EvaluationBean bean = null;
		String total = SharedUtil.getString("total" + id, null);
		if (!TextUtils.isEmpty(total)) {
			bean = new EvaluationBean();
			bean.setTotal(total);
			bean.setDiet(SharedUtil.getString("diet" + id, "0%"));
			bean.setMedical(SharedUtil.getString("medical" + id, "0%"));
			bean.setSport(SharedUtil.getString("sport" + id, "0%"));
			bean.setSugar(SharedUtil.getString("sugar" + id, "0%"));
			bean.setEvaluationTime(SharedUtil.getString("time" + id,
					TimeUtil.getInstance().getStandardDate(
							"yyyy-MM-dd HH:mm:ss")));
		}
		return bean;
	}

}
