/*
 * Robolectric tests that drive the mine tab of the main screen, and each screen it opens, through
 * clicks and typed text against an API server that is started before every test and stopped after
 * it. Each test logs in one fixed mobile number, seeds server data with direct `ok(...)` requests,
 * then checks what the screens show and what the server records. Screens are built one by one with
 * `Robolectric.buildActivity`, so a child's result reaches its parent only when the test passes it
 * on with `receiveResult`. Because of this, each test builds the child, waits for it to finish,
 * and only then forwards its result code. Asynchronous replies are awaited with `pumpUntil`.
 */
package com.fenrobex.user.twy.module.mine;

import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.nextStarted;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.open;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.enums.ChooseType;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareActivity;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareServiceActivity;
import com.fenrobex.user.twy.module.device.activity.mibox.MyBoxActivity;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledgeDetailActivity;
import com.fenrobex.user.twy.module.knowledge.request.AddCollectionRequestBean;
import com.fenrobex.user.twy.module.login.activity.LoginActivity;
import com.fenrobex.user.twy.module.login.request.LoginRequestBean;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.mine.activity.AboutUsActivity;
import com.fenrobex.user.twy.module.mine.activity.ContactActivity;
import com.fenrobex.user.twy.module.mine.activity.DiabetesInfoActivity;
import com.fenrobex.user.twy.module.mine.activity.MyCollectsActivity;
import com.fenrobex.user.twy.module.mine.activity.MyDeviceActivity;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.mine.activity.MyIntegralActivity;
import com.fenrobex.user.twy.module.mine.activity.MyIntegralDetailActivity;
import com.fenrobex.user.twy.module.mine.activity.MyRecommendsActivity;
import com.fenrobex.user.twy.module.mine.activity.MyRecordsActivity;
import com.fenrobex.user.twy.module.mine.activity.MySettingsActivity;
import com.fenrobex.user.twy.module.mine.activity.UserFeedbackActivity;
import com.fenrobex.user.twy.module.mine.response.CollectionListResponseBean;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.request.PatientRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.DoSugarValueRequestBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoBloodPressureRequestBean;

import apiserver.ApiServer;

