/*
 * Tests the health record, exam-indicator, assessment-list and report screens against a fresh
 * ApiServer, with a newly registered patient signed in before each test. Records are stored
 * through the server first with store(), or through the sport() and sugar() helpers built on it.
 * Each screen is then built with Robolectric, and the test runs the main looper with pumpUntil or
 * settle until the server's answers appear in its views. Results passed between activities are
 * handed over by hand through receiveResult. Where it matters, the test reads the stored state
 * back from the server with ok().
 */
package com.fenrobex.user.twy.module.health;

import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.open;
import static com.fenrobex.user.twy.ApiTestSupport.picture;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.settle;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.health.activity.HealthDocActivity;
import com.fenrobex.user.twy.module.health.activity.HealthEvaluationActivity;
import com.fenrobex.user.twy.module.health.activity.HealthExamIndicatorActivity;
import com.fenrobex.user.twy.module.health.activity.HealthReportActivity;
import com.fenrobex.user.twy.module.health.bean.AssessmentBean;
import com.fenrobex.user.twy.module.health.response.HealthEvaluationListResponseBean;
import com.fenrobex.user.twy.module.health.response.HealthExamIndicatorResponseBean;
import com.fenrobex.user.twy.module.login.request.LoginRequestBean;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.sport.bean.SportBean;
import com.fenrobex.user.twy.module.sport.request.AddSportRecordRequestBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.DoSugarValueRequestBean;
import com.fenrobex.user.twy.module.sugarmore.activity.BloodPressureActivity;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodFatBean;
import com.fenrobex.user.twy.module.sugarmore.bean.DiseaseBean;
import com.fenrobex.user.twy.module.sugarmore.bean.HydcfyzBean;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;
import com.fenrobex.user.twy.module.sugarmore.request.AddHydCfyzRequestBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoBloodFatRequestBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoBloodPressureRequestBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoDiseaseRequestBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoSugarProteinRequestBean;

import apiserver.ApiServer;

