/*
 * Exercises the dictionary and login-state storage behind LoginDataUtil, DataModule and
 * GlobeConfig under the real MyApplication. The first test saves nested dictionaries by key and
 * reads them back through GlobeConfig getters and DataModule.loadDict. The second walks one
 * patient through save, login flag, logout and re-save, checking what each accessor and SharedUtil
 * report at each step.
 */
package com.fenrobex.user.twy.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.DistrictBean;
import com.fenrobex.user.twy.common.bean.GlucometerBean;
import com.fenrobex.user.twy.common.bean.LevelBean;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.module.login.util.LoginDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DataModuleTest {

	/**
	 * Sets only id and name; callers attach child cities or areas themselves.
	 */
	private static DistrictBean district(int id, String name) {
		DistrictBean bean = new DistrictBean();
		bean.setId(id);
		bean.setName(name);
		return bean;
	}

	@Test
	public void dictionariesSavedAtClientInitAreReadBack() {
		GlucometerBean model = new GlucometerBean();
		model.setId(71);
		model.setName("Mobile");
		GlucometerBean factory = new GlucometerBean();
		factory.setId(7);
		factory.setName("ACCU-CHEK");
		factory.setSubglucometers(Collections.singletonList(model));
		DistrictBean area = district(440305, "南山区");
		DistrictBean city = district(440300, "深圳市");
		city.setAreas(Collections.singletonList(area));
		DistrictBean province = district(440000, "广东省");
		province.setCitys(Collections.singletonList(city));
		LevelBean level = new LevelBean();
		level.setId(3);
		level.setName("主任医师");

		LoginDataUtil saver = LoginDataUtil.getInstance();
		// Before any save the glucometer getter gives null, not an empty list.
		assertNull(GlobeConfig.getGlucometer());
		saver.saveList(Collections.singletonList(factory), "glucometers");
		saver.saveList(Collections.singletonList(province), "districts");
		saver.saveList(Collections.singletonList(level), "levels");
		// After three keys the check is still false; it turns true only once the five keys below
		// have been saved too, eight in all.
		assertFalse(saver.checkDictFileExists());
		for (String key : Arrays.asList("illnesss", "troubleitems", "medicals", "hospitals", "foods")) {
			// A null list is accepted for a key.
			saver.saveList(null, key);
		}
		assertTrue(saver.checkDictFileExists());

		List<GlucometerBean> glucometers = GlobeConfig.getGlucometer();
		assertEquals(1, glucometers.size());
		assertEquals("ACCU-CHEK", glucometers.get(0).getName());
		assertEquals(71, glucometers.get(0).getSubglucometers().get(0).getId());
		assertEquals("南山区", GlobeConfig.getDistrict().get(0).getCitys().get(0).getAreas().get(0).getName());
		assertEquals("主任医师", DataModule.loadDict("levels", LevelBean.class).get(0).getName());
		assertEquals(3, GlobeConfig.getLevel().get(0).getId());
		// hospitals was saved as null and reads back as an empty list, not null.
		assertTrue(GlobeConfig.getHospital().isEmpty());

		// The search variant puts an "any" entry (id 0) first at every level.
		List<DistrictBean> select = GlobeConfig.getDistrictForSelect();
		// The one saved province becomes two entries: an "any" province at index 0 and the real
		// one at index 1. Inside the real one, cities are "any" then the saved city, and inside
		// that, areas are "any" then the saved area. The "any" province also holds an "any" city
		// with an "any" area.
		assertEquals(2, select.size());
		assertEquals(0, select.get(0).getId());
		assertEquals(0, select.get(0).getCitys().get(0).getAreas().get(0).getId());
		assertEquals(0, select.get(1).getCitys().get(0).getId());
		assertEquals(440300, select.get(1).getCitys().get(1).getId());
		assertEquals(440305, select.get(1).getCitys().get(1).getAreas().get(1).getId());

		// A newer dictionary replaces the old one.
		saver.saveList(Collections.<LevelBean>emptyList(), "levels");
		assertTrue(GlobeConfig.getLevel().isEmpty());
	}

	@Test
	public void loginStateIsSavedAndCleared() {
		DataModule data = DataModule.getInstance();
		// Saving null clears the stored user, so the id reads 0 and the user is not logged in.
		data.saveLoginedUserInfo(null);
		assertEquals(0, GlobeConfig.getPatientId());
		assertFalse(data.isLogined());

		PatientBean patient = new PatientBean();
		patient.setId(12);
		patient.setMobile("13800000000");
		data.saveLoginedUserInfo(patient);
		// Registered but not yet signed in: the patient id is known already.
		assertEquals(12, GlobeConfig.getPatientId());
		assertEquals(12, data.getLoginedUserId());
		assertFalse(data.isLogined());
		// Only the explicit flag turns a saved patient into a logged-in one.
		data.setLoginStatus(true);
		assertTrue(data.isLogined());
		// Both getters return the same patient object.
		assertSame(GlobeConfig.getPatient(), data.getLoginUserInfo());
		assertEquals("13800000000", GlobeConfig.getMobile());
		// The user id is also kept in shared preferences under "session_userid".
		assertEquals(12, SharedUtil.getInt("session_userid", 0));

		// logout resets the flag, the id and the stored patient together.
		GlobeConfig.logout();
		assertFalse(data.isLogined());
		assertEquals(0, GlobeConfig.getPatientId());
		assertNull(GlobeConfig.getPatient());
		// Signing in again needs both the patient and the login flag.
		data.saveLoginedUserInfo(patient);
		assertFalse(data.isLogined());
	}
}