/** The mine tab and the screens it opens, as a user runs them against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

	/**
	 * Mobile number used both by the login in setUp and by signIn, so both reach the same server
	 * account.
	 */
	private static final String MOBILE = "13800138021";

	/**
	 * Several tests read this server's stored records by patient id and kind.
	 */
	private ApiServer server;
	/**
	 * Patient returned by the login; its id goes into every seeding request and every
	 * `server.records` lookup.
	 */
	private PatientBean patient;
	/**
	 * Kept so tests can pause and resume the main screen, which makes the mine tab reload its
	 * counters.
	 */
	private ActivityController<MainTabActivity> mainController;
	private MainTabActivity main;
	/**
	 * Assigned inside the wait condition of openMineTab; null until a test opens the tab.
	 */
	private Fragment mine;

	@Before
	public void setUp() throws Exception {
		// JUnit runs this before every test, so each test begins with a freshly started server.
		server = startServer();
		patient = login(MOBILE, "小红");
	}

	@After
	public void tearDown() {
		// As an @After method this runs even when the test fails, so a failed test still stops its
		// server.
		stopServer(server);
	}

	// --- the mine tab

	@Test
	public void mineTabShowsCountersAndUploadsHeadPhoto() throws Exception {
		// One collection is seeded before the tab opens so the collection counter reads 1, while
		// points and orders come from the new account.
		collect(1);
		openMineTab();
		// Each counter is the number, a newline, then its label.
		assertEquals("100\n积分", text(mine.getView(), R.id.mine_tv_integral));
		assertEquals("0\n订单", text(mine.getView(), R.id.mine_tv_order));
		assertEquals("1\n收藏", text(mine.getView(), R.id.mine_tv_collections));

		// the camera writes its photo and the crop its square; both come back through the tab's results
		ComponentName cropper = new ComponentName("crop", "crop.Crop");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(cropper);
		IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
		crop.addCategory(Intent.CATEGORY_DEFAULT);
		crop.addDataType("image/*");
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(cropper, crop);
		// Tapping the head image shows a prompt list; row 1 is the choice that starts the camera
		// for a result, as the next started intent shows.
		mine.getView().findViewById(R.id.mine_head_img).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_list)).performItemClick(1);
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		// Nothing takes a photo here, so the test writes a 600 by 600 JPEG at the temp path the
		// tab reads when the camera result comes back.
		picture(PublicUtil.getTakePhotoTempFilename("head"), 600);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropping = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", cropping.getAction());
		// The cropped square is written as a 300 by 300 JPEG, and the crop result carries an empty
		// "data" bundle.
		picture(PublicUtil.getTakePhotoTempFilename("head-crop"), 300);
		shadowOf(main).receiveResult(cropping, Activity.RESULT_OK, new Intent().putExtra("data", new Bundle()));
		// The upload runs asynchronously, so the test waits until the global patient holds a
		// non-empty image address.
		pumpUntil(() -> GlobeConfig.getPatient().getImage().length() > 0);

		// A fresh sign-in reads the server's copy, which must match the global one, and the
		// address must serve a non-empty body.
		String image = signIn().getImage();
		assertEquals(image, GlobeConfig.getPatient().getImage());
		try (InputStream in = new URL(image).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		// Once the upload is done, the camera's temp photo no longer exists.
		assertFalse(new File(PublicUtil.getTakePhotoTempFilename("head")).exists());
	}

	// --- my information

	@Test
	public void myInfoAndDiabetesInfoSaveTheProfile() throws Exception {
		// Stores the dictionary named illnesss first; the diabetes type picked below at row 1 is
		// later saved as illness "2".
		saveDicts("illnesss");
		patient.setHeight(170);
		patient.setWeight(65.7f);
		patient.setBirthday("1980");
		// Saves height, weight and birthday on the server and makes the returned patient the
		// global one, so the info screen opens with them.
		GlobeConfig.setPatient(ok(new PatientRequestBean(patient, patient.getId(), 0), LoginResponseBean.class).getPatient());
		openMineTab();
		mine.getView().findViewById(R.id.mine_layout_info).performClick();
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, open).setup().get();
		// The stored weight of 65.7 is shown rounded, as 66kg.
		assertEquals("66kg", text(info, R.id.myinfo_tv_weight));
		((EditText) info.findViewById(R.id.myinfo_et_name)).setText("李红");
		info.findViewById(R.id.myinfo_tv_sex).performClick();
		// Row 1 of the sex pop-up shows 女 and is saved as sex 1.
		choose(1);
		assertEquals("女", text(info, R.id.myinfo_tv_sex));

		View diabetesRow = info.findViewById(R.id.myinfo_layout_diabetes);
		// The diabetes row reads 未完善 until the diabetes screen has been saved, and 已完善 after its
		// result is delivered.
		assertEquals("未完善", text(diabetesRow, R.id.tv_arrow_right));
		diabetesRow.findViewById(R.id.tv_arrow_right).performClick();
		Intent openDiabetes = shadowOf(info).getNextStartedActivityForResult().intent;
		DiabetesInfoActivity diabetes = Robolectric.buildActivity(DiabetesInfoActivity.class, openDiabetes).setup().get();
		diabetes.findViewById(R.id.diabetes_layout_type).performClick();
		choose(1);
		diabetes.findViewById(R.id.btn_right).performClick();
		// The save button finishes the diabetes screen once the server replies; its result code is
		// then forwarded to the info screen by hand.
		pumpUntil(diabetes::isFinishing);
		shadowOf(info).receiveResult(openDiabetes, shadowOf(diabetes).getResultCode(), null);
		assertEquals("已完善", text(diabetesRow, R.id.tv_arrow_right));

		// Saving the whole profile finishes the info screen; the server copy read next must hold
		// the name, the sex, the illness and the exact weight.
		info.findViewById(R.id.btn_right).performClick();
		pumpUntil(info::isFinishing);
		PatientBean saved = signIn();
		assertEquals("李红", saved.getName());
		assertEquals(1, saved.getSex());
		assertEquals("2", saved.getIllness());
		assertEquals(65.7f, saved.getWeight(), 0.001f); // not the rounded 66 shown

		// back on the tab the points of the "complete the profile" task show
		shadowOf(main).receiveResult(open, shadowOf(info).getResultCode(), null);
		// Completing the profile task adds 50 points, so the counter moves from 100 to 150 once
		// the tab reloads.
		pumpUntil(() -> text(mine.getView(), R.id.mine_tv_integral).equals("150\n积分"));
	}

	@Test
	public void myInfoRefusesBlankNamesAndShowsTheServersRefusal() throws Exception {
		// a new patient has no birthday: the screen opens on this year
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		// With no birthday, the year field falls back to the current calendar year.
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
				text(info, R.id.myinfo_tv_year));
		EditText nickname = (EditText) info.findViewById(R.id.myinfo_et_nickname);
		// A nickname of one space counts as empty and is refused before the name is even checked;
		// the name check follows only once a nickname is set.
		nickname.setText(" ");
		info.findViewById(R.id.btn_right).performClick();
		assertEquals(info.getString(R.string.mine_detailinfo_nickname_notnull), ShadowToast.getTextOfLatestToast());
		nickname.setText("小红");
		info.findViewById(R.id.btn_right).performClick();
		assertEquals(info.getString(R.string.mine_detailinfo_name_notnull), ShadowToast.getTextOfLatestToast());

		((EditText) info.findViewById(R.id.myinfo_et_name)).setText("李红");
		// With an unknown id, the server's refusal text shows as a toast, the screen stays open,
		// and the real account's name stays empty.
		GlobeConfig.getPatient().setId(9999); // a patient the server does not know
		info.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals("", signIn().getName());
	}

	// --- settings

	@Test
	public void settingsKeepSwitchesClearCacheCheckVersionAndLogOut() throws Exception {
		// A 2048-byte file in the cache directory makes the cache row read 2.00KB, since 2048 /
		// 1024 = 2.00.
		File cached = new File(FilePathUtil.getCachePath(), "page.html");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[2048]);
		openMineTab();
		MySettingsActivity settings = openSettings();
		// Each toggle click turns its setting off in GlobeConfig at once.
		settings.findViewById(R.id.settings_gps).performClick();
		assertFalse(GlobeConfig.isGPSEnable());
		settings.findViewById(R.id.settings_push).performClick();
		assertFalse(GlobeConfig.isMsgPushEnable());
		// A second settings screen reads both switches back as off, so the choices outlast the
		// screen that made them.
		settings = openSettings();
		assertFalse(((ToggleButton) settings.findViewById(R.id.settings_gps)).isChecked());
		assertFalse(((ToggleButton) settings.findViewById(R.id.settings_push)).isChecked());

		View cache = settings.findViewById(R.id.settings_layout_cache);
		assertEquals("2.00KB", text(cache, R.id.tv_arrow_right));
		// The first click deletes the cache and reports it cleaned; a second click finds nothing
		// left and reports that there is no cache.
		cache.performClick();
		assertEquals(settings.getString(R.string.mine_settings_cache_cleaned), ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		cache.performClick();
		assertEquals(settings.getString(R.string.mine_settings_nocache), ShadowToast.getTextOfLatestToast());

		// the server knows no newer client: its message shows, and no update dialog
		Dialog before = ShadowDialog.getLatestDialog();
		settings.findViewById(R.id.settings_layout_version).performClick();
		pumpUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog is still the same object, which proves that no update dialog was
		// opened.
		assertSame(before, ShadowDialog.getLatestDialog());

		// Logging out starts the login screen, finishes both settings and the main screen, and
		// clears the logged-in state.
		settings.findViewById(R.id.settings_btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
		assertFalse(DataModule.getInstance().isLogined());
	}

	@Test
	public void feedbackIsSentAndAboutShowsTheVersion() throws Exception {
		// Settings is built on its own, without the main tab.
		MySettingsActivity settings = Robolectric.buildActivity(MySettingsActivity.class).setup().get();
		settings.findViewById(R.id.settings_layout_feedback).performClick();
		UserFeedbackActivity feedback = (UserFeedbackActivity) next(settings);
		// Sending with an empty description only shows the no-content toast; the request goes out
		// once text is present.
		feedback.findViewById(R.id.btn_right).performClick();
		assertEquals(feedback.getString(R.string.mine_feedback_nocontent), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_et_describe)).setText("血糖图表希望能按周显示");
		feedback.findViewById(R.id.btn_right).performClick();
		pumpUntil(feedback::isFinishing);
		// The server stores the feedback under the patient's id with the text in its content
		// field.
		assertEquals("血糖图表希望能按周显示", server.records(patient.getId(), "feedback").get(0).getString("content"));

		settings.findViewById(R.id.settings_layout_aboutus).performClick();
		AboutUsActivity about = (AboutUsActivity) next(settings);
		// The about screen's version text contains the app's version name.
		assertTrue(text(about, R.id.aboutus_tv_version).contains(AppUtil.getVersionName(about)));
	}

	// --- collections

	@Test
	public void collectionsListDeleteOneAndClearAll() throws Exception {
		// Articles 1, 2 and 3 are collected in that order, so the newest, article 3, heads the
		// list.
		collect(1);
		collect(2);
		collect(3);
		openMineTab();
		mine.getView().findViewById(R.id.mine_tv_collections).performClick();
		MyCollectsActivity collects = (MyCollectsActivity) next(main);
		ListView list = (ListView) collects.findViewById(R.id.listView);
		// The list loads asynchronously, so the test waits for all three rows.
		pumpUntil(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).performItemClick(0);
		Intent article = shadowOf(collects).getNextStartedActivityForResult().intent;
		assertEquals(KnowledgeDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(3, article.getBundleExtra("data").getInt("id")); // newest first

		// A long press on row 0 asks for confirmation; the positive button deletes that collection
		// and the list reloads with two rows.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		pumpUntil(() -> list.getAdapter().getCount() == 2);
		// The server's own list is asked as well, so the delete is checked on both sides.
		assertEquals(2, collected().size());
		// The tab refreshes its counters on resume, so pausing and resuming the main screen shows
		// the new count.
		mainController.pause().resume();
		assertEquals("2\n收藏", text(mine.getView(), R.id.mine_tv_collections));

		// The right button clears every collection in one step.
		collects.findViewById(R.id.btn_right).performClick();
		pumpUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(0, collected().size());
		mainController.pause().resume();
		assertEquals("0\n收藏", text(mine.getView(), R.id.mine_tv_collections));

		// collected elsewhere later: pulling the list down shows it
		collect(4);
		// Calling the pull-down handler with a null view reloads the list and picks up the
		// collection added after clearing.
		collects.onHeaderRefresh(null);
		pumpUntil(() -> list.getAdapter().getCount() == 1);
	}

	// --- points

	@Test
	public void pointsAndTasksOpenATaskAndCountItsPoints() throws Exception {
		openMineTab();
		mine.getView().findViewById(R.id.mine_tv_integral).performClick();
		MyIntegralActivity integral = (MyIntegralActivity) next(main);
		// A new account's balance is 100.
		assertEquals("100", text(integral, R.id.integral_tv_balance));
		ListView tasks = (ListView) integral.findViewById(R.id.listView);
		// The task list holds five tasks, and row 0 starts as not yet done.
		pumpUntil(() -> tasks.getAdapter().getCount() == 5);
		assertEquals(integral.getString(R.string.integral_task_todo), cell(tasks, 0, R.id.record_item_tv_right));

		shadowOf(tasks).performItemClick(0); // 完善个人资料
		Intent task = shadowOf(integral).getNextStartedActivityForResult().intent;
		MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class, task).setup().get();
		((EditText) info.findViewById(R.id.myinfo_et_name)).setText("李红");
		// Each callback bundle sets a field as if it had been chosen from its pop-up: year 1980,
		// height 165 and weight 55, alongside the typed name.
		info.onClickCallBack(pick(ChooseType.TYPE_YEAR, 1980));
		info.onClickCallBack(pick(ChooseType.TYPE_HEIGHT, 165));
		info.onClickCallBack(pick(ChooseType.TYPE_WEIGHT, 55));
		info.findViewById(R.id.btn_right).performClick();
		pumpUntil(info::isFinishing);
		// Forwarding the info screen's result makes the points screen reload, so the balance
		// becomes 100 + 50 = 150 and row 0 shows as done.
		shadowOf(integral).receiveResult(task, shadowOf(info).getResultCode(), null);
		pumpUntil(() -> text(integral, R.id.integral_tv_balance).equals("150")
				&& cell(tasks, 0, R.id.record_item_tv_right).equals(integral.getString(R.string.integral_task_done)));
	}

	@Test
	public void pointsHistoryListsEveryChange() throws Exception {
		MyIntegralActivity integral = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		// Tapping the balance opens the points history.
		integral.findViewById(R.id.integral_layout_balance).performClick();
		MyIntegralDetailActivity history = (MyIntegralDetailActivity) next(integral);
		ListView list = (ListView) history.findViewById(R.id.listView);
		// The only entry is the registration reward of +100, which accounts for the whole starting
		// balance.
		pumpUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("注册奖励", cell(list, 0, R.id.record_item_tv_left));
		assertEquals("+100", cell(list, 0, R.id.record_item_tv_right));
		assertNull(history.findViewById(R.id.dialog_view)); // list loads put up no blocking loading overlay
	}

	// --- records

	@Test
	public void myRecordsListEveryKindByDay() throws Exception {
		// One sugar reading and one blood pressure reading on the same day, seeded straight on the
		// server.
		SugarValueBean sugar = new SugarValueBean();
		sugar.setValue(6.2f);
		sugar.setType(1);
		sugar.setUnit(0);
		sugar.setTime("2024-05-02 07:30:00");
		ok(new DoSugarValueRequestBean(20202, patient.getId(), sugar), CommonResponseBean.class);
		BloodBean bp = new BloodBean();
		bp.setHigh(130);
		bp.setLow(85);
		bp.setTime("2024-05-02 08:00:00");
		ok(new DoBloodPressureRequestBean(20602, patient.getId(), bp), CommonResponseBean.class);

		openMineTab();
		mine.getView().findViewById(R.id.mine_layout_records).performClick();
		MyRecordsActivity records = (MyRecordsActivity) next(main);
		ListView list = (ListView) records.findViewById(R.id.listView);
		pumpUntil(() -> list.getAdapter().getCount() == 3); // the day, then its two records
		// The later blood pressure reading is listed before the earlier sugar reading, right after
		// the day row.
		assertEquals("血压", cell(list, 1, R.id.record_item_tv_left));
		// The high and low values are joined by a slash, followed by mmHg.
		assertEquals("130/85mmHg", cell(list, 1, R.id.record_item_tv_middle));
		assertEquals("血糖", cell(list, 2, R.id.record_item_tv_left));
	}

	// --- recommend

	@Test
	public void recommendToTypedAndPickedNumbers() throws Exception {
		// The contacts permission is granted and the Contacts provider below is registered under
		// the contacts authority, so the picker reads its three rows.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		openMineTab();
		mine.getView().findViewById(R.id.mine_layout_recommend).performClick();
		MyRecommendsActivity recommend = (MyRecommendsActivity) next(main);
		EditText input = (EditText) recommend.findViewById(R.id.recommend_et_content);
		// A 7-digit number is refused with the phone check toast, while the 11-digit one is added.
		input.setText("1380013");
		recommend.findViewById(R.id.recommend_btn_add).performClick();
		assertEquals(recommend.getString(R.string.login_check_phone), ShadowToast.getTextOfLatestToast());
		input.setText("13900139001");
		recommend.findViewById(R.id.recommend_btn_add).performClick();

		recommend.findViewById(R.id.btn_right).performClick();
		// The right button opens the contact picker for a result.
		Intent pick = shadowOf(recommend).getNextStartedActivityForResult().intent;
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class, pick).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.contact_list);
		assertEquals(2, list.getAdapter().getCount()); // the landline is left out
		// Row 0 is the first mobile contact, whose number is later sent as 13800138000, with the
		// country prefix, spaces and dashes dropped.
		shadowOf(list).performItemClick(0);
		contacts.findViewById(R.id.btn_right).performClick();
		// Both the picker's result code and its result intent are forwarded, since the picked
		// numbers travel in the intent.
		shadowOf(recommend).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		// The phone list now shows two numbers: the typed one and the picked one.
		assertEquals(2, ((ViewGroup) recommend.findViewById(R.id.linear_phone)).getChildCount());

		// Sending finishes the screen, and the toast counts 2 friends; the server stores the
		// numbers in the order they were added.
		recommend.findViewById(R.id.recommend_btn_server).performClick();
		pumpUntil(recommend::isFinishing);
		assertEquals("已向2位好友发送推荐短信", ShadowToast.getTextOfLatestToast());
		List<JSONObject> sent = server.records(patient.getId(), "recommend");
		assertEquals(Arrays.asList("13900139001", "13800138000"),
				Arrays.asList(sent.get(0).getString("mobile"), sent.get(1).getString("mobile")));
	}

	@Test
	public void recommendBySmsAfterRecordingIt() throws Exception {
		MyRecommendsActivity recommend = Robolectric.buildActivity(MyRecommendsActivity.class).setup().get();
		recommend.findViewById(R.id.recommend_btn_sms).performClick();
		// The SMS button with no numbers added shows the same phone check toast as a wrong number
		// does.
		assertEquals(recommend.getString(R.string.login_check_phone), ShadowToast.getTextOfLatestToast());
		((EditText) recommend.findViewById(R.id.recommend_et_content)).setText("13900139001");
		recommend.findViewById(R.id.recommend_btn_add).performClick();
		recommend.findViewById(R.id.recommend_btn_sms).performClick();
		// With a number added, the SMS button starts a SENDTO intent for it, and the server holds
		// exactly one recommend record.
		Intent sms = nextStarted(recommend);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900139001", sms.getDataString());
		assertEquals(1, server.records(patient.getId(), "recommend").size());
	}

	// --- devices

	@Test
	public void myDevicesBindAMeterThenSyncItAgainAndAgain() throws Exception {
		// Robolectric reports no BLE feature unless it is declared, so the meter row would
		// otherwise refuse to work.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.bluetooth_le", true);
		openMineTab();
		mine.getView().findViewById(R.id.mine_layout_device).performClick();
		MyDeviceActivity devices = (MyDeviceActivity) next(main);
		devices.findViewById(R.id.device_layout_mibox).performClick();
		// The box row starts its screen directly, not for a result.
		assertEquals(MyBoxActivity.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());

		View meter = devices.findViewById(R.id.device_layout_bluetooth);
		meter.performClick();
		// With no meter bound yet, tapping the meter row starts the bind screen for a result.
		Intent bind = shadowOf(devices).getNextStartedActivityForResult().intent;
		assertEquals(CamcareActivity.class.getName(), bind.getComponent().getClassName());
		// The bind result's address becomes the stored BLE device string.
		shadowOf(devices).receiveResult(bind, Activity.RESULT_OK,
				new Intent().putExtra("DEVICE_ADDRESS", "00:11:22:33:44:55").putExtra("DEVICE_NAME", "Camcare"));
		assertEquals("00:11:22:33:44:55", SugarUtil.getBLEDevices());
		for (int i = 0; i < 2; i++) { // a successful sync leaves the meter ready to sync again
			meter.performClick();
			// Once bound, each tap starts the sync screen with the bound address in its "data"
			// bundle.
			Intent sync = shadowOf(devices).getNextStartedActivityForResult().intent;
			assertEquals(CamcareServiceActivity.class.getName(), sync.getComponent().getClassName());
			assertEquals("00:11:22:33:44:55", sync.getBundleExtra("data").getString("DEVICE_ADDRESS"));
			CamcareUtil.setLastSugarRecord(new SugarValueBean()); // as the sync screen does
			// The result type is the ordinal of State_Success.
			shadowOf(devices).receiveResult(sync, Activity.RESULT_OK,
					new Intent().putExtra("type", CamcareUtil.State.State_Success.ordinal()));
		}
	}

	@Test
	public void myDevicesWithoutBluetoothLeSayItOnce() throws Exception {
		// No BLE feature is declared here, so the device lacks it.
		MyDeviceActivity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		View meter = devices.findViewById(R.id.device_layout_bluetooth);
		meter.performClick();
		// The toast shows, the row is disabled so it cannot be tapped again, and no screen is
		// started.
		assertEquals("很抱歉，您的手机不支持蓝牙4.0，无法使用该功能", ShadowToast.getTextOfLatestToast());
		assertFalse(meter.isEnabled());
		assertNull(shadowOf(devices).getNextStartedActivity());
	}

	// ---------------------------------------------------------------------------------------------------------------

	/** Two phone contacts with a mobile number and one with a landline. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			// Returning true marks the provider as loaded.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// MatrixCursor.addRow throws if a row's length differs from the projection's, so the
			// caller must ask for exactly two columns: name first, then number.
			MatrixCursor c = new MatrixCursor(projection);
			c.addRow(new Object[] { "王芳", "+86 138-0013-8000" });
			c.addRow(new Object[] { "公司", "010-62345678" });
			c.addRow(new Object[] { "张伟", "139 0013 9002" });
			return c;
		}

		/**
		 * The remaining methods support nothing: the type is null, an insert returns null, and a
		 * delete or update changes no rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static PatientBean signIn() throws Exception {
		// Logs in again to read the server's current copy of the patient, independent of the app's
		// global copy.
		return ok(new LoginRequestBean(MOBILE, "secret1"), LoginResponseBean.class).getPatient();
	}

	private void collect(int articleId) throws Exception {
		// Adds the article to the patient's collections directly on the server.
		ok(new AddCollectionRequestBean(articleId, patient.getId()), CommonResponseBean.class);
	}

	private List<?> collected() throws Exception {
		// Reads the patient's collection list from the server, returning its records.
		return ok(new CommonListRequestBean(10206, patient.getId(), 0, 1), CollectionListResponseBean.class).getRecordList();
	}

	/** Starts the main screen, opens the mine tab and waits for its counters. */
	private void openMineTab() throws Exception {
		// Each call builds a new main screen; setup takes it through create, start and resume.
		mainController = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = mainController.get();
		main.findViewById(R.id.main_tab_mine).performClick();
		// The assignment inside the condition captures the fragment; the wait ends once the
		// collection counter contains a newline, which means the counts have loaded.
		pumpUntil(() -> (mine = main.getSupportFragmentManager().findFragmentByTag("mine")) != null
				&& text(mine.getView(), R.id.mine_tv_collections).contains("\n"));
	}

	/** Opens settings from the mine tab. */
	private MySettingsActivity openSettings() {
		mine.getView().findViewById(R.id.mine_layout_settings).performClick();
		return (MySettingsActivity) next(main);
	}

	/** Builds the activity the given one started last. */
	private static Activity next(Activity from) {
		// Takes the next intent the activity started and hands it to open to build the target
		// screen.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** Picks row in the single-choice pop-up last shown. */
	private static void choose(int row) {
		// Reads the row list from the content view of the last pop-up shown.
		View content = latestPopup().getContentView();
		shadowOf((ListView) content.findViewById(R.id.single_lv)).performItemClick(row);
	}

	private static Bundle pick(ChooseType type, int value) {
		Bundle b = new Bundle();
		// The keys "type" and "value" are what onClickCallBack reads; the type is sent as its enum
		// ordinal.
		b.putInt("type", type.ordinal());
		b.putInt("value", value);
		return b;
	}

	/** The text of a view in the list's row. */
	private static String cell(ListView list, int row, int id) {
		// Passing a null convertView makes the adapter build a fresh row, so a cell can be read
		// even when the list has not been laid out.
		return text(list.getAdapter().getView(row, null, list), id);
	}

	/** Writes a JPEG of size x size pixels. */
	private static void picture(String path, int size) throws Exception {
		// The parent directories are created first so ImageIO can write the file.
		new File(path).getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", new File(path));
	}
}
