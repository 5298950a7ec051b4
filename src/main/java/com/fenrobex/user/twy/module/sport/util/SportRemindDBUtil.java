package com.fenrobex.user.twy.module.sport.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;

import java.util.ArrayList;

/**
 * The current patient's sport reminders (table sportremind): one per type (1 walk, 2 run) set by
 * the user (parentid 0), plus postponed copies (parentid = the original's id).
 */
public class SportRemindDBUtil {

	private static final String TABLE = "sportremind";
	/**
	 * Holds no state; each call fetches the database from MyDBUtil.
	 */
	private static final SportRemindDBUtil instance = new SportRemindDBUtil();

	public static SportRemindDBUtil getInstance() {
		return instance;
	}

	private static SQLiteDatabase db() {
		return MyDBUtil.getInstance().getDatabase();
	}

	/**
	 * Rows are scoped to the patient logged in at the time of each call. It is a string because
	 * selection args must be strings.
	 */
	private static String uid() {
		return String.valueOf(GlobeConfig.getPatientId());
	}

	/**
	 * The reminders due at time ("HH:mm") on the day whose routing matches weekLike, a LIKE
	 * pattern over the 7-char routing mask (e.g. "__1____").
	 */
	public ArrayList<SportRemindBean> selectSportRemind(String time, String weekLike) {
		// parentid is not filtered, so postponed copies due at that time are returned along with
		// the user's reminders.
		return query("uid = ? and time = ? and routing like ?", new String[] { uid(), time, weekLike });
	}

	/** The reminder the user set for type, or an empty one (id 0) of that type. */
	public SportRemindBean selectSportRemindByType(int type) {
		// Rows come ordered by id, so if a type has several user reminders the lowest id wins.
		ArrayList<SportRemindBean> list = query("uid = ? and type = ? and parentid = 0",
				new String[] { uid(), String.valueOf(type) });
		if (list.size() > 0) {
			return list.get(0);
		}
		// An id of 0 makes managerSportRemind insert this bean when it is saved.
		SportRemindBean bean = new SportRemindBean();
		bean.setType(type);
		return bean;
	}

	/** The goal text ("5000步") of type, or null when none is set. */
	public String getSportContentByType(int type) {
		return selectSportRemindByType(type).getContent();
	}

	/** Saves the user's reminder: inserted when its id is 0, else updated (its postponed copies are dropped). */
	public boolean managerSportRemind(SportRemindBean bean) {
		if (bean.getId() == 0) {
			return insertSportRemind(bean);
		}
		try {
			// Postponed copies are dropped before the update so that none fires with the old
			// settings.
			db().delete(TABLE, "uid = ? and parentid = ?", new String[] { uid(), String.valueOf(bean.getId()) });
			// Returns false when no row of this patient has this id.
			return db().update(TABLE, values(bean), "uid = ? and id = ?",
					new String[] { uid(), String.valueOf(bean.getId()) }) > 0;
		} catch (Exception e) {
			MyUtil.showLog("managerSportRemind " + e.getMessage());
			return false;
		}
	}

	/** Inserts bean as a new row (its id is ignored). */
	public boolean insertSportRemind(SportRemindBean bean) {
		try {
			// insert returns -1 on failure; an exception is logged and also gives false.
			return db().insert(TABLE, null, values(bean)) != -1;
		} catch (Exception e) {
			MyUtil.showLog("insertSportRemind " + e.getMessage());
			return false;
		}
	}

	/**
	 * Changes only the time; other fields and postponed copies stay as they are.
	 */
	public void updateSportRemindTimeById(String time, int id) {
		ContentValues values = new ContentValues();
		values.put("time", time);
		db().update(TABLE, values, "uid = ? and id = ?", new String[] { uid(), String.valueOf(id) });
	}

	/**
	 * Closes a shown alarm: a postponed copy (parentid != 0) is deleted; for a user's reminder its
	 * pending postponed copies are.
	 */
	public void shutSportAlarmById(int id, int parentid) {
		if (parentid != 0) {
			db().delete(TABLE, "uid = ? and id = ?", new String[] { uid(), String.valueOf(id) });
		} else {
			db().delete(TABLE, "uid = ? and parentid = ?", new String[] { uid(), String.valueOf(id) });
		}
	}

	private static ContentValues values(SportRemindBean bean) {
		ContentValues values = new ContentValues();
		// uid always comes from the current patient, never from bean. id is not written, so an
		// update never changes it.
		values.put("uid", GlobeConfig.getPatientId());
		values.put("type", bean.getType());
		values.put("content", bean.getContent());
		values.put("time", bean.getTime());
		values.put("routing", bean.getRouting());
		values.put("remark", bean.getRemark());
		values.put("parentid", bean.getParentid());
		return values;
	}

	private static ArrayList<SportRemindBean> query(String where, String[] args) {
		ArrayList<SportRemindBean> list = new ArrayList<SportRemindBean>();
		// Ordered by id, so callers that take the first row get the same one every time.
		Cursor c = db().query(TABLE, null, where, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				SportRemindBean bean = new SportRemindBean();
				bean.setId(c.getInt(c.getColumnIndexOrThrow("id")));
				bean.setType(c.getInt(c.getColumnIndexOrThrow("type")));
				bean.setContent(c.getString(c.getColumnIndexOrThrow("content")));
				bean.setTime(c.getString(c.getColumnIndexOrThrow("time")));
				bean.setRouting(c.getString(c.getColumnIndexOrThrow("routing")));
				bean.setRemark(c.getString(c.getColumnIndexOrThrow("remark")));
				bean.setParentid(c.getInt(c.getColumnIndexOrThrow("parentid")));
				list.add(bean);
			}
		} finally {
			// Closed in finally so that a failed read does not leak the cursor.
			c.close();
		}
		return list;
	}
}
