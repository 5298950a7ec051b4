/*
 * Drives the sport screens end to end under Robolectric against a local API server: counting steps
 * from a shadow step-counter sensor, tracing a route from location system properties, and saving
 * or rejecting a sport record. Each test starts from setUp, which starts the server, logs in and
 * registers the sensor and a bound StepService, and tearDown stops the server and clears the
 * location properties. The sport screen, its settings, the record list and the reminder dialog are
 * each checked, with the records() helper reading saved records back through the server. The
 * private helpers feed sensor values, set positions and fill in the settings dialogs.
 */
package com.fenrobex.user.twy.module.sport;

import static com.fenrobex.user.twy.ApiTestSupport.deleteRow;
import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.view.RoundProgressBar;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.component.pedometer.StepService;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.service.PollingService;
import com.fenrobex.user.twy.module.sport.activity.SportActivity;
import com.fenrobex.user.twy.module.sport.activity.SportRecordActivity;
import com.fenrobex.user.twy.module.sport.activity.SportRemindDialogActivity;
import com.fenrobex.user.twy.module.sport.activity.SportSettingActivity;
import com.fenrobex.user.twy.module.sport.bean.SportBean;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;
import com.fenrobex.user.twy.module.sport.request.AddSportRecordRequestBean;
import com.fenrobex.user.twy.module.sport.request.SportRecordListRequestBean;
import com.fenrobex.user.twy.module.sport.response.SportRecordListResponseBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;

import apiserver.ApiServer;

