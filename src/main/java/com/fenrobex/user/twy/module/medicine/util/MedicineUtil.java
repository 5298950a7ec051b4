package com.fenrobex.user.twy.module.medicine.util;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.SharedUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Which medicine reminders have had today's dose taken (kept per patient and reminder).
 */
public class MedicineUtil {

	private static final String KEY_EATED = "medical_eated_";

	private static String key(int remindId) {
		// One key per patient and reminder: patient 12, reminder 3 gives "medical_eated_12_3".
		return KEY_EATED + GlobeConfig.getPatientId() + "_" + remindId;
	}

	private static String today() {
		// A fixed locale keeps the digits ASCII whatever the device locale is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Whether the dose of reminder remindId was taken today. */
	public static boolean isEated(int remindId) {
		// Only today's date counts, so yesterday's flag lapses at midnight without being cleared;
		// nothing stored gives null, which is false.
		return today().equals(SharedUtil.getString(key(remindId), null));
	}

	/** Records that the dose of reminder remindId was taken today. */
	public static void setEated(int remindId) {
		// Overwrites the date stored for any earlier day.
		SharedUtil.setString(key(remindId), today());
	}
}
