package com.fenrobex.user.twy.common.data;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.constant.PubConst;
import com.fenrobex.user.twy.common.util.MyUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The single owner of the login state (signed-in patient, login flag) and of the stored app
 * settings; also reads back the dictionaries saved at client init.
 */
public class DataModule {

	private static final String KEY_LAUNCHAD = "launchad";
	private static final String KEY_TENCENT_OPENID = "tencent_openid";
	private static final String KEY_TENCENT_TOKEN = "tencent_token";
	private static final String KEY_TENCENT_EXPIRES = "tencent_expires";

	/**
	 * Created when the class loads, so getInstance never returns null and needs no lock.
	 */
	private static final DataModule instance = new DataModule();

	/** Activities to finish from elsewhere, by class name. */
	public Map<String, Activity> activityMap = new HashMap<String, Activity>();
	/** Screens of the registration flow, by step. */
	public Map<String, Object> registerInfoMap = new HashMap<String, Object>();

	/** The signed-in patient in memory; all screens share this instance. */
	private PatientBean loginUser;

	public static DataModule getInstance() {
		return instance;
	}

	/** Where the dictionary of this key is kept. */
	public static File dictFile(String key) {
		File dir = new File(MyApplication.getInstance().getFilesDir(), "dict");
		// The mkdirs result is not checked; if the folder cannot be made, no file is found and
		// loadDict returns null.
		dir.mkdirs();
		return new File(dir, key + "." + PubConst.DICT_FILE_EXT);
	}

	/** The dictionary saved under key, or null when there is none or it cannot be read. */
	public static <T> List<T> loadDict(String key, Class<T> clazz) {
		File file = dictFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			// Read as UTF-8; a file that does not parse as an array of clazz is logged and treated
			// as missing.
			return JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), clazz);
		} catch (Exception e) {
			MyUtil.showLog("loadDict " + key + " " + e.getMessage());
			return null;
		}
	}

	// ------------------------------------------------ login state

	/** Signed in: the login flag is set and a patient is stored. */
	public boolean isLogined() {
		// Both checks are needed: the flag can outlive a cleared user id, and a stored id without
		// the flag is not a login.
		return SharedUtil.getBoolean(PubConst.KEY_LOGINED_STATUS, false) && getLoginedUserId() != 0;
	}

	public void setLoginStatus(boolean logined) {
		SharedUtil.setBoolean(PubConst.KEY_LOGINED_STATUS, logined);
	}

	/** Stores the patient as the current user; null signs out (patient and login flag cleared). */
	public synchronized void saveLoginedUserInfo(PatientBean patient) {
		// Clearing the field also makes the next getLoginUserInfo read storage, which the removals
		// below leave empty.
		loginUser = patient;
		if (patient == null) {
			SharedUtil.removeData(PubConst.USER);
			SharedUtil.removeData(PubConst.KEY_LOGINED_USERID);
			setLoginStatus(false);
		} else {
			SharedUtil.setString(PubConst.USER, JSON.toJSONString(patient));
			// Saving a patient does not set the login flag; without setLoginStatus(true) isLogined
			// stays false.
			SharedUtil.setInt(PubConst.KEY_LOGINED_USERID, patient.getId());
		}
	}

	/** The current patient (same instance on every call), or null. */
	public synchronized PatientBean getLoginUserInfo() {
		// Reloads from the stored JSON after a restart; when nothing is stored it stays null and
		// is tried again on the next call.
		if (loginUser == null) {
			String json = SharedUtil.getString(PubConst.USER, null);
			if (!TextUtils.isEmpty(json)) {
				loginUser = JSON.parseObject(json, PatientBean.class);
			}
		}
		return loginUser;
	}

	/** The current patient's id, 0 when there is none. */
	public int getLoginedUserId() {
		// Read from storage, not from the patient in memory, so it is 0 until a patient has been
		// saved.
		return SharedUtil.getInt(PubConst.KEY_LOGINED_USERID, 0);
	}

	// ------------------------------------------------ settings

	public boolean isGPSEnable() {
		// GPS and push count as on until a value has been stored.
		return SharedUtil.getBoolean(PubConst.GPS, true);
	}

	public boolean isMsgPushEnable() {
		return SharedUtil.getBoolean(PubConst.MSGPUSH, true);
	}

	public String getLaunchAd() {
		return SharedUtil.getString(KEY_LAUNCHAD, null);
	}

	public void saveLaunchAd(String url) {
		SharedUtil.setString(KEY_LAUNCHAD, url);
	}

	public void saveLocation(String address, double latitude, double longitude) {
		SharedUtil.setString(PubConst.ADDRESS, address);
		// Coordinates are stored as text, e.g. 31.2304 becomes "31.2304", and must be parsed back
		// by the reader.
		SharedUtil.setString(PubConst.LATITUDE, String.valueOf(latitude));
		SharedUtil.setString(PubConst.LONGTITUDE, String.valueOf(longitude));
	}

	public String getRecommendUrl() {
		return SharedUtil.getString(PubConst.RECOMMENDURL, "");
	}

	public String getInitExternalStorageDirectory() {
		return SharedUtil.getString(PubConst.INITEXTERNALSTORAGE, "");
	}

	public void saveInitExternalStorageDirectory(String dir) {
		SharedUtil.setString(PubConst.INITEXTERNALSTORAGE, dir);
	}

	public String getTencentOpenId() {
		return SharedUtil.getString(KEY_TENCENT_OPENID, "");
	}

	public String getTencentAccessToken() {
		return SharedUtil.getString(KEY_TENCENT_TOKEN, "");
	}

	public long getTencentExpires() {
		return SharedUtil.getLong(KEY_TENCENT_EXPIRES, 0);
	}

	// ------------------------------------------------ BMI

	/** weight / height², one decimal; 0 without a height. */
	public float getBMI(int heightCm, float weightKg) {
		if (heightCm <= 0) {
			return 0;
		}
		// Example: 170 cm and 65 kg give 65 / 2.89 = 22.49, which rounds to 22.5.
		float meters = heightCm / 100f;
		return Math.round(weightKg / (meters * meters) * 10) / 10f;
	}

	/** The Chinese adult BMI band of bmi ("" for 0). */
	public String judgeBMI(float bmi) {
		// Each bound starts the next band: 18.5 is already in the second band, 24 in the third, 28
		// in the last.
		if (bmi <= 0) {
			return "";
		} else if (bmi < 18.5f) {
			return "偏瘦";
		} else if (bmi < 24f) {
			return "正常";
		} else if (bmi < 28f) {
			return "超重";
		}
		return "肥胖";
	}
}