/**
 * The sport screen (steps from the step service fed by the sensor, route from the location stand-in, saving a record),
 * its settings and reminders, the sport records and the reminder dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SportJobsTest {

	/**
	 * Toast text every locked control is expected to show while the step counter runs.
	 */
	private static final String RUNNING = "计步器正在运行中，请先停止计步器";

	/**
	 * Local API server, started afresh for each test and stopped in tearDown.
	 */
	private ApiServer server;
	private Application app;
	private ShadowSensorManager sensors;
	/**
	 * Step-counter sensor added to the shadow SensorManager; steps() sends its readings to every
	 * registered listener.
	 */
	private Sensor counter;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		login("13800138012", "小明");
		app = RuntimeEnvironment.getApplication();
		sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		// The counter must be registered before any activity starts, so StepService can find a
		// TYPE_STEP_COUNTER sensor when it looks for one.
		counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(counter);
		// the service the screen binds to, as the system would create it
		StepService service = Robolectric.buildService(StepService.class).create().get();
		// Binding to StepService hands back this service's own binder, so the screen and the test
		// share one service instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StepService.class),
				service.onBind(null));
	}

	@After
	public void tearDown() {
		stopServer(server);
		// Clearing both properties keeps one test's last position from leaking into the next.
		System.clearProperty("twy.location.lat");
		System.clearProperty("twy.location.lng");
	}

	@Test
	public void walkCountedRoutedAndSaved() throws Exception {
		// The position is set before the location setup call and before the activity exists.
		locate("39.9000");
		ThirdPartyUtil.initBaiduLocation(); // as the splash screen does
		SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
		RoundProgressBar ring = (RoundProgressBar) sport.findViewById(R.id.roundProgressBar);
		// Walking is the starting mode, with a default goal of 5000 steps.
		assertEquals(5000, ring.getGoal());
		sport.findViewById(R.id.sport_prepare).performClick();
		// Pressing prepare starts StepService as a started service.
		assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Idling lets the pending bind callback run, so the screen is connected before any sensor
		// event arrives.
		shadowOf(Looper.getMainLooper()).idle(); // connected

		steps(1000); // the counter counts since boot: the first value is the start
		steps(2500);
		locate("39.9010");
		// The two waits add up to 130 seconds of clock time, which later shows as 2 minutes and is
		// stored as 2:10.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		locate("39.9020");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(125));
		// 2500 minus the starting reading of 1000 gives 1500 steps counted.
		assertEquals(1500, ring.getCurrentStepNum());
		// 1500 × 0.70 m = 1050 m.
		assertEquals("1050", text(sport, R.id.sport_tv_distance)); // 1500 steps of 70 cm
		assertEquals("65", text(sport, R.id.sport_tv_calory));
		assertEquals("2", text(sport, R.id.sport_tv_time));
		// points is static, so it outlives the activity. Its first entry is the 39.9010 fix and
		// its last is 39.9020.
		assertEquals(39.9010, SportActivity.points.get(0).latitude, 1e-9);
		assertEquals(39.9020, SportActivity.points.get(SportActivity.points.size() - 1).latitude, 1e-9);

		sport.findViewById(R.id.sport_stop).performClick();
		// Saving goes through the server and is asynchronous, so the test pumps until the success
		// toast appears.
		pumpUntil(() -> "记录保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Stopping empties the static route and shows prepare again.
		assertTrue(SportActivity.points.isEmpty());
		assertEquals(View.VISIBLE, sport.findViewById(R.id.sport_prepare).getVisibility());
		// records() lists newest first, so index 0 is the record just saved; type 0 marks a walk.
		SportBean stored = records().get(0);
		assertEquals(0, (int) stored.getType());
		assertEquals(1500, (int) stored.getStep());
		assertEquals(1050, (int) stored.getDistance());
		assertEquals("2:10", stored.getTime());
	}

	@Test
	public void runningLocksTheScreenUntilStopped() throws Exception {
		ActivityController<SportActivity> controller = Robolectric.buildActivity(SportActivity.class).setup();
		SportActivity sport = controller.get();
		RoundProgressBar ring = (RoundProgressBar) sport.findViewById(R.id.roundProgressBar);
		// The walk control toggles the mode to running, whose default goal is 2000.
		sport.findViewById(R.id.sport_walk).performClick(); // to running
		assertEquals(2000, ring.getGoal());
		sport.findViewById(R.id.sport_prepare).performClick();
		// Each of the four controls is tried on its own, with the toast reset first, so every one
		// must show the message itself.
		for (int id : new int[] { R.id.sport_run, R.id.sport_setting, R.id.sport_record, R.id.btn_left }) {
			ShadowToast.reset();
			sport.findViewById(id).performClick();
			assertEquals(RUNNING, ShadowToast.getTextOfLatestToast());
		}
		// Back is swallowed while counting: the activity does not finish and nothing else starts.
		sport.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(sport.isFinishing());
		assertNull(shadowOf(sport).getNextStartedActivity());
		// The goal is unchanged, so the run control did not switch the mode while locked.
		assertEquals(2000, ring.getGoal());

		sport.findViewById(R.id.sport_stop).performClick();
		pumpUntil(() -> "记录保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// Type 1 marks a run. Once stopped, the record button opens the record list again.
		assertEquals(1, (int) records().get(0).getType());
		sport.findViewById(R.id.sport_record).performClick();
		assertEquals(SportRecordActivity.class.getName(), shadowOf(sport).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void runGoalSetInSettingsEndsTheRun() throws Exception {
		ActivityController<SportActivity> controller = Robolectric.buildActivity(SportActivity.class).setup();
		SportActivity sport = controller.get();
		sport.findViewById(R.id.sport_setting).performClick();
		SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class,
				shadowOf(sport).getNextStartedActivity()).setup().get();
		// The run tab saves a reminder of type 2. Toggling the first day row turns the all-on
		// default into 0111111.
		settings.findViewById(R.id.menu_run).performClick();
		setReminder(settings, "1000", 7, 30, R.id.routing_layout1);
		settings.findViewById(R.id.btn_right).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		SportRemindBean run = SportRemindDBUtil.getInstance().selectSportRemindByType(2);
		assertEquals("1000步", run.getContent());
		assertEquals("07:30", run.getTime());
		assertEquals("0111111", run.getRouting());

		// Pausing and resuming stands in for the return from settings. It makes the screen pick up
		// the new 1000-step run goal.
		controller.pause().resume(); // back from the settings
		sport.findViewById(R.id.sport_walk).performClick(); // to running
		assertEquals(1000, ((RoundProgressBar) sport.findViewById(R.id.roundProgressBar)).getGoal());
		sport.findViewById(R.id.sport_prepare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 1050 − 50 = 1000 steps, which meets the goal. The run then ends and saves with no stop
		// click.
		steps(50);
		steps(1050);
		pumpUntil(() -> "记录保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, sport.findViewById(R.id.sport_prepare).getVisibility());
		assertEquals(1, (int) records().get(0).getType());
		assertEquals(1000, (int) records().get(0).getStep());
		// 1000 × 0.70 m = 700 m.
		assertEquals(700, (int) records().get(0).getDistance());
	}

	@Test
	public void settingsAskForEachFieldAndKeepWalkAndRunApart() throws Exception {
		SportSettingActivity settings = Robolectric.buildActivity(SportSettingActivity.class).setup().get();
		// Saving with nothing filled in is refused field by field: goal first, then time.
		settings.findViewById(R.id.btn_right).performClick();
		assertEquals("请设置运动目标", ShadowToast.getTextOfLatestToast());
		settings.findViewById(R.id.sport_layout_anim).performClick();
		Dialog goal = ShadowDialog.getLatestDialog();
		((EditText) goal.findViewById(R.id.dialog_et_input)).setText("0");
		goal.findViewById(R.id.bottom_btn_confirm).performClick();
		// A zero goal is refused with a toast and the dialog stays open.
		assertEquals("目标值不能为0", ShadowToast.getTextOfLatestToast());
		((EditText) goal.findViewById(R.id.dialog_et_input)).setText("");
		goal.findViewById(R.id.bottom_btn_confirm).performClick();
		// An empty goal also keeps the dialog open.
		assertTrue(goal.isShowing());
		((EditText) goal.findViewById(R.id.dialog_et_input)).setText("6000");
		goal.findViewById(R.id.bottom_btn_confirm).performClick();
		assertFalse(goal.isShowing());
		settings.findViewById(R.id.btn_right).performClick();
		assertEquals("请设置提醒时间", ShadowToast.getTextOfLatestToast());
		setReminder(settings, "6000", 18, 5, R.id.routing_layout7);
		((EditText) settings.findViewById(R.id.sport_remind_et_remark)).setText("公园");

		// Walk and run keep separate entries. The run tab is still blank, and going back to walk
		// restores every walk field.
		settings.findViewById(R.id.menu_run).performClick();
		assertEquals("", text(settings, R.id.sport_remind_tv_anim));
		assertEquals("", text(settings, R.id.sport_remind_tv_time));
		assertEquals("", text(settings, R.id.sport_remind_et_remark));
		settings.findViewById(R.id.menu_walk).performClick();
		assertEquals("6000步", text(settings, R.id.sport_remind_tv_anim));
		assertEquals("18:05", text(settings, R.id.sport_remind_tv_time));
		// Toggling off the seventh day row leaves six days listed, stored as 1111110.
		assertEquals("周一、周二、周三、周四、周五、周六", text(settings, R.id.sport_remind_tv_routing));
		assertEquals("公园", text(settings, R.id.sport_remind_et_remark));
		settings.findViewById(R.id.btn_right).performClick();
		assertTrue(settings.isFinishing());
		// The walk reminder is the first stored row, so its id is 1 and it has no parent.
		assertEquals("SportRemindBean [id=1, type=1, content=6000步, time=18:05, routing=1111110, remark=公园, parentid=0]",
				SportRemindDBUtil.getInstance().selectSportRemindByType(1).toString());
		// No run reminder was saved, so the lookup returns an entry whose id is 0.
		assertEquals(0, SportRemindDBUtil.getInstance().selectSportRemindByType(2).getId());
	}

	@Test
	public void recordsListedAndDeleted() throws Exception {
		SportBean run = new SportBean();
		run.setType(1);
		run.setDistance(800);
		run.setStep(1100);
		run.setTime("5:03");
		// The run is added straight through the server, before the list screen opens.
		ok(new AddSportRecordRequestBean(20502, GlobeConfig.getPatientId(), run), CommonResponseBean.class);
		// The int 2 under "data" says which list the screen was opened from. Choosing that same
		// list later only finishes the screen.
		Bundle fromDiet = new Bundle();
		fromDiet.putInt("data", 2);
		SportRecordActivity records = Robolectric.buildActivity(SportRecordActivity.class,
				new Intent().putExtra("data", fromDiet)).setup().get();
		ListView rows = (ListView) records.findViewById(R.id.listView);
		// Two rows: a header for the day and the run under it.
		pumpUntil(() -> rows.getCount() == 2); // the day and its run
		// The title's step count matches 800 m at 0.70 m per step, rounded down (800 / 0.70 ≈
		// 1142.86), not the 1100 steps stored.
		pumpUntil(() -> "最近1天，共运动800米，约1142步".equals(text(records, R.id.recordlist_title)));
		// Populating the shadow list builds the child views, so getChildAt(1) gives the run row.
		shadowOf(rows).populateItems();
		View row = rows.getChildAt(1);
		assertEquals("跑步", ((TextView) row.findViewById(R.id.record_item_tv_left)).getText().toString());
		// The stored time 5:03 is shown as minutes and seconds.
		assertEquals("5分3秒", ((TextView) row.findViewById(R.id.record_item_tv_middle)).getText().toString());
		assertEquals("800米", ((TextView) row.findViewById(R.id.record_item_tv_right)).getText().toString());

		// Deleting goes through the server; the list empties once the reply is handled.
		deleteRow(rows, 1);
		pumpUntil(() -> rows.getCount() == 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(records().isEmpty());

		// choosing the list it came from goes back to it, opening nothing
		records.findViewById(R.id.btn_right).performClick();
		latestPopup().getContentView().findViewById(R.id.record_diet).performClick();
		assertTrue(records.isFinishing());
		assertNull(shadowOf(records).getNextStartedActivity());
	}

	@Test
	public void aRefusedSaveIsReported() throws Exception {
		// A patient id the server rejects, so the save fails with the server's message.
		PatientBean stranger = new PatientBean();
		stranger.setId(999);
		DataModule.getInstance().saveLoginedUserInfo(stranger);
		SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
		sport.findViewById(R.id.sport_prepare).performClick();
		sport.findViewById(R.id.sport_stop).performClick();
		pumpUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void reminderPostponedThenClosed() throws Exception {
		SportRemindBean walk = new SportRemindBean();
		walk.setType(1);
		walk.setContent("5000步");
		walk.setTime("08:05");
		walk.setRouting("1111111");
		// This is the first reminder stored in this test, so it gets id 1, which the postponed
		// copy later names as its parent.
		SportRemindDBUtil.getInstance().managerSportRemind(walk);
		PollingService polling = Robolectric.buildService(PollingService.class).create().get();
		// The routing pattern uses SQL LIKE wildcards: the first character must be 1 and each
		// underscore matches any single character.
		polling.showSportAlarm(SportRemindDBUtil.getInstance().selectSportRemind("08:05", "1______"), null, null);
		SportRemindDialogActivity alarm = Robolectric.buildActivity(SportRemindDialogActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertTrue(shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// The second button postpones the reminder. It stores a copy 5 minutes later (08:05
		// becomes 08:10) whose parentid is the original's id.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2).performClick(); // later
		assertTrue(alarm.isFinishing());
		assertEquals("将在5分钟后再次提醒您", ShadowToast.getTextOfLatestToast());
		List<SportRemindBean> later = SportRemindDBUtil.getInstance().selectSportRemind("08:10", "%");
		assertEquals(1, later.size());
		assertEquals(1, later.get(0).getParentid());

		// The postponed copy is fired in turn. Closing it deletes the copy, while the original
		// stays at 08:05.
		polling.showSportAlarm(new ArrayList<SportRemindBean>(later), null, null);
		Robolectric.buildActivity(SportRemindDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick(); // close
		assertTrue(SportRemindDBUtil.getInstance().selectSportRemind("08:10", "%").isEmpty());
		assertEquals("08:05", SportRemindDBUtil.getInstance().selectSportRemindByType(1).getTime());
	}

	/** Fills goal, time and a day toggled off the default of every day, through their dialogs. */
	private void setReminder(SportSettingActivity settings, String goal, int hour, int minute, int dayRow) {
		settings.findViewById(R.id.sport_layout_anim).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.dialog_et_input)).setText(goal);
		input.findViewById(R.id.bottom_btn_confirm).performClick();
		settings.findViewById(R.id.sport_layout_time).performClick();
		View time = latestPopup().getContentView();
		((WheelView) time.findViewById(R.id.wheel_hour)).setCurrentItem(hour);
		((WheelView) time.findViewById(R.id.wheel_min)).setCurrentItem(minute);
		time.findViewById(R.id.dialog_btn_ensure).performClick();
		settings.findViewById(R.id.sport_layout_routing).performClick();
		View days = latestPopup().getContentView();
		// All days start selected, so one click on a day row deselects that day.
		days.findViewById(dayRow).performClick();
		days.findViewById(R.id.dialog_btn_ensure).performClick();
	}

	/**
	 * The value is the counter's running total since boot, not a step delta. The service takes its
	 * first value as the start.
	 */
	private void steps(float counterValue) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { counterValue }).build());
	}

	/** Puts the location stand-in at the latitude (longitude 116.4). */
	private static void locate(String latitude) {
		// Both properties are read back as the current position; tearDown clears them.
		System.setProperty("twy.location.lat", latitude);
		System.setProperty("twy.location.lng", "116.4000");
	}

	/** The patient's sport records in the store, newest first. */
	private static List<SportBean> records() throws Exception {
		// The server is asked for the logged-in patient's records, and the list in its reply is
		// returned.
		return ok(new SportRecordListRequestBean(20501, GlobeConfig.getPatientId(), 1), SportRecordListResponseBean.class)
				.getRecordList();
	}

}
