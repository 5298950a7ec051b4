package com.fenrobex.user.twy.module.medicine.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The current patient's medicine reminders (table medicalremind; the medicines of a reminder are
 * kept as JSON). parentid is 0 for a reminder the user set and the original's id for a postponed
 * copy.
 */
public class MedicalDBUtil {

	private static final String TABLE = "medicalremind";
	/**
	 * Holds no state; each call reads the current patient id, so the instance can be shared across
	 * logins.
	 */
	private static final MedicalDBUtil instance = new MedicalDBUtil();

	public static MedicalDBUtil getIntance() {
		return instance;
	}

	private static SQLiteDatabase db() {
		return MyDBUtil.getInstance().getDatabase();
	}

	private static String uid() {
		// A String because SQLite selection arguments are strings.
		return String.valueOf(GlobeConfig.getPatientId());
	}

	/** The reminders the user set, by time. */
	public List<MedicalRemindBean> selectAllMedicalRemind() {
		// parentid 0 leaves postponed copies out.
		return query("uid = ? and parentid = 0", new String[] { uid() });
	}

	/**
	 * The reminders due at time ("HH:mm") on the day whose routing matches weekLike, a LIKE
	 * pattern over the 7-char routing mask (e.g. "__1____").
	 */
	public ArrayList<MedicalRemindBean> selectMedicalRemindByTime(String time, String weekLike) {
		// Has no parentid filter, so postponed copies due at this time are returned too.
		return query("uid = ? and time = ? and routing like ?", new String[] { uid(), time, weekLike });
	}

	/** How many doses the reminders schedule in a week (one per reminder per day marked in its routing). */
	public int selectMedicalCountLatestWeek() {
		int count = 0;
		for (MedicalRemindBean bean : selectAllMedicalRemind()) {
			String routing = bean.getRouting();
			// A null routing counts nothing. "1010100" counts 3, for example, and only reminders
			// with parentid 0 are counted.
			for (int i = 0; routing != null && i < routing.length(); i++) {
				if (routing.charAt(i) == '1') {
					count++;
				}
			}
		}
		return count;
	}

	/** Saves a reminder: inserted when its id is 0, else updated (its postponed copies are dropped). */
	public boolean managerMedicalRemind(MedicalRemindBean bean) {
		ContentValues values = new ContentValues();
		values.put("uid", GlobeConfig.getPatientId());
		values.put("time", bean.getTime());
		values.put("routing", bean.getRouting());
		values.put("remark", bean.getRemark());
		values.put("parentid", bean.getParentid());
		// The medicines are stored as JSON text and read back by parseArray in query.
		values.put("data", JSON.toJSONString(bean.getDataList()));
		try {
			if (bean.getId() == 0) {
				// insert returns -1 on failure, which gives false.
				return db().insert(TABLE, null, values) != -1;
			}
			// Postponed copies are dropped before the update, so none of them keeps the old
			// settings.
			db().delete(TABLE, "uid = ? and parentid = ?", new String[] { uid(), String.valueOf(bean.getId()) });
			// No row with this id for this patient gives 0 rows, which means false.
			return db().update(TABLE, values, "uid = ? and id = ?",
					new String[] { uid(), String.valueOf(bean.getId()) }) > 0;
		} catch (Exception e) {
			// Database errors are logged and reported as false, never thrown.
			MyUtil.showLog("managerMedicalRemind " + e.getMessage());
			return false;
		}
	}

	/** Deletes the reminder id and its postponed copies. */
	public boolean deleteMedicalRemind(int id) {
		String sid = String.valueOf(id);
		// Removes the reminder and its copies in one statement; true if any row went.
		return db().delete(TABLE, "uid = ? and (id = ? or parentid = ?)", new String[] { uid(), sid, sid }) > 0;
	}

	private static ArrayList<MedicalRemindBean> query(String where, String[] args) {
		ArrayList<MedicalRemindBean> list = new ArrayList<MedicalRemindBean>();
		// "HH:mm" is zero-padded, so ordering by the text gives clock order; id orders reminders
		// with equal times.
		Cursor c = db().query(TABLE, null, where, args, null, null, "time, id");
		try {
			while (c.moveToNext()) {
				MedicalRemindBean bean = new MedicalRemindBean();
				// Throws if the table lacks a column, rather than reading index -1.
				bean.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				bean.setTime(c.getString(c.getColumnIndexOrThrow("time")));
				bean.setRouting(c.getString(c.getColumnIndexOrThrow("routing")));
				bean.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
				bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
				String data = c.getString(c.getColumnIndexOrThrow("data"));
				// A null data column leaves dataList null, which MedGridAdapter checks for.
				if (data != null) {
					bean.setDataList(JSON.parseArray(data, MedicalRecordBean.class));
				}
				list.add(bean);
			}
		} finally {
			// Closed even when parsing a row throws.
			c.close();
		}
		return list;
	}
}
