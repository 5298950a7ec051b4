package com.fenrobex.user.twy.base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.common.bean.DistrictBean;
import com.fenrobex.user.twy.common.bean.GlucometerBean;
import com.fenrobex.user.twy.common.bean.HospitalBean;
import com.fenrobex.user.twy.common.bean.LevelBean;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.constant.PubConst;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.SharedUtil;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.module.diet.bean.FoodNutritionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * App-wide state read by the screens: the current patient (kept by DataModule), the
 * dictionaries saved at client init, device identity and the user's switches.
 */
public class GlobeConfig {

	/** 0 until the splash screen has run in this process (screens opened directly then go back to it). */
	public static int restart = 0;

	/** Name of the "any" entry getDistrictForSelect adds at each level (id 0). */
	private static final String ANY = "不限";

	public static void setRestart(int value) {
		restart = value;
	}

	/** Loads the device id and the signed-in patient. */
	public static void init(Context context) {
		// The return values are dropped. The calls are made for what they create and load.
		getUUID(context);
		getPatient();
	}

	// ------------------------------------------------ patient

	/** The current patient's id; 0 when there is none. */
	public static int getPatientId() {
		return DataModule.getInstance().getLoginedUserId();
	}

	/** The current patient (one shared instance), or null. */
	public static PatientBean getPatient() {
		return DataModule.getInstance().getLoginUserInfo();
	}

	public static void setPatient(PatientBean patient) {
		DataModule.getInstance().saveLoginedUserInfo(patient);
	}

	/** Signs out: forgets the patient and the login flag. */
	public static void logout() {
		DataModule.getInstance().saveLoginedUserInfo(null);
	}

	/** Registration data present: birth year, height and weight. */
	public static boolean isBasicInfoComplete() {
		PatientBean patient = getPatient();
		// The birthday must be non-empty, and height and weight both above 0.
		return patient != null && !TextUtils.isEmpty(patient.getBirthday()) && patient.getHeight() > 0
				&& patient.getWeight() > 0;
	}

	/** Diabetes details present: the illnesses chosen in DiabetesInfoActivity. */
	public static boolean isDetailInfoComplete() {
		PatientBean patient = getPatient();
		return patient != null && !TextUtils.isEmpty(patient.getIllness());
	}

	public static String getMobile() {
		PatientBean patient = getPatient();
		// The result is never null; no patient or no mobile gives "".
		return patient == null || patient.getMobile() == null ? "" : patient.getMobile();
	}

	// ------------------------------------------------ dictionaries

	public static List<GlucometerBean> getGlucometer() {
		return DataModule.loadDict(PubConst.DICT_GLUCOMETERS, GlucometerBean.class);
	}

	public static List<DistrictBean> getDistrict() {
		return DataModule.loadDict(PubConst.DICT_DISTRICTS, DistrictBean.class);
	}

	/**
	 * The districts for a search filter: each level starts with an "any" entry (id 0), the
	 * province list too.
	 */
	public static List<DistrictBean> getDistrictForSelect() {
		List<DistrictBean> provinces = getDistrict();
		// A missing dictionary gives null, not an empty list.
		if (provinces == null) {
			return null;
		}
		List<DistrictBean> list = new ArrayList<DistrictBean>();
		// Depth 2 gives an "any" province holding one "any" city, which holds one "any" area.
		// Choosing it still fills the lower pickers.
		list.add(any(2));
		for (DistrictBean province : provinces) {
			List<DistrictBean> citys = new ArrayList<DistrictBean>();
			citys.add(any(1));
			if (province.getCitys() != null) {
				for (DistrictBean city : province.getCitys()) {
					List<DistrictBean> areas = new ArrayList<DistrictBean>();
					areas.add(any(0));
					if (city.getAreas() != null) {
						areas.addAll(city.getAreas());
					}
					// This writes into the beans getDistrict returned. Each call puts one "any" in
					// front of the lists it is handed.
					city.setAreas(areas);
					citys.add(city);
				}
			}
			province.setCitys(citys);
			list.add(province);
		}
		return list;
	}

