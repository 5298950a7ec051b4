package com.fenrobex.user.twy.module;

import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.component.pedometer.StepService;
import com.fenrobex.user.twy.module.diet.activity.AddDietRecordActivity;
import com.fenrobex.user.twy.module.diet.activity.DietActivity;
import com.fenrobex.user.twy.module.diet.activity.DietRecordListActivity;
import com.fenrobex.user.twy.module.diet.bean.DietBean;
import com.fenrobex.user.twy.module.diet.request.DoDietRecordRequestBean;
import com.fenrobex.user.twy.module.health.activity.HealthDocActivity;
import com.fenrobex.user.twy.module.health.activity.HealthEvaluationActivity;
import com.fenrobex.user.twy.module.health.activity.HealthExamIndicatorActivity;
import com.fenrobex.user.twy.module.health.activity.HealthReportActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicalListActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineRecordActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineSettingActivity;
import com.fenrobex.user.twy.module.medicine.activity.RemindDialogActivity;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.register.request.RegisterRequestBean;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
import com.fenrobex.user.twy.module.sport.activity.SportActivity;
import com.fenrobex.user.twy.module.sport.activity.SportRecordActivity;
import com.fenrobex.user.twy.module.sport.activity.SportSettingActivity;

import apiserver.ApiServer;

/** The diet, sport, medicine and health screens open and work against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LifeScreensSmokeTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		SendVerifyRequestBean verify = new SendVerifyRequestBean();
		verify.setMobile("13800138012");
		verify.setType("0");
		RegisterRequestBean bean = new RegisterRequestBean();
		bean.setUsername("小明");
		bean.setMobile("13800138012");
		bean.setPassword("secret1");
		bean.setVerify(ok(verify, SendVerifyResponseBean.class).getVerify());
		DataModule.getInstance().saveLoginedUserInfo(ok(bean, PatientResponseBean.class).getPatient());
		DataModule.getInstance().setLoginStatus(true);
		// the dictionaries the start screen would have saved
		JSONObject data = JSON.parseObject(new String(getClass().getResourceAsStream("/apiserver/data.json").readAllBytes(),
				StandardCharsets.UTF_8));
		for (String name : new String[] { "medicals", "foods" }) {
			File f = DataModule.dictFile(name);
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), data.getJSONArray(name).toJSONString().getBytes(StandardCharsets.UTF_8));
		}
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void dietShowsTodayAndHistory() throws Exception {
		DietBean lunch = new DietBean();
		lunch.setType(2);
		lunch.setName("午餐");
		lunch.setHeat(650);
		lunch.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		ok(new DoDietRecordRequestBean(lunch), CommonResponseBean.class);

		DietActivity diet = Robolectric.buildActivity(DietActivity.class).setup().get();
		pump(1500);
		assertEquals("650", ((TextView) diet.findViewById(R.id.diet_tv_total)).getText().toString());
		((LinearLayout) diet.findViewById(R.id.diet_layout_meals)).getChildAt(1).performClick();
		Intent edit = shadowOf(diet).getNextStartedActivity();
		assertEquals(AddDietRecordActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, edit.getBundleExtra("data").getInt("type"));
		assertTrue(edit.getBundleExtra("data").getInt("id") > 0);

		DietRecordListActivity list = Robolectric.buildActivity(DietRecordListActivity.class).setup().get();
		pump(2000);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		assertEquals(2, lv.getAdapter().getCount()); // day header and the meal
		list.deleteData(1);
		pump(1500);
		assertEquals(0, lv.getAdapter().getCount());
	}

	@Test
	public void medicineRemindersAndIntakes() throws Exception {
		MedicineSettingActivity setting = Robolectric.buildActivity(MedicineSettingActivity.class).setup().get();
		setting.findViewById(R.id.medicine_btn_add_medical).performClick();
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals(MedicalListActivity.class.getName(), pick.getComponent().getClassName());
		MedicalRecordBean medical = new MedicalRecordBean();
		medical.setMedicalId(1);
		medical.setName("盐酸二甲双胍片");
		medical.setDose(500f);
		medical.setUnit("mg");
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", medical));
		setting.findViewById(R.id.medicine_layout_time).performClick();
		Bundle time = new Bundle();
		time.putInt("hour", 8);
		time.putInt("minute", 5);
		setting.onClickCallBack(time);
		setting.findViewById(R.id.btn_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
		assertEquals(1, MedicalDBUtil.getIntance().selectAllMedicalRemind().size());

		// an intake picked from the medicine list
		MedicalListActivity medicals = Robolectric.buildActivity(MedicalListActivity.class).setup().get();
		shadowOf((ListView) medicals.findViewById(R.id.listView)).performItemClick(0);
		Dialog dose = ShadowDialog.getLatestDialog();
		((EditText) dose.findViewById(R.id.dialog_et_input)).setText("2");
		dose.findViewById(R.id.bottom_btn_confirm).performClick();
		pump(1500);
		assertTrue(medicals.isFinishing());

		MedicineActivity medicine = Robolectric.buildActivity(MedicineActivity.class).setup().get();
		pump(1500);
		assertEquals(2, ((ListView) medicine.findViewById(R.id.medicine_record_lv)).getAdapter().getCount());

		// the alarm: later adds a copy 5 minutes on, taken records the intake and drops the copy
		RemindDialogActivity alarm = Robolectric.buildActivity(RemindDialogActivity.class, new Intent().putExtra("data",
				MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:05", "%"))).setup().get();
		assertSame(alarm, RemindDialogActivity.getInstance());
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "稍后提醒");
		assertEquals(1, MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:10", "%").size());
		Robolectric.buildActivity(RemindDialogActivity.class, new Intent().putExtra("data",
				MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:10", "%"))).setup();
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已服用");
		pump(1500);
		assertEquals(0, MedicalDBUtil.getIntance().selectMedicalRemindByTime("08:10", "%").size());

		MedicineRecordActivity records = Robolectric.buildActivity(MedicineRecordActivity.class).setup().get();
		pump(2000);
		assertEquals(3, ((ListView) records.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void sportScreensAndStepCounting() throws Exception {
		Robolectric.buildActivity(SportActivity.class).setup();
		Robolectric.buildActivity(SportSettingActivity.class).setup();
		Robolectric.buildActivity(SportRecordActivity.class).setup();
		pump(1000);

		SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
		sensors.addSensor(counter);
		StepService service = Robolectric.buildService(StepService.class).create().get();
		final float[] seen = new float[2];
		service.registerCallback(new StepService.ICallback() {
			public void stepsChanged(int value) {
				seen[0] = value;
			}

			public void paceChanged(int value) {
			}

			public void distanceChanged(float value) {
				seen[1] = value;
			}

			public void caloriesChanged(float value) {
			}

			public void timeChanged(long duration) {
			}
		});
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 1000 }).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] { 1100 }).build());
		assertEquals(100, seen[0], 0);
		assertEquals(0.07f, seen[1], 0.001f); // 100 steps of the default 70 cm
	}

	@Test
	public void healthScreensOpen() throws Exception {
		Robolectric.buildActivity(HealthDocActivity.class).setup();
		Robolectric.buildActivity(HealthExamIndicatorActivity.class).setup();
		Robolectric.buildActivity(HealthReportActivity.class).setup();
		HealthEvaluationActivity evaluation = Robolectric.buildActivity(HealthEvaluationActivity.class).setup().get();
		pump(1500);
		assertEquals(3, ((ListView) evaluation.findViewById(R.id.listView)).getAdapter().getCount());
	}

	/** Clicks the view showing text under root. */
	private static boolean click(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			if (click(((ViewGroup) root).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static void pump(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
