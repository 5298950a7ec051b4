/*
 * Drives the app's first screens under Robolectric against a local API server that each test
 * starts in setUp and stops in tearDown. Each test types into EditTexts and clicks views, then
 * follows the Intent a screen starts: open builds the next Activity from it, and receiveResult
 * answers it as the system would. Server replies arrive asynchronously, so the tests wait with
 * assertSoon, pump or pumpUntil before they check toasts, views and the DataModule login state.
 * The registration test walks the whole chain from login through phone, information, photo and
 * report to the main tabs, then reads the saved patient back with a direct login request.
 */
package com.fenrobex.user.twy.module.login.activity;

import static com.fenrobex.user.twy.ApiTestSupport.assertSoon;
import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.nextStarted;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.pump;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.refused;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrobex.user.twy.ApiTestSupport;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.constant.BroadCastAction;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.view.RoundProgressBar;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareActivity;
import com.fenrobex.user.twy.module.device.activity.camcare.CamcareServiceActivity;
import com.fenrobex.user.twy.module.device.services.BatchUploadService;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.diet.activity.DietActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineActivity;
import com.fenrobex.user.twy.module.sport.activity.SportActivity;
import com.fenrobex.user.twy.module.sugar.activity.AddBloodSugarActivity;
import com.fenrobex.user.twy.module.sugar.activity.SugarDetailActivity;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;
import com.fenrobex.user.twy.module.sugarmore.activity.SugarMoreActivity;
import com.fenrobex.user.twy.module.login.request.LoginRequestBean;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.register.activity.RegistInformationActivity;
import com.fenrobex.user.twy.module.register.activity.RegistPhoneActivity;
import com.fenrobex.user.twy.module.register.activity.RegistPhotoActivity;

import apiserver.ApiServer;