	/** An "any" entry with depth levels of "any" below it. */
	private static DistrictBean any(int depth) {
		// The id is never set, so it stays at the bean's default. Depth 1 gives one "any" area,
		// and depth 0 gives no children.
		DistrictBean bean = new DistrictBean();
		bean.setName(ANY);
		if (depth > 0) {
			List<DistrictBean> children = new ArrayList<DistrictBean>();
			children.add(any(depth - 1));
			if (depth == 2) {
				bean.setCitys(children);
			} else {
				bean.setAreas(children);
			}
		}
		return bean;
	}

	public static List<HospitalBean> getHospital() {
		return DataModule.loadDict(PubConst.DICT_HOSPITAL, HospitalBean.class);
	}

	public static List<LevelBean> getLevel() {
		return DataModule.loadDict(PubConst.DICT_LEVELS, LevelBean.class);
	}

	public static List<FoodNutritionBean> getFoodNutritionList() {
		return DataModule.loadDict(PubConst.DICT_FOOD, FoodNutritionBean.class);
	}

	/** The province of the last located address (from the district dictionary), or null. */
	private static DistrictBean findProvince() {
		String address = SharedUtil.getString(PubConst.ADDRESS, null);
		// With no stored address the dictionary is not loaded at all.
		List<DistrictBean> provinces = TextUtils.isEmpty(address) ? null : getDistrict();
		if (provinces != null) {
			for (DistrictBean province : provinces) {
				// The first province in dictionary order whose name occurs anywhere in the address
				// wins.
				if (!TextUtils.isEmpty(province.getName()) && address.contains(province.getName())) {
					return province;
				}
			}
		}
		return null;
	}

	/** The province the user is in, 0 when unknown. */
	public static int getProvinceId() {
		DistrictBean province = findProvince();
		return province == null ? 0 : province.getId();
	}

	/** The name of the province the user is in, or the "any" label when unknown. */
	public static String getProvinceName() {
		DistrictBean province = findProvince();
		return province == null ? ANY : province.getName();
	}

	// ------------------------------------------------ device and app

	/** A random id made on first use and kept. */
	public static String getUUID(Context context) {
		String uuid = SharedUtil.getString(PubConst.KEY_UUID, null);
		// An empty stored value also makes a new id.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedUtil.setString(PubConst.KEY_UUID, uuid);
		}
		return uuid;
	}

	/** 1 once the app has started (and got its dictionaries), else 0. */
	public static int getIsStarted() {
		return SharedUtil.getInt(PubConst.KEY_ISSTARTED, 0);
	}

	/** The last located position as "longitude,latitude", "" when none. */
	public static String getLocation() {
		String longitude = SharedUtil.getString(PubConst.LONGTITUDE, "");
		String latitude = SharedUtil.getString(PubConst.LATITUDE, "");
		// Both parts must be present; one alone gives "".
		return TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude) ? "" : longitude + "," + latitude;
	}

	/** The distribution channel (manifest meta-data UMENG_CHANNEL), "" when not set. */
	public static String getChannel() {
		try {
			Context context = MyApplication.getInstance();
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest has no meta-data. The value is not always a
			// String, hence toString.
			Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
			return channel == null ? "" : channel.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getVersion(Context context) {
		return AppUtil.getVersionName(context);
	}

	public static int getVersionCode(Context context) {
		return AppUtil.getVersionCode(context);
	}

	public static String getIMEI(Context context) {
		return AppUtil.getIMEI(context);
	}

	public static String getIMSI(Context context) {
		return AppUtil.getIMSI(context);
	}

	// ------------------------------------------------ switches

	/** Location on/off; the same setting DataModule reads. */
	public static boolean isGPSEnable() {
		return DataModule.getInstance().isGPSEnable();
	}

	public static void setGPSState(boolean enable) {
		SharedUtil.setBoolean(PubConst.GPS, enable);
	}

	/** Push messages on/off; the same setting DataModule reads. */
	public static boolean isMsgPushEnable() {
		return DataModule.getInstance().isMsgPushEnable();
	}

	public static void setMsgPushState(boolean enable) {
		SharedUtil.setBoolean(PubConst.MSGPUSH, enable);
	}

	/** Whether the doctor's sugar bounds replace the patient's automatically. */
	public static void setUpdateSugarState(boolean update) {
		SharedUtil.setBoolean(PubConst.UPDATESUGAR, update);
	}

	/**
	 * The value is in minutes.
	 */
	public static void setQuickask_window_time(int minutes) {
		SharedUtil.setInt(PubConst.QUICKASK_WINDOW_TIME, minutes);
	}
}
