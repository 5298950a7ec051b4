package com.fenrobex.user.twy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Interface.ILoadinDialog;
import com.rh.android.network_common.Management.BaseManagment;

import apiserver.ApiServer;

/** Sends the app's request beans through FenroBexRequestHttp and BaseManagment to a stand-in ApiServer. */
public final class ApiTestSupport {

	private ApiTestSupport() {
	}

	/** Records the callbacks, all of which must come on the main thread. */
	public static class Recorder implements IHttpCallBack, ILoadinDialog {
		public Object response;
		public String failure;
		public String tag;
		public boolean done;
		public int shown;
		public int dismissed;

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

	/** Starts a server on a free port and points WAPI at it. */
	public static ApiServer startServer() {
		ApiServer server = ApiServer.start(0);
		System.setProperty(WAPI.SERVER_PROPERTY, "http://127.0.0.1:" + server.getPort());
		return server;
	}

	public static void stopServer(ApiServer server) {
		server.stop();
		System.clearProperty(WAPI.SERVER_PROPERTY);
		BaseManagment.setLoadinDialog(null);
	}

	/** Sends the bean tagged with its actId and runs the main looper until a callback came. */
	public static Recorder send(BaesRequest bean, Class<?> responseClass, Context context, Recorder recorder)
			throws InterruptedException {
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

	/** Sends from the application; the reply must be a success, which is returned. */
	public static <T> T ok(BaesRequest bean, Class<T> responseClass) throws InterruptedException {
		Recorder recorder = send(bean, responseClass, RuntimeEnvironment.getApplication(), new Recorder());
		assertNull(recorder.failure, recorder.failure);
		return responseClass.cast(recorder.response);
	}

	/** Sends from the application; the request must be refused, and the server's message is returned. */
	public static String refused(BaesRequest bean, Class<?> responseClass) throws InterruptedException {
		Recorder recorder = send(bean, responseClass, RuntimeEnvironment.getApplication(), new Recorder());
		assertNull(recorder.response);
		assertNotNull(recorder.failure);
		return recorder.failure;
	}
}