/** The health record, its exam indicators, the self-assessments and the health report. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

	/**
	 * The hint of an exam row that has no value; its text stays empty.
	 */
	private static final String UNFILLED = "未填写";

	private ApiServer server;
	/**
	 * The id of the patient registered in setUp, used as the owner in every request bean the tests
	 * store.
	 */
	private int patientId;

	@Before
	public void setUp() throws Exception {
		// The server must be up before login, because login registers the patient through it.
		server = startServer();
		patientId = login("13800138012", "小明").getId();
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void healthRecordSummarisesTheRecords() throws Exception {
		// sport() turns these 14000 metres into 14000 * 10 / 7 = 20000 steps, which the record
		// shows as 2.00 in units of ten thousand.
		sport(14000);
		// Against the before-breakfast range of 4.4 to 7.0, these three readings give one low
		// (3.0), one normal (5.5) and one high (12) count.
		sugar(3.0f);
		sugar(5.5f);
		sugar(12f);
		ProteinBean protein = new ProteinBean();
		protein.setValue(6.5f);
		// The protein value is what the record shows as its HbA1c percentage, 6.5%.
		store(new DoSugarProteinRequestBean(21002, patientId, protein));
		HydcfyzBean prescription = new HydcfyzBean();
		// A prescription of type 2 is counted on the cfd line, so the hyd line stays at zero.
		prescription.setType(2);
		store(new AddHydCfyzRequestBean(20902, patientId, prescription));
		DiseaseBean disease = new DiseaseBean();
		disease.setContent("多饮多尿");
		store(new DoDiseaseRequestBean(21102, patientId, disease));

		HealthDocActivity doc = Robolectric.buildActivity(HealthDocActivity.class).setup().get();
		// Only the sport line is waited on; the other lines are read right after it has been
		// filled.
		pumpUntil(() -> text(doc, R.id.healthdoc_tv_sport).length() > 0);
		assertEquals("最近一周20,000步，累计2.00万步", text(doc, R.id.healthdoc_tv_sport)); // 14000 m of 70 cm steps
		assertEquals("1次偏低", text(doc, R.id.healthdoc_tv_sugar_low));
		assertEquals("1次正常", text(doc, R.id.healthdoc_tv_sugar_normal));
		assertEquals("1次偏高", text(doc, R.id.healthdoc_tv_sugar_high));
		assertEquals("6.5%", text(doc, R.id.healthdoc_tv_hba1c));
		assertEquals("1份", text(doc, R.id.healthdoc_tv_cfd));
		assertEquals("0份", text(doc, R.id.healthdoc_tv_hyd));
		assertEquals("1份", text(doc, R.id.healthdoc_tv_disease));
	}

	@Test
	public void headReplacedFromTheGallery() throws Exception {
		HealthDocActivity doc = Robolectric.buildActivity(HealthDocActivity.class).setup().get();
		// A tap on the head opens a prompt dialog, and item 0 of its list starts the picture
		// picker for a result.
		doc.findViewById(R.id.healthdoc_img_head).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list)).performItemClick(0);
		IntentForResult pick = shadowOf(doc).getNextStartedActivityForResult();
		// picture writes a 40 by 30 JPEG to the cache folder and returns its file Uri.
		Uri picked = picture("me.jpg");
		// Registering a resolver for a CROP intent with the picked image's data and type lets the
		// package manager find a crop activity for it.
		Intent crop = new Intent("com.android.camera.action.CROP").setDataAndType(picked, "image/*");
		ResolveInfo cropper = new ResolveInfo();
		cropper.activityInfo = new ActivityInfo();
		cropper.activityInfo.packageName = "gallery";
		cropper.activityInfo.name = "gallery.Crop";
		shadowOf(doc.getPackageManager()).addResolveInfoForIntent(crop, cropper);
		// After the pick result arrives with the picked Uri, the activity starts the crop for a
		// result with request code 109.
		shadowOf(doc).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

		IntentForResult cropping = shadowOf(doc).getNextStartedActivityForResult();
		assertEquals(109, cropping.requestCode);
		// The activity takes the cropped image from this temp file once the crop result arrives,
		// so the copy must be made before that result is delivered.
		Files.copy(Paths.get(picked.getPath()), new File(PublicUtil.getTakePhotoTempFilename("head-crop")).toPath(),
				StandardCopyOption.REPLACE_EXISTING); // what the cropper writes
		shadowOf(doc).receiveResult(cropping.intent, Activity.RESULT_OK, new Intent().putExtra("data", new Bundle()));
		// The upload answers asynchronously, and only then is the global patient's image set.
		pumpUntil(() -> !GlobeConfig.getPatient().getImage().isEmpty());
		String image = GlobeConfig.getPatient().getImage();
		// The stored image is an address on the test server: /files/, a number, then .jpg.
		assertTrue(image, image.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+\\.jpg"));
		// Signing in again reads the patient back from the server, which shows the image was saved
		// there and not only in the app.
		assertEquals(image, ok(new LoginRequestBean("13800138012", "secret1"), PatientResponseBean.class).getPatient()
				.getImage());
	}

	@Test
	public void examIndicatorsShownAndBloodPressureUpdated() throws Exception {
		BloodBean bp = new BloodBean();
		bp.setHigh(130);
		bp.setLow(85);
		// Act 20602 stores a pressure of 130 over 85, and act 21502 stores the blood fat values
		// read below.
		store(new DoBloodPressureRequestBean(20602, patientId, bp));
		BloodFatBean fat = new BloodFatBean();
		fat.setValue(1.7f);
		fat.setCholesterol(4.5f);
		store(new DoBloodFatRequestBean(21502, patientId, fat));
		HealthDocActivity doc = Robolectric.buildActivity(HealthDocActivity.class).setup().get();
		// The more row starts the exam-indicator activity, which is then built from that started
		// intent.
		doc.findViewById(R.id.healthdoc_layout_more).performClick();
		HealthExamIndicatorActivity exam = Robolectric.buildActivity(HealthExamIndicatorActivity.class,
				shadowOf(doc).getNextStartedActivity()).setup().get();
		// Values show with their unit suffix, and the fat value 1.7 and cholesterol 4.5 appear on
		// the gysz and chol rows; HDL-C was never stored, so its row has empty text and the
		// UNFILLED hint.
		pumpUntil(() -> "130mmHg".equals(value(exam, R.id.healthexam_layout_bp_high)));
		assertEquals("85mmHg", value(exam, R.id.healthexam_layout_bp_low));
		assertEquals("1.7mmol/L", value(exam, R.id.healthexam_layout_gysz));
		assertEquals("4.5mmol/L", value(exam, R.id.healthexam_layout_chol));
		assertEquals("", value(exam, R.id.healthexam_layout_hdlc));
		assertEquals(UNFILLED, hint(exam, R.id.healthexam_layout_hdlc));

		exam.findViewById(R.id.healthexam_layout_bp_high).performClick();
		IntentForResult edit = shadowOf(exam).getNextStartedActivityForResult();
		// The blood-pressure row starts its editor for a result with request code 414.
		assertEquals(414, edit.requestCode);
		BloodPressureActivity pressure = Robolectric.buildActivity(BloodPressureActivity.class, edit.intent).setup().get();
		((EditText) pressure.findViewById(R.id.bloodpressure_et_high)).setText("120");
		((EditText) pressure.findViewById(R.id.bloodpressure_et_low)).setText("80");
		pressure.findViewById(R.id.center_btn_confirm).performClick();
		// Waiting for the emptied field is how the test waits for the server to accept the save.
		pumpUntil(() -> text(pressure, R.id.bloodpressure_et_high).isEmpty()); // the save answered
		// The back button sets the editor's result. Robolectric does not pass it between
		// separately built activities, so the code and intent are delivered to the exam screen by
		// hand.
		pressure.findViewById(R.id.btn_left).performClick();
		shadowOf(exam).receiveResult(edit.intent, shadowOf(pressure).getResultCode(), shadowOf(pressure).getResultIntent());
		assertEquals("120mmHg", value(exam, R.id.healthexam_layout_bp_high));
		assertEquals("80mmHg", value(exam, R.id.healthexam_layout_bp_low));
		// Act 21805 reads the examination back from the server, which shows that 120 was stored.
		assertEquals(120, ok(new CommonRequestBean(21805, patientId, 0), HealthExamIndicatorResponseBean.class)
				.getExamination().getHighPressure());
	}

	@Test
	public void noExamValuesShowAsUnfilled() throws Exception {
		// A freshly registered patient has no exam values, so the test waits until the bp_high row
		// shows the hint and then checks the other eight rows.
		HealthExamIndicatorActivity exam = Robolectric.buildActivity(HealthExamIndicatorActivity.class).setup().get();
		pumpUntil(() -> UNFILLED.equals(hint(exam, R.id.healthexam_layout_bp_high)));
		for (int row : new int[] { R.id.healthexam_layout_bp_low, R.id.healthexam_layout_gysz, R.id.healthexam_layout_chol,
				R.id.healthexam_layout_hdlc, R.id.healthexam_layout_ldlc, R.id.healthexam_layout_nbdb,
				R.id.healthexam_layout_njg, R.id.healthexam_layout_xqjg }) {
			assertEquals("", value(exam, row));
			assertEquals(UNFILLED, hint(exam, row));
		}
	}

	@Test
	public void assessmentsOpenTheReportAndTheirPages() throws Exception {
		sugar(5.5f); // sugar 100 %, diet 0 %, sport 14 % (one day of 7), medical 100 % (no reminders): 53 %
		sport(1000);
		// The mine fragment is added by a fragment transaction after the tab click, so the test
		// waits for its tag before it clicks the health report row.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_mine).performClick();
		pumpUntil(() -> main.getSupportFragmentManager().findFragmentByTag("mine") != null);
		main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.mine_layout_healthreport).performClick();
		// open builds the activity that the started intent names, as the system would.
		HealthEvaluationActivity list = (HealthEvaluationActivity) open(shadowOf(main).getNextStartedActivity());
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The server lists three assessments; row 0 is the report and row 1 a web page.
		pumpUntil(() -> rows.getCount() == 3);
		shadowOf(rows).populateItems();
		// Row 0 shows its not-yet-assessed text until a report has been completed.
		assertEquals("暂未评估", text(rows.getChildAt(0), R.id.healthevaluation_item_lastevaluation_tv_time));

		// Row 1 opens WebViewActivity2, with its title and a content URL under the server's
		// /assess/ path in the data bundle.
		shadowOf(rows).performItemClick(1);
		Intent page = shadowOf(list).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), page.getComponent().getClassName());
		Bundle data = page.getBundleExtra("data");
		assertEquals("糖尿病风险评估", data.getString("title"));
		assertEquals(System.getProperty("twy.server") + "/assess/risk.html", data.getString("content"));

		// Row 0 starts the report for a result, so the list can update when it returns.
		shadowOf(rows).performItemClick(0);
		IntentForResult report = shadowOf(list).getNextStartedActivityForResult();
		HealthReportActivity health = Robolectric.buildActivity(HealthReportActivity.class, report.intent).setup().get();
		// The last-result view becomes visible only after the report has been computed from the
		// server's data.
		pumpUntil(() -> health.findViewById(R.id.report_tv_last).getVisibility() == View.VISIBLE);
		assertEquals("100%", text(health, R.id.report_sugar_tv_progress));
		assertEquals("0%", text(health, R.id.report_diet_tv_progress));
		assertEquals("14%", text(health, R.id.report_sport_tv_progress));
		assertEquals("100%", text(health, R.id.report_medical_tv_progress));
		// Leaving with the back button puts the overall value, 53, under "value" in the result's
		// data bundle.
		health.findViewById(R.id.btn_left).performClick();
		assertEquals(53f, shadowOf(health).getResultIntent().getBundleExtra("data").getFloat("value"), 0);

		// Delivering that result to the list changes row 0's text to the last-assessed date.
		shadowOf(list).receiveResult(report.intent, shadowOf(health).getResultCode(), shadowOf(health).getResultIntent());
		shadowOf(rows).populateItems();
		assertTrue(text(rows.getChildAt(0), R.id.healthevaluation_item_lastevaluation_tv_time).matches("上次评估：\\d{4}-\\d\\d-\\d\\d"));
		// Act 21602 returns the stored assessments, so the report's value and completed flag must
		// have been saved on the server.
		AssessmentBean stored = ok(new CommonRequestBean(21602, patientId, 0), HealthEvaluationListResponseBean.class)
				.getRecordList().get(0);
		assertEquals(1, stored.getCompleted());
		assertEquals(53f, stored.getValue(), 0);
	}

	/** The report shows its last result again until it is re-evaluated. */
	@Test
	public void reportKeepsItsResultUntilReevaluated() throws Exception {
		// Nothing has been recorded yet, so the first report computes a sugar share of 0%.
		HealthReportActivity first = Robolectric.buildActivity(HealthReportActivity.class).setup().get();
		pumpUntil(() -> first.findViewById(R.id.report_tv_last).getVisibility() == View.VISIBLE);
		assertEquals("0%", text(first, R.id.report_sugar_tv_progress));
		sugar(5.5f);

		// settle waits until every call and its handling is done, so the 0% is read after this
		// report has loaded and it is the saved result that shows, not a recomputed one.
		HealthReportActivity again = Robolectric.buildActivity(HealthReportActivity.class).setup().get();
		settle();
		assertEquals("0%", text(again, R.id.report_sugar_tv_progress));
		// The right button re-evaluates, which picks up the normal reading stored above and makes
		// the sugar share 100%.
		again.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> "100%".equals(text(again, R.id.report_sugar_tv_progress)));
	}

	private void sport(int metres) throws Exception {
		SportBean sport = new SportBean();
		sport.setType(0);
		sport.setDistance(metres);
		// Steps come from the distance at 10 steps per 7 metres, with integer division: 1000
		// metres gives 1428 steps.
		sport.setStep(metres * 10 / 7);
		sport.setTime("10:00");
		store(new AddSportRecordRequestBean(20502, patientId, sport));
	}

	/** A reading before breakfast (normal 4.4 to 7.0) now. */
	private void sugar(float value) throws Exception {
		SugarValueBean sugar = new SugarValueBean();
		sugar.setValue(value);
		// Type 0 is the before-breakfast reading that the record and report count against the 4.4
		// to 7.0 range.
		sugar.setType(0);
		sugar.setUnit(0);
		store(new DoSugarValueRequestBean(20202, patientId, sugar));
	}

	/**
	 * ok fails the test if the server refuses the request, so every stored record is known to be
	 * saved.
	 */
	private static void store(BaesRequest request) throws Exception {
		ok(request, CommonResponseBean.class);
	}

	/**
	 * Each exam row keeps its value in the tv_arrow_right view inside it.
	 */
	private static String value(Activity activity, int row) {
		return ((TextView) activity.findViewById(row).findViewById(R.id.tv_arrow_right)).getText().toString();
	}

	private static String hint(Activity activity, int row) {
		// String.valueOf turns a missing hint into the text "null", so a comparison with UNFILLED
		// fails instead of throwing.
		return String.valueOf(((TextView) activity.findViewById(row).findViewById(R.id.tv_arrow_right)).getHint());
	}

}
