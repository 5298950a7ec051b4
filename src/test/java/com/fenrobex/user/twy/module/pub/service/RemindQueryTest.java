/*
 * Robolectric tests of the reminder queries in SportRemindDBUtil and MedicalDBUtil, run with
 * MyApplication. Before each test patient 5 is saved as the logged-in user; tests switch to
 * patient 6 to show that rows belong to the user who stored them. Each query takes an "HH:mm" time
 * and a weekday pattern matched against the 7-char routing mask, where '_' matches any character.
 * So DAY3 matches any mask with '1' in third place, such as "1010100".
 */
package com.fenrobex.user.twy.module.pub.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The reminder queries PollingService runs each minute: due at "HH:mm" on the weekday pattern. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class RemindQueryTest {

	/** Weekday patterns over the 7-char routing mask, as R.array.day_in_week holds them. */
	private static final String DAY1 = "1______";
	private static final String DAY2 = "_1_____";
	private static final String DAY3 = "__1____";

	@Before
	public void signIn() {
		// Every test starts as patient 5; signIn(int) switches user within a test.
		signIn(5);
	}

	private static void signIn(int patientId) {
		PatientBean patient = new PatientBean();
		patient.setId(patientId);
		// The saved user decides whose reminders the database utilities store and return, as the
		// patient 6 checks show.
		DataModule.getInstance().saveLoginedUserInfo(patient);
	}

	private static SportRemindBean sport(int type, String time, String routing) {
		SportRemindBean bean = new SportRemindBean();
		bean.setType(type);
		bean.setContent("5000步");
		bean.setTime(time);
		bean.setRouting(routing);
		return bean;
	}

	private static List<Integer> types(List<SportRemindBean> list) {
		List<Integer> types = new ArrayList<Integer>();
		for (SportRemindBean bean : list) {
			types.add(bean.getType());
		}
		return types;
	}

	@Test
	public void sportRemindersDueAtTimeAndWeekday() {
		SportRemindDBUtil db = SportRemindDBUtil.getInstance();
		// Walk (type 1) on days 1, 3 and 5; run (type 2) on days 2, 4 and 6.
		assertTrue(db.managerSportRemind(sport(1, "08:00", "1010100")));
		assertTrue(db.managerSportRemind(sport(2, "08:00", "0101010")));
		signIn(6);
		// Patient 6's every-day walk must not show up for patient 5, which is why the DAY1 result
		// below holds a single item.
		db.managerSportRemind(sport(1, "08:00", "1111111"));
		signIn(5);

		assertEquals(Collections.singletonList(1), types(db.selectSportRemind("08:00", DAY1)));
		assertEquals(Collections.singletonList(2), types(db.selectSportRemind("08:00", DAY2)));
		assertEquals(Collections.singletonList(1), types(db.selectSportRemind("08:00", DAY3)));
		assertTrue(db.selectSportRemind("08:01", DAY1).isEmpty());
		// The seventh day is unset in both of patient 5's masks.
		assertTrue(db.selectSportRemind("08:00", "______1").isEmpty());

		// Editing the walk reminder moves it; postponing a shown alarm adds a copy due later.
		SportRemindBean walk = db.selectSportRemindByType(1);
		walk.setTime("07:30");
		assertTrue(db.managerSportRemind(walk));
		assertTrue(db.selectSportRemind("08:00", DAY1).isEmpty());
		SportRemindBean later = db.selectSportRemind("07:30", DAY1).get(0);
		// The copy records the reminder it came from as its parent, so shutSportAlarmById can be
		// given both ids.
		later.setParentid(later.getId());
		later.setTime("07:35");
		db.insertSportRemind(later);
		SportRemindBean copy = db.selectSportRemind("07:35", DAY1).get(0);
		assertEquals(walk.getId(), copy.getParentid());
		// Moving the copy to 07:40 changes only the copy; the mask it took from the walk still
		// matches DAY3.
		db.updateSportRemindTimeById("07:40", copy.getId());
		assertEquals(1, db.selectSportRemind("07:40", DAY3).size());
		db.shutSportAlarmById(copy.getId(), copy.getParentid());
		// Once shut, the copy no longer comes back for its time.
		assertTrue(db.selectSportRemind("07:40", DAY3).isEmpty());
		assertEquals("5000步", db.getSportContentByType(1));
	}

	@Test
	public void medicineRemindersDueAtTimeAndWeekday() {
		MedicalRecordBean pill = new MedicalRecordBean();
		pill.setName("二甲双胍");
		MedicalRemindBean morning = new MedicalRemindBean();
		morning.setTime("07:00");
		morning.setRouting("1100000");
		morning.setDataList(Collections.singletonList(pill));
		MedicalRemindBean evening = new MedicalRemindBean();
		evening.setTime("19:00");
		evening.setRouting("0110000");
		MedicalDBUtil db = MedicalDBUtil.getIntance();
		assertTrue(db.managerMedicalRemind(morning));
		assertTrue(db.managerMedicalRemind(evening));

		// DAY2 matches the morning mask "1100000" in second place, and the pill list comes back
		// with it.
		ArrayList<MedicalRemindBean> due = db.selectMedicalRemindByTime("07:00", DAY2);
		assertEquals(1, due.size());
		assertEquals("二甲双胍", due.get(0).getDataList().get(0).getName());
		assertTrue(db.selectMedicalRemindByTime("07:00", DAY3).isEmpty());
		assertEquals(1, db.selectMedicalRemindByTime("19:00", DAY3).size());
		assertTrue(db.selectMedicalRemindByTime("19:00", DAY1).isEmpty());
		// 4 equals the days set in the two masks, two in each.
		assertEquals(4, db.selectMedicalCountLatestWeek());

		signIn(6);
		// Patient 6 stored nothing, so the same query is empty.
		assertTrue(db.selectMedicalRemindByTime("07:00", DAY2).isEmpty());
		signIn(5);
		assertTrue(db.deleteMedicalRemind(due.get(0).getId()));
		assertTrue(db.selectMedicalRemindByTime("07:00", DAY2).isEmpty());
		// Only the evening reminder remains after the morning one is deleted.
		assertEquals(1, db.selectAllMedicalRemind().size());
	}
}
