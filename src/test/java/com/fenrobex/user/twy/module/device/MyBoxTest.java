/*
 * Tests the glucose box screen against a local API server by driving the real screens: My devices
 * opens the box screen, where the patient binds a box by the SN typed in and unbinds it. Each test
 * starts a fresh server and logs in two patients, and open() makes the first one the current user
 * before every screen it builds. After each change on screen, the test checks the server directly:
 * it sends the second patient's bind request and expects it to be refused while the box is taken
 * and accepted once it is free.
 */
package com.fenrobex.user.twy.module.device;

import static com.fenrobex.user.twy.ApiTestSupport.assertSoon;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.refused;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.module.device.activity.mibox.MyBoxActivity;
import com.fenrobex.user.twy.module.device.request.MioBoxBindingRequestBean;
import com.fenrobex.user.twy.module.device.response.MioBoxBindingStateResponseBean;
import com.fenrobex.user.twy.module.mine.activity.MyDeviceActivity;

import apiserver.ApiServer;

/** The glucose box screen, opened from My devices: binding a box by its SN and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class MyBoxTest {

	/**
	 * The box SN used by every test; both patients try to bind this same box.
	 */
	static final String SN = "MB20250301A7";

	private ApiServer server;
	private PatientBean me;
	private PatientBean other;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		// Both patients must exist on the server: the bind requests sent outside the screen use
		// the second patient's id.
		other = login("13800138025", "小红");
		me = login("13800138024", "小明");
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void bindAndUnbind() throws Exception {
		Activity box = open();
		// The screen starts unbound because the new server holds no binding for this patient.
		assertEquals("还没有绑定血糖盒子", text(box, R.id.miobox_result));
		((EditText) box.findViewById(R.id.miobox_et)).setText(" " + SN + " ");
		box.findViewById(R.id.miobox_btn_bind).performClick();
		// The bind answer arrives asynchronously, so the toast is polled rather than read once.
		assertSoon("绑定成功", ShadowToast::getTextOfLatestToast);
		assertEquals("已绑定血糖盒子：" + SN, text(box, R.id.miobox_result));
		assertEquals(View.VISIBLE, box.findViewById(R.id.miobox_btn_undo).getVisibility());
		// Once the first patient holds the box, the server rejects the same SN for the second
		// patient with this message.
		assertEquals("该血糖盒子已被其他用户绑定",
				refused(new MioBoxBindingRequestBean(22101, other.getId(), SN, null, null), MioBoxBindingStateResponseBean.class));

		// A fresh screen must load the binding from the server rather than from the previous
		// screen's state.
		box = open();
		assertEquals("已绑定血糖盒子：" + SN, text(box, R.id.miobox_result));
		box.findViewById(R.id.miobox_btn_undo).performClick();
		assertSoon("解绑成功", ShadowToast::getTextOfLatestToast);
		assertEquals("还没有绑定血糖盒子", text(box, R.id.miobox_result));
		assertEquals(View.VISIBLE, box.findViewById(R.id.miobox_btn_bind).getVisibility());
		// After unbinding, the box is free again, so the second patient's bind now succeeds and
		// echoes the SN.
		assertEquals(SN, ok(new MioBoxBindingRequestBean(22101, other.getId(), SN, null, null),
				MioBoxBindingStateResponseBean.class).getBoxSn());
	}

	@Test
	public void emptyOrTakenSnIsRefused() throws Exception {
		// The second patient takes the box before the screen opens, so the current patient's bind
		// will hit an SN that is already taken.
		ok(new MioBoxBindingRequestBean(22101, other.getId(), SN, null, null), MioBoxBindingStateResponseBean.class);
		Activity box = open();
		box.findViewById(R.id.miobox_btn_bind).performClick();
		// The empty-input check is read at once, with no polling, because it toasts before any
		// request is sent.
		assertEquals("请输入血糖盒子的SN号", ShadowToast.getTextOfLatestToast());

		((EditText) box.findViewById(R.id.miobox_et)).setText(SN);
		box.findViewById(R.id.miobox_btn_bind).performClick();
		assertSoon("该血糖盒子已被其他用户绑定", ShadowToast::getTextOfLatestToast);
		// A refused bind leaves the screen showing no box.
		assertEquals("还没有绑定血糖盒子", text(box, R.id.miobox_result));
	}

	/** Opens the box screen from My devices, as the patient me. */
	private Activity open() {
		// The current user is saved before the device list is built, because the screens read the
		// patient from the data module when they start.
		DataModule.getInstance().saveLoginedUserInfo(me);
		Activity devices = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
		devices.findViewById(R.id.device_layout_mibox).performClick();
		// Robolectric records the launch instead of starting it, so the started intent is taken
		// and checked for the box screen's class.
		Intent next = shadowOf(devices).getNextStartedActivity();
		assertEquals(MyBoxActivity.class.getName(), next.getComponent().getClassName());
		// Building the box screen from the recorded intent passes on whatever extras the device
		// list put in it.
		return Robolectric.buildActivity(MyBoxActivity.class, next).setup().get();
	}

}