/** First screens: login, registration, the main tabs, the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

	/**
	 * Every test uses this one number; it has the form "1" plus ten digits, which the server's
	 * send-code handler requires.
	 */
	private static final String MOBILE = "13800138011";

	private ApiServer server;

	@Before
	public void setUp() {
		server = startServer();
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void loginOpensMainTabs() throws Exception {
		// The account must exist on the server before the screen can log in with it. The stored
		// user is then cleared so the screen starts logged out, and isLogined below proves the
		// screen set the session itself.
		PatientBean patient = login(MOBILE, "小明");
		DataModule.getInstance().saveLoginedUserInfo(null);
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.login_et_mobile, MOBILE);
		type(screen, R.id.edittext_password, "secret1");
		screen.findViewById(R.id.login_btn).performClick();
		// A successful login both starts MainTabActivity and finishes the login screen.
		assertEquals(MainTabActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertTrue(DataModule.getInstance().isLogined());
		// The id stored locally must match the server's id for this mobile, so DataModule must
		// keep the patient from the login reply.
		assertEquals(patient.getId(), DataModule.getInstance().getLoginedUserId());
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFields() throws Exception {
		login(MOBILE, "小明");
		DataModule.getInstance().saveLoginedUserInfo(null);
		Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The checks run in order. An empty mobile and then an untyped password are refused with
		// string-resource toasts that can be read at once. Only the third click needs the server's
		// reply, so it waits with assertSoon.
		type(screen, R.id.login_et_mobile, "");
		screen.findViewById(R.id.login_btn).performClick();
		assertEquals(screen.getString(R.string.check_login_phone), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.login_et_mobile, MOBILE);
		screen.findViewById(R.id.login_btn).performClick();
		assertEquals(screen.getString(R.string.login_hint_pwd), ShadowToast.getTextOfLatestToast());
		type(screen, R.id.edittext_password, "secret2");
		screen.findViewById(R.id.login_btn).performClick();
		assertSoon("密码错误", ShadowToast::getTextOfLatestToast);
		// A refused login must neither start another screen nor leave a session behind.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(DataModule.getInstance().isLogined());
	}

	@Test
	public void registerFromLoginThroughPhotoLogsIn() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register).performClick();
		Activity phone = open(nextStarted(login), RegistPhoneActivity.class);
		type(phone, R.id.regist_et_name, "小红");
		type(phone, R.id.regist_et_mobile, MOBILE);
		type(phone, R.id.regist_et_pwd, "secret1");
		// The mobile is typed before smsCode taps send-code and returns the code sent for MOBILE.
		// The server keeps one code per mobile and drops it once registration uses it.
		type(phone, R.id.regist_et_vcode, smsCode(phone));
		phone.findViewById(R.id.regist_btn_next).performClick();

		Activity info = open(nextStarted(phone), RegistInformationActivity.class);
		// pick turns a wheel relative to its current item. The final check expects height 172
		// after these 12 steps, so it depends on where the height wheel starts. Year and weight
		// keep their starting items.
		pick(info, R.id.regist_tv_year, 0);
		pick(info, R.id.regist_tv_height, 12);
		pick(info, R.id.regist_tv_weight, 0);
		info.findViewById(R.id.regist_info_next).performClick();

		Activity photo = open(nextStarted(info), RegistPhotoActivity.class);
		// Choosing the first entry of the prompt list must start an ACTION_PICK gallery intent.
		photo.findViewById(R.id.button_photo).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView items = (ListView) choose.findViewById(R.id.prompt_list);
		items.performItemClick(items.getChildAt(0), 0, 0);
		Intent gallery = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Answering the gallery with a content URI makes the screen start its crop step, whose
		// intent is read next.
		shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(photo).getNextStartedActivity();
		// No cropper runs under Robolectric, so the test writes a 30x30 PNG to the app's crop temp
		// file itself. The file must exist before the crop result is delivered.
		try (FileOutputStream out = new FileOutputStream(PublicUtil.getTakePhotoTempFilename("head-crop"))) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", new Bundle()));
		// This waits until the upload reply has set the patient's image, so the next click cannot
		// run before the avatar is saved.
		pumpUntil(() -> !GlobeConfig.getPatient().getImage().isEmpty());
		photo.findViewById(R.id.regist_next).performClick();
		Activity report = open(nextStarted(photo), WebViewActivity2.class);
		// Reaching the report screen must also have finished the login screen that began the flow.
		assertTrue(login.isFinishing());
		report.findViewById(R.id.btn_right).performClick();
		assertEquals(MainTabActivity.class.getName(), nextStarted(report).getComponent().getClassName());

		assertTrue(DataModule.getInstance().isLogined());
		// This reads the patient back through its own login request, apart from the app's local
		// copy. It proves that the nickname, the picked height and the uploaded image's /files/
		// URL reached the server.
		PatientBean saved = ok(new LoginRequestBean(MOBILE, "secret1"), LoginResponseBean.class).getPatient();
		assertEquals(DataModule.getInstance().getLoginedUserId(), saved.getId());
		assertEquals("小红", saved.getNickName());
		assertEquals(172, saved.getHeight());
		assertTrue(saved.getImage(), saved.getImage().contains("/files/"));
	}

	@Test
	public void registerRefusesWrongCode() throws Exception {
		Activity phone = Robolectric.buildActivity(RegistPhoneActivity.class).setup().get();
		type(phone, R.id.regist_et_name, "小红");
		type(phone, R.id.regist_et_mobile, MOBILE);
		type(phone, R.id.regist_et_pwd, "secret1");
		// The code is fetched but not typed yet, so the first click checks the empty-code toast.
		String code = smsCode(phone);
		phone.findViewById(R.id.regist_btn_next).performClick();
		assertEquals(phone.getString(R.string.check_verify_code_notnull), ShadowToast.getTextOfLatestToast());
		// The typed code always differs from the one sent: 000000, or 111111 when 000000 was the
		// code sent.
		type(phone, R.id.regist_et_vcode, code.equals("000000") ? "111111" : "000000");
		phone.findViewById(R.id.regist_btn_next).performClick();
		assertSoon("验证码不正确", ShadowToast::getTextOfLatestToast);
		assertNull(shadowOf(phone).getNextStartedActivity());
		// A refused code must not create the account, so a login for the number is answered as
		// unregistered.
		assertEquals("该手机号未注册", refused(new LoginRequestBean(MOBILE, "secret1"), LoginResponseBean.class));
	}

	@Test
	public void mainTabsSwitchAndShowUnread() throws Exception {
		login(MOBILE, "小明");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// tabs[i] and tags[i] pair each tab button with the tag of its fragment.
		int[] tabs = { R.id.main_tab_ask, R.id.main_tab_knowledge, R.id.main_tab_service, R.id.main_tab_mine,
				R.id.main_tab_sugar };
		String[] tags = { "ask", "knowledge", "service", "mine", "sugar" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			// pump lets the fragment transaction run before visibility is read.
			pump(50);
			for (String tag : tags) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
				// Only the clicked tab's fragment may be visible; the others may be absent or
				// hidden. The tag serves as the failure message.
				assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
			}
		}
		// The unread badge follows this broadcast's "unread" extra: a count of 5 must make it
		// visible with the text "5".
		main.sendBroadcast(new Intent(BroadCastAction.RECEVIED_ALLNEWMSG).putExtra("unread", 5));
		pump(50);
		TextView unread = (TextView) main.findViewById(R.id.tv_unread);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("5", unread.getText().toString());
	}

	@Test
	public void homeTabShowsSyncedReadingAgainstServerBounds() throws Exception {
		PatientBean patient = login(MOBILE, "小明");
		// BLE support is turned on before the activity is built. homeShortcutsOpenTheirScreens
		// leaves it off, so there the action is refused and disabled.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE, true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// The dialog shown at launch is answered with its second button. The shortcuts test taps
		// the first button, which opens a web page instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2).performClick();
		// The bounds arrive from the server asynchronously. The test waits for the first value to
		// reach 7.0 and then checks all four, so a read cannot come before the reply.
		pumpUntil(() -> SugarUtil.getSugarBound()[0] == 7.0f);
		assertArrayEquals(new float[] { 7.0f, 4.4f, 10.0f, 4.4f }, SugarUtil.getSugarBound(), 0.001f);
		// With no meter bound, the action button offers to bind one.
		assertEquals(main.getString(R.string.sugar_bindglu), text(main, R.id.home_tv_action));

		main.findViewById(R.id.home_action).performClick();
		Intent bind = nextStarted(main);
		assertEquals(CamcareActivity.class.getName(), bind.getComponent().getClassName());
		// Returning a device address and name from CamcareActivity binds the meter, and the action
		// turns into sync. The same address must then travel in the sync intent's "data" bundle.
		shadowOf(main).receiveResult(bind, Activity.RESULT_OK, new Intent().putExtra("DEVICE_ADDRESS", "00:11:22:33:44:55")
				.putExtra("DEVICE_NAME", "Camcare"));
		assertEquals(main.getString(R.string.sugar_synch), text(main, R.id.home_tv_action));
		main.findViewById(R.id.home_action).performClick();
		Intent sync = nextStarted(main);
		assertEquals(CamcareServiceActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals("00:11:22:33:44:55", sync.getBundleExtra("data").getString("DEVICE_ADDRESS"));

		// A reading of 6.5 with unit 0 and type 0 is made for today at 07:30. It is uploaded
		// through BatchUploadService with type 1, as a meter sync would upload it.
		SugarValueBean reading = new SugarValueBean();
		reading.setPatientId(patient.getId());
		reading.setTime(TimeUtil.getInstance().getStandardDate("yyyy-MM-dd") + " 07:30:00");
		reading.setValue(6.5f);
		reading.setUnit(0);
		reading.setType(0);
		ArrayList<SugarValueBean> records = new ArrayList<SugarValueBean>(Collections.singletonList(reading));
		Robolectric.buildService(BatchUploadService.class, new Intent().putExtra("recordList", records).putExtra("type", 1))
				.create().startCommand(0, 1);
		// The sync result is reported only after CamcareUtil holds a last record, since the home
		// tab reads that record.
		pumpUntil(() -> CamcareUtil.getLastSugarRecord() != null);
		// State_Success is passed by ordinal. The home tab must then show 6.5 with its time type,
		// a one-record notice and the normal colour, because 6.5 lies inside both pairs of bounds
		// checked above.
		shadowOf(main).receiveResult(sync, Activity.RESULT_OK, new Intent().putExtra("type",
				CamcareUtil.State.State_Success.ordinal()));
		assertEquals("6.5", text(main, R.id.home_tv_value));
		assertEquals("空腹", text(main, R.id.home_tv_timetype));
		assertEquals("已同步1条血糖数据", text(main, R.id.home_tv_notice));
		assertEquals(main.getResources().getColor(R.color.color_sugar_circle_normal),
				((RoundProgressBar) main.findViewById(R.id.home_roundprogress)).getCricleProgressColor());
	}

	@Test
	public void homeShortcutsOpenTheirScreens() throws Exception {
		login(MOBILE, "小明");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Here the launch dialog's first button opens WebViewActivity2 with "post" set to true in
		// its data bundle.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
		Intent cloud = nextStarted(main);
		assertEquals(WebViewActivity2.class.getName(), cloud.getComponent().getClassName());
		assertTrue(cloud.getBundleExtra("data").getBoolean("post"));
		// Without the BLE feature, tapping the home action shows the unsupported toast and
		// disables the button.
		main.findViewById(R.id.home_action).performClick();
		assertEquals("很抱歉，您的手机不支持蓝牙4.0，无法使用该功能", ShadowToast.getTextOfLatestToast());
		assertFalse(main.findViewById(R.id.home_action).isEnabled());
		int[] rows = { R.id.home_layout_addbs, R.id.home_layout_analysis, R.id.home_layout_diet, R.id.home_layout_sport,
				R.id.home_layout_medical, R.id.home_layout_more };
		Class<?>[] screens = { AddBloodSugarActivity.class, SugarDetailActivity.class, DietActivity.class,
				SportActivity.class, MedicineActivity.class, SugarMoreActivity.class };
		// rows[i] must start screens[i]. Each click's intent is read with nextStarted before the
		// next row is tapped.
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
		}
	}

	// ---------------------------------------------------------------------------------------------------------------

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps "send code" and reads the code from the SMS the server prints. */
	private static String smsCode(Activity phone) throws Exception {
		// ApiTestSupport.smsCode runs the send-code click and returns the code for MOBILE. The
		// screen must also show its sent toast, which comes asynchronously and is awaited.
		String code = ApiTestSupport.smsCode(MOBILE, phone.findViewById(R.id.regist_btn_vcode)::performClick);
		assertSoon(phone.getString(R.string.regist_sended_vcode), ShadowToast::getTextOfLatestToast);
		return code;
	}

	/** Taps the field, turns the picker's wheel by steps and confirms. */
	private static void pick(Activity screen, int field, int steps) {
		// The wheel is found by the id wheel_year in every popup, so the year, height and weight
		// pickers all need a wheel with that id. steps is added to the current item, and a
		// negative value would turn the wheel back.
		screen.findViewById(field).performClick();
		PopupWindow popup = latestPopup();
		WheelView wheel = (WheelView) popup.getContentView().findViewById(R.id.wheel_year);
		wheel.setCurrentItem(wheel.getCurrentItem() + steps);
		popup.getContentView().findViewById(R.id.dialog_btn_ensure).performClick();
	}

	/** Builds the screen the intent opens, checking it is the expected one. */
	private static <T extends Activity> T open(Intent intent, Class<T> screen) {
		// Checking the component first gives a clear failure when the flow took a wrong turn,
		// before an activity is built from the wrong intent. The new screen is built from that
		// same intent, so it gets its extras.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
