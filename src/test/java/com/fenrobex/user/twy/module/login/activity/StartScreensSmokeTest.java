package com.fenrobex.user.twy.module.login.activity;

import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.constant.BroadCastAction;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.enums.ChooseType;
import com.fenrobex.user.twy.module.register.activity.RegistInformationActivity;
import com.fenrobex.user.twy.module.register.activity.RegistPhotoActivity;
import com.fenrobex.user.twy.module.register.request.RegisterRequestBean;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;

import apiserver.ApiServer;

/** Login, the registration profile step and the main tabs open and work against the stand-in server without a crash. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensSmokeTest {

	private static final String MOBILE = "13800138011";
	private static final String PASSWORD = "secret1";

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
		register();
		DataModule.getInstance().saveLoginedUserInfo(null);
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_et_mobile)).setText(MOBILE);
		((EditText) login.findViewById(R.id.edittext_password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainTabActivity.class.getName(), waitForNext(login).getComponent().getClassName());
		assertTrue(DataModule.getInstance().isLogined());
		assertEquals(MOBILE, DataModule.getInstance().getLoginUserInfo().getMobile());
	}

	@Test
	public void mainTabsSwitchAndShowUnread() throws Exception {
		DataModule.getInstance().saveLoginedUserInfo(register());
		DataModule.getInstance().setLoginStatus(true);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		pump(1000);
		int[] tabs = { R.id.main_tab_ask, R.id.main_tab_knowledge, R.id.main_tab_service, R.id.main_tab_mine,
				R.id.main_tab_sugar };
		String[] tags = { "ask", "knowledge", "service", "mine", "sugar" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			pump(1000);
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertNotNull(tags[i], f);
			assertTrue(tags[i], f.isVisible());
		}
		main.sendBroadcast(new Intent(BroadCastAction.RECEVIED_ALLNEWMSG).putExtra("unread", 5));
		pump(200);
		TextView unread = (TextView) main.findViewById(R.id.tv_unread);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("5", unread.getText().toString());
	}

	@Test
	public void registInformationSavesAndGoesToPhoto() throws Exception {
		PatientBean patient = register();
		DataModule.getInstance().saveLoginedUserInfo(patient);
		Bundle data = new Bundle();
		data.putInt("patientId", patient.getId());
		RegistInformationActivity info = Robolectric.buildActivity(RegistInformationActivity.class,
				new Intent().putExtra("data", data)).setup().get();
		int[][] picks = { { ChooseType.TYPE_YEAR.ordinal(), 1970 }, { ChooseType.TYPE_HEIGHT.ordinal(), 172 },
				{ ChooseType.TYPE_WEIGHT.ordinal(), 68 } };
		for (int[] pick : picks) {
			Bundle b = new Bundle();
			b.putInt("type", pick[0]);
			b.putInt("value", pick[1]);
			info.onClickCallBack(b);
		}
		info.findViewById(R.id.regist_info_next).performClick();
		Intent next = waitForNext(info);
		assertEquals(RegistPhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(patient.getId(), next.getBundleExtra("data").getInt("patientId"));
		assertEquals(172, DataModule.getInstance().getLoginUserInfo().getHeight());
		assertEquals("1970", DataModule.getInstance().getLoginUserInfo().getBirthday());
	}

	/** Registers MOBILE / PASSWORD on the server and returns the new patient. */
	private static PatientBean register() throws Exception {
		SendVerifyRequestBean verify = new SendVerifyRequestBean();
		verify.setMobile(MOBILE);
		verify.setType("0");
		RegisterRequestBean bean = new RegisterRequestBean();
		bean.setUsername("小明");
		bean.setMobile(MOBILE);
		bean.setPassword(PASSWORD);
		bean.setVerify(ok(verify, SendVerifyResponseBean.class).getVerify());
		return ok(bean, PatientResponseBean.class).getPatient();
	}

	/** Runs the main looper (and lets the request threads answer) until the activity starts another. */
	private static Intent waitForNext(Activity activity) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			pump(20);
		}
		throw new AssertionError("no activity started");
	}

	private static void pump(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
