/*
 * Tests the medicine screens against a local API server, with the medicine dictionary saved and
 * one patient logged in. Reminders are kept in the local database through MedicalDBUtil, while
 * intakes are posted to and read back from the server. The settings screen edits reminders,
 * getting medicines from the medicine list as a result. The medicine screen shows reminders as
 * grid cells in a pager and shows intakes in a list, and it is refreshed by results the test
 * forwards by hand. The alarm path runs PollingService and its reminder dialog screen directly.
 * The tests postpone a reminder and then mark it taken, checking the reminder copies it creates
 * and removes.
 */
package com.fenrobex.user.twy.module.medicine;

import static com.fenrobex.user.twy.ApiTestSupport.deleteRow;
import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.module.medicine.activity.MedicalListActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineRecordActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineSettingActivity;
import com.fenrobex.user.twy.module.medicine.activity.RemindDialogActivity;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.request.AddMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.medicine.request.GetMedicalRecordRequestBean;
import com.fenrobex.user.twy.module.medicine.response.GetMedicalRecordResponseBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.medicine.util.MedicineUtil;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.service.PollingService;

import apiserver.ApiServer;

/** Medicine reminders (add, edit, take, delete), intakes from the medicine list, the intake history and the alarm. */
@RunWith(RobolectricTestRunner.class)
public class MedicineJobsTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		login("13800138012", "小明");
		saveDicts("medicals");
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void reminderAddedFromTheMedicineScreen() throws Exception {
		MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class).setup().get();
		// The local reminder store starts empty, so the placeholder text is shown.
		assertEquals("暂无提醒，点击右上角添加", text(medicine, R.id.medicine_tv_noremind));
		medicine.findViewById(R.id.medicine_img_set).performClick();
		IntentForResult set = shadowOf(medicine).getNextStartedActivityForResult();
		MedicineSettingActivity setting = Robolectric.buildActivity(MedicineSettingActivity.class, set.intent).setup().get();
		setting.findViewById(R.id.btn_right).performClick();
		// The settings screen checks the time before the medicines: each toast appears only once
		// the earlier check passes.
		assertEquals("请设置提醒时间", ShadowToast.getTextOfLatestToast());
		setTime(setting, 8, 0);
		setting.findViewById(R.id.btn_right).performClick();
		assertEquals("请添加药品", ShadowToast.getTextOfLatestToast());
		addMedical(setting, 0, "500");
		setting.findViewById(R.id.btn_right).performClick();
		// A valid reminder finishes the screen at once, because it is saved locally with no server
		// call.
		assertTrue(setting.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		List<MedicalRemindBean> reminders = MedicalDBUtil.getIntance().selectAllMedicalRemind();
		assertEquals(1, reminders.size());
		assertEquals("08:00", reminders.get(0).getTime());
		// A new reminder gets the same repeat pattern that storeReminder() uses for an every-day
		// reminder.
		assertEquals("1111111", reminders.get(0).getRouting());
		assertEquals("盐酸二甲双胍片", reminders.get(0).getDataList().get(0).getName());

		// The result is forwarded by hand because Robolectric does not deliver it. The medicine
		// screen only needs the result code to reload its reminders.
		shadowOf(medicine).receiveResult(set.intent, shadowOf(setting).getResultCode(), null);
		View cell = cell(medicine);
		assertEquals("08:00", text(cell, R.id.med_grid_tv_time));
		// A cell lists each medicine as name, dose and unit.
		assertEquals("盐酸二甲双胍片 500mg", text(cell, R.id.med_grid_tv_names));
		assertEquals("点击服药", text(cell, R.id.med_grid_tv_state));
		assertEquals(View.INVISIBLE, medicine.findViewById(R.id.medicine_tv_noremind).getVisibility());
	}

	@Test
	public void reminderEditedInTheSettings() throws Exception {
		// The id is kept to show that saving updates this reminder instead of adding a new one.
		int id = storeReminder("08:00");
		MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class).setup().get();
		medicine.findViewById(R.id.medicine_img_set).performClick();
		IntentForResult set = shadowOf(medicine).getNextStartedActivityForResult();
		MedicineSettingActivity setting = Robolectric.buildActivity(MedicineSettingActivity.class, set.intent).setup().get();
		View reminder = ((LinearLayout) setting.findViewById(R.id.medicine_layout_reminds)).getChildAt(0);
		assertEquals("08:00", text(reminder, R.id.record_item_tv_left));
		// Clicking a listed reminder loads its time, medicines and remark into the form for
		// editing.
		reminder.performClick();
		assertEquals("08:00", text(setting, R.id.medicine_remind_tv_time));
		LinearLayout medicals = (LinearLayout) setting.findViewById(R.id.medicine_layout_medicals);
		assertEquals("盐酸二甲双胍片", text(medicals.getChildAt(0), R.id.record_item_nodelete_tv_left));
		assertEquals("饭后", text(setting, R.id.medicine_remind_et_remark));

		setTime(setting, 21, 30);
		medicals.getChildAt(0).findViewById(R.id.record_item_img_del).performClick();
		// Position 1 of the medicine list is the second medicine; it replaces the deleted one with
		// a dose of 2.
		addMedical(setting, 1, "2");
		setting.findViewById(R.id.btn_right).performClick();
		assertTrue(setting.isFinishing());
		List<MedicalRemindBean> reminders = MedicalDBUtil.getIntance().selectAllMedicalRemind();
		assertEquals(1, reminders.size());
		// The reminder keeps its id, and the count above is still one, so the edit replaced the
		// stored reminder.
		assertEquals(id, reminders.get(0).getId());
		assertEquals("21:30", reminders.get(0).getTime());
		assertEquals("格列美脲片", reminders.get(0).getDataList().get(0).getName());
		// Only the new medicine remains, so deleting a row in the form removes that medicine from
		// the saved reminder.
		assertEquals(1, reminders.get(0).getDataList().size());

		shadowOf(medicine).receiveResult(set.intent, shadowOf(setting).getResultCode(), null);
		assertEquals("21:30", text(cell(medicine), R.id.med_grid_tv_time));
	}

	@Test
	public void reminderTakenThenDeleted() throws Exception {
		storeReminder("08:00");
		MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class).setup().get();
		ListView records = (ListView) medicine.findViewById(R.id.medicine_record_lv);
		GridView grid = grid(medicine);
		// The screen's own intake load is awaited first, so its empty answer cannot arrive after
		// the tap and overwrite the new intake.
		pumpUntil(() -> "暂无记录".equals(text(medicine, R.id.tv_norecord))); // its own load answered first
		// Tapping a reminder cell records its medicines as an intake on the server.
		shadowOf(grid).performItemClick(0);
		// Two rows are expected: the day header and the intake.
		pumpUntil(() -> records.getCount() == 2); // the day and the intake
		assertEquals("今日已服用", text(cell(medicine), R.id.med_grid_tv_state));
		List<MedicalRecordBean> stored = intakes();
		assertEquals("盐酸二甲双胍片", stored.get(0).getName());
		// The dose of 500 comes from the stored reminder and is compared as a float with no
		// tolerance.
		assertEquals(500f, stored.get(0).getDose(), 0);

		// The long-click listener is called directly, which turns the grid into delete mode.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertEquals(View.VISIBLE, medicine.findViewById(R.id.btn_right).getVisibility());
		View cover = cell(medicine).findViewById(R.id.med_grid_tv_delete);
		assertEquals(View.VISIBLE, cover.getVisibility());
		// The cover that delete mode shows deletes the reminder from the local store when clicked.
		cover.performClick();
		assertTrue(MedicalDBUtil.getIntance().selectAllMedicalRemind().isEmpty());
		assertEquals(0, grid.getCount());
		assertEquals(View.VISIBLE, medicine.findViewById(R.id.medicine_tv_noremind).getVisibility());
		// With no reminders left, delete mode's right-hand button is hidden again.
		assertEquals(View.INVISIBLE, medicine.findViewById(R.id.btn_right).getVisibility());
	}

	@Test
	public void intakeRecordedFromTheMedicineList() throws Exception {
		MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class).setup().get();
		ListView records = (ListView) medicine.findViewById(R.id.medicine_record_lv);
		pumpUntil(() -> "暂无记录".equals(text(medicine, R.id.tv_norecord)));
		// Opened from the add button, the list has no calling activity, so picking a medicine
		// posts an intake instead of returning a result.
		medicine.findViewById(R.id.medicine_btn_add).performClick();
		MedicalListActivity list = Robolectric.buildActivity(MedicalListActivity.class,
				shadowOf(medicine).getNextStartedActivity()).setup().get();
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);
		Dialog dose = ShadowDialog.getLatestDialog();
		((EditText) dose.findViewById(R.id.dialog_et_input)).setText("abc");
		dose.findViewById(R.id.bottom_btn_confirm).performClick();
		assertEquals("请输入正确的数值", ShadowToast.getTextOfLatestToast());
		assertTrue(dose.isShowing());
		((EditText) dose.findViewById(R.id.dialog_et_input)).setText("2");
		dose.findViewById(R.id.bottom_btn_confirm).performClick();
		pumpUntil(list::isFinishing);
		assertEquals("记录保存成功", ShadowToast.getTextOfLatestToast());

		pumpUntil(() -> records.getCount() == 2); // told by the broadcast
		MedicalRecordBean stored = intakes().get(0);
		// List position 1 is the medicine with id 2.
		assertEquals(2, (int) stored.getMedicalId());
		assertEquals("格列美脲片", stored.getName());
		assertEquals(2f, stored.getDose(), 0);
	}

	@Test
	public void aRefusedIntakeIsReported() throws Exception {
		// A patient id the server does not know makes the server reject the intake.
		PatientBean stranger = new PatientBean();
		stranger.setId(999);
		DataModule.getInstance().saveLoginedUserInfo(stranger);
		MedicalListActivity list = Robolectric.buildActivity(MedicalListActivity.class).setup().get();
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(0);
		Dialog dose = ShadowDialog.getLatestDialog();
		((EditText) dose.findViewById(R.id.dialog_et_input)).setText("1");
		dose.findViewById(R.id.bottom_btn_confirm).performClick();
		pumpUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// A refused intake keeps the list open so the dose can be tried again.
		assertFalse(list.isFinishing());
	}

	@Test
	public void intakeDeletedInTheHistory() throws Exception {
		// The intake is posted with a fixed date and time so that it is stored on the server
		// before the screen loads.
		MedicalRecordBean intake = medical(1, "盐酸二甲双胍片", 500f);
		intake.setDate("2024-05-06");
		intake.setTime("08:00");
		ok(new AddMedicalRecordRequestBean(Arrays.asList(intake)), CommonResponseBean.class);
		MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class).setup().get();
		ListView records = (ListView) medicine.findViewById(R.id.medicine_record_lv);
		pumpUntil(() -> records.getCount() == 2);
		medicine.findViewById(R.id.medicine_img_record).performClick();
		IntentForResult history = shadowOf(medicine).getNextStartedActivityForResult();
		MedicineRecordActivity list = Robolectric.buildActivity(MedicineRecordActivity.class, history.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.listView);
		pumpUntil(() -> rows.getCount() == 2);
		pumpUntil(() -> "最近1天，共记录1次用药".equals(text(list, R.id.recordlist_title)));

		// Row 1 is the intake; deleting it also removes its day header.
		deleteRow(rows, 1);
		pumpUntil(() -> rows.getCount() == 0);
		assertTrue(intakes().isEmpty());
		// The history's result makes the medicine screen reload its intakes, which are now gone.
		shadowOf(medicine).receiveResult(history.intent, shadowOf(list).getResultCode(), null);
		pumpUntil(() -> records.getCount() == 0);
		assertEquals("暂无记录", text(medicine, R.id.tv_norecord));
	}

	@Test
	public void alarmPostponedThenTaken() throws Exception {
		int id = storeReminder("08:00");
		PollingService polling = Robolectric.buildService(PollingService.class).create().get();
		// The alarm receives the reminders selected for 08:00 by a routing pattern; the null
		// arguments are passed as the alarm test needs them.
		polling.showMedicalAlarm(MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:00", "1______"), null, null);
		RemindDialogActivity alarm = Robolectric.buildActivity(RemindDialogActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals("08:00\n盐酸二甲双胍片 500mg", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_message))
				.getText().toString());
		// Postponing stores a copy of the reminder five minutes later, at 08:05, linked to the
		// original by its parent id.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2).performClick(); // later
		assertTrue(alarm.isFinishing());
		ArrayList<MedicalRemindBean> later = MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:05", "%");
		assertEquals(1, later.size());
		assertEquals(id, later.get(0).getParentid());

		// The postponed copy raises the alarm again, as it would at 08:05.
		polling.showMedicalAlarm(later, null, null);
		Robolectric.buildActivity(RemindDialogActivity.class, shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick(); // taken
		// Taking the medicine posts the intake asynchronously, so the test polls the server.
		pumpUntil(() -> intakes().size() == 1);
		assertEquals("盐酸二甲双胍片", intakes().get(0).getName());
		// The intake is counted against the parent reminder's id, not the copy's.
		assertTrue(MedicineUtil.isEated(id));
		// Once the medicine is taken, the postponed copy is deleted, and only the original
		// every-day reminder remains.
		assertTrue(MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:05", "%").isEmpty());
		assertEquals(1, MedicalDBUtil.getIntance().selectAllMedicalRemind().size());
	}

	/** Stores an every-day reminder of 500 mg of the first medicine at the time; returns its id. */
	private static int storeReminder(String time) {
		MedicalRemindBean bean = new MedicalRemindBean();
		bean.setTime(time);
		bean.setRouting("1111111");
		bean.setRemark("饭后");
		bean.setDataList(new ArrayList<MedicalRecordBean>(Arrays.asList(medical(1, "盐酸二甲双胍片", 500f))));
		// The store reports through its return value whether the reminder was saved.
		assertTrue(MedicalDBUtil.getIntance().managerMedicalRemind(bean));
		// The new reminder's id is read back from the store, taking the first reminder, which is
		// the new one when the store held no other.
		return MedicalDBUtil.getIntance().selectAllMedicalRemind().get(0).getId();
	}

	private static MedicalRecordBean medical(int medicalId, String name, float dose) {
		MedicalRecordBean bean = new MedicalRecordBean();
		bean.setMedicalId(medicalId);
		bean.setName(name);
		bean.setDose(dose);
		bean.setUnit("mg");
		return bean;
	}

	private static void setTime(MedicineSettingActivity setting, int hour, int minute) {
		setting.findViewById(R.id.medicine_layout_time).performClick();
		View time = latestPopup().getContentView();
		((WheelView) time.findViewById(R.id.wheel_hour)).setCurrentItem(hour);
		((WheelView) time.findViewById(R.id.wheel_min)).setCurrentItem(minute);
		time.findViewById(R.id.dialog_btn_ensure).performClick();
	}

	/** Picks the medicine of the list with the dose, as the setting screen asks the medicine list for it. */
	private static void addMedical(MedicineSettingActivity setting, int position, String dose) {
		setting.findViewById(R.id.medicine_btn_add_medical).performClick();
		IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		MedicalListActivity list = Robolectric.buildActivity(MedicalListActivity.class, pick.intent).setup().get();
		// Setting the calling activity makes the list return the picked medicine as a result
		// instead of posting an intake.
		shadowOf(list).setCallingActivity(new ComponentName(setting, MedicineSettingActivity.class));
		shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(position);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_et_input)).setText(dose);
		input.findViewById(R.id.bottom_btn_confirm).performClick();
		// The list finishes as soon as the dose is entered, so its result can be forwarded to the
		// settings screen right away.
		assertTrue(list.isFinishing());
		shadowOf(setting).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private static GridView grid(MedicineActivity medicine) {
		// Running the main looper's pending tasks lets the pager lay out its pages before the
		// first page's grid is taken as child 0.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ((ViewPager) medicine.findViewById(R.id.medicine_viewpager)).getChildAt(0);
	}

	/** The first reminder of the grid's first page, as drawn. */
	private static View cell(MedicineActivity medicine) {
		GridView grid = grid(medicine);
		// populateItems() makes the adapter's views into real children, so getChildAt() can return
		// the drawn cell.
		shadowOf(grid).populateItems();
		return grid.getChildAt(0);
	}

	/** The patient's intakes in the store. */
	private static List<MedicalRecordBean> intakes() {
		try {
			// The InterruptedException from ok() is wrapped in an AssertionError so that intakes()
			// can be called where checked exceptions are not allowed, such as the wait condition
			// in the alarm test.
			return ok(new GetMedicalRecordRequestBean(1), GetMedicalRecordResponseBean.class).getRecordList();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

}
