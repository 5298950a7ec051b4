package com.fenrobex.user.twy.base.wapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.ILoadinDialog;
import com.rh.android.network_common.Management.BaseManagment;

import apiserver.ApiServer;

/** Requests through FenroBexRequestHttp and BaseManagment against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

	private ApiServer server;

	/** Records the callbacks, all of which must come on the main thread. */
	private static class Recorder implements IHttpCallBack, ILoadinDialog {
		Object response;
		String failure;
		String tag;
		boolean done;
		int shown;
		int dismissed;

		@Override
		public void onStartCallBack(String tag) {
		}

		@Override
		public void onCancelCallBack(String tag) {
		}

		@Override
		public <T> void onSuccessCallBack(T response, String tag) {
			finish(tag);
			this.response = response;
		}

		@Override
		public void onFailureCallBack(String failureMsg, String tag) {
			finish(tag);
			this.failure = failureMsg;
		}

		private void finish(String tag) {
			assertEquals(Looper.getMainLooper().getThread(), Thread.currentThread());
			this.tag = tag;
			done = true;
		}

		@Override
		public boolean isShow() {
			return shown > dismissed;
		}

		@Override
		public void showDialog(Activity activity) {
			shown++;
		}

		@Override
		public void showDialog(Activity activity, String msg) {
			shown++;
		}

		@Override
		public void dismissDialog(Activity activity) {
			dismissed++;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = ApiServer.start(0);
		System.setProperty(WAPI.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty(WAPI.SERVER_PROPERTY);
		BaseManagment.setLoadinDialog(null);
	}

	private Recorder send(BaesRequest bean, Class<?> responseClass, Context context, Recorder recorder) throws Exception {
		FenroBexRequestHttp request = new FenroBexRequestHttp(responseClass);
		request.setJsonObject(bean);
		request.setCallBack(recorder);
		request.setTag(bean.getActId());
		BaseManagment.perHttpJsonRequest(request, context);
		for (long end = System.currentTimeMillis() + 10000; !recorder.done && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("no callback", recorder.done);
		return recorder;
	}

	@Test
	public void answeredRequestComesBackParsed() throws Exception {
		Recorder recorder = new Recorder();
		BaseManagment.setLoadinDialog(recorder);
		SendVerifyRequestBean bean = new SendVerifyRequestBean();
		bean.setMobile("13800138000");
		bean.setType("0");
		send(bean, SendVerifyResponseBean.class, Robolectric.buildActivity(Activity.class).setup().get(), recorder);
		assertNull(recorder.failure);
		assertTrue(recorder.response instanceof SendVerifyResponseBean);
		assertTrue(((SendVerifyResponseBean) recorder.response).getVerify().matches("\\d{6}"));
		assertTrue(recorder.tag.endsWith("10104"));
		assertEquals(1, recorder.shown);
		assertEquals(1, recorder.dismissed);
	}

	@Test
	public void unknownActIdReachesFailureWithServerMessage() throws Exception {
		BaesRequest bean = new BaesRequest();
		bean.setActId(99999);
		Recorder recorder = send(bean, BaseRespone.class, RuntimeEnvironment.getApplication(), new Recorder());
		assertNull(recorder.response);
		assertEquals("未知的接口：99999", recorder.failure);
		assertTrue(recorder.tag.endsWith("99999"));
	}

	@Test
	public void urlFormatRemote() {
		String server = "http://127.0.0.1:" + this.server.getPort();
		assertEquals("", WAPI.urlFormatRemote(null));
		assertEquals("https://x.example/a.png", WAPI.urlFormatRemote("https://x.example/a.png"));
		assertEquals(server + "/img/a.png", WAPI.urlFormatRemote("/img/a.png"));
		assertEquals(server + "/img/a.png", WAPI.urlFormatRemote("img/a.png"));
	}
}
