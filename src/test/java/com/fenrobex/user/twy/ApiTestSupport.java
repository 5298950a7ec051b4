package com.fenrobex.user.twy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.module.register.request.RegisterRequestBean;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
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

	/** Registers a patient with the mobile through the server and signs the app in as it. */
	public static PatientBean login(String mobile, String name) throws Exception {
		SendVerifyRequestBean verify = new SendVerifyRequestBean();
		verify.setMobile(mobile);
		verify.setType("0");
		RegisterRequestBean bean = new RegisterRequestBean();
		bean.setUsername(name);
		bean.setMobile(mobile);
		bean.setPassword("secret1");
		bean.setVerify(smsCode(mobile, () -> ok(verify, SendVerifyResponseBean.class)));
		PatientBean patient = ok(bean, PatientResponseBean.class).getPatient();
		DataModule.getInstance().saveLoginedUserInfo(patient);
		DataModule.getInstance().setLoginStatus(true);
		return patient;
	}

	/** Runs the step, which asks for a code for the mobile, and returns the code from the SMS the server prints. */
	public static String smsCode(String mobile, Callable<?> step) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		Matcher m = Pattern.compile(mobile + " 验证码：(\\d+)").matcher("");
		try {
			step.call();
			for (long end = System.currentTimeMillis() + 10000; !m.find() && System.currentTimeMillis() < end; pump(20)) {
				m.reset(sms.toString(StandardCharsets.UTF_8));
			}
		} finally {
			System.setOut(out);
		}
		return m.group(1);
	}

	/** Saves the named dictionaries of data.json as the start screen would (with the server's address). */
	public static void saveDicts(String... names) throws IOException {
		JSONObject data = JSON.parseObject(new String(ApiTestSupport.class.getResourceAsStream("/apiserver/data.json")
				.readAllBytes(), StandardCharsets.UTF_8));
		for (String name : names) {
			String text = data.getJSONArray(name).toJSONString().replace("{server}", System.getProperty(WAPI.SERVER_PROPERTY));
			Files.write(DataModule.dictFile(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Runs the main looper for the given time, so that server calls can answer. */
	public static void pump(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper (letting server calls answer) until the condition holds; fails after 10 s. */
	public static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); pump(20)) {
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
		}
	}

	/**
	 * Runs the main looper until every server call sent so far has answered and its answer was handled (a call runs
	 * on a thread BaseManagment names "http-"); fails after 10 s. Use it before checking that nothing happened.
	 */
	public static void settle() throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000;; pump(20)) {
			List<Thread> calls = callsInFlight();
			if (calls.isEmpty()) {
				// every answer is posted by now: handle them; settled if that started no thread (so no new call)
				long next = new Thread().getId();
				shadowOf(Looper.getMainLooper()).idle();
				if (new Thread().getId() == next + 1) {
					return;
				}
			}
			assertTrue("server calls still running: " + calls, System.currentTimeMillis() < end);
		}
	}

	private static List<Thread> callsInFlight() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive() && t.getName().startsWith("http-"))
				.collect(Collectors.toList());
	}

	/** Runs the main looper (letting server calls answer) until the activity starts another, which is returned. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; pump(20)) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError("no activity started");
	}

	/** Runs the main looper (letting server calls answer) until actual gives expected; fails showing what it gave. */
	public static <T> void assertSoon(T expected, Supplier<T> actual) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !expected.equals(actual.get()) && System.currentTimeMillis() < end;) {
			pump(20);
		}
		assertEquals(expected, actual.get());
	}

	/** Builds and sets up the activity the intent names (as the system would open it). */
	public static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the TextView with the id in the activity. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the TextView with the id inside the view (a row, a dialog's content). */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The pop-up window (picker, menu) shown last. */
	public static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Deletes a row as the user does: a long press on it, then the confirm button of the dialog that asks. */
	public static void deleteRow(ListView list, int position) {
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** A small JPEG in the cache folder, as a picked picture's file Uri. */
	public static Uri picture(String name) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(file);
	}
}
