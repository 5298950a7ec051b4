/*
 * Robolectric tests for the screens shared across the app: the service tab's web pages, the photo
 * viewer, the WeChat share callback and the reminder polling service. Before each test a local
 * ApiServer is started and a patient logged in; after it the server is stopped. WebView is
 * shadowed by PostingWebView, which keeps the last postUrl call instead of loading anything, so
 * post() can parse the JSON a page sent. open() checks that an intent targets WebViewActivity2 and
 * builds that activity, and webView() finds its WebView. The polling test stores reminders in the
 * local databases, then advances the main looper's clock so PollingService runs its check.
 */
package com.fenrobex.user.twy.module.pub;

import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.nextStarted;
import static com.fenrobex.user.twy.ApiTestSupport.pump;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalTime;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.module.medicine.activity.RemindDialogActivity;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRecordBean;
import com.fenrobex.user.twy.module.medicine.bean.MedicalRemindBean;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.mine.activity.MyRecommendsActivity;
import com.fenrobex.user.twy.module.pub.activity.PhotoViewActivity;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.service.PollingService;
import com.fenrobex.user.twy.module.shop.activity.ProductDetailActivity;
import com.fenrobex.user.twy.module.shop.activity.ServiceGoHomeActivity;
import com.fenrobex.user.twy.module.shop.activity.ShopActivity;
import com.fenrobex.user.twy.module.shop.activity.ShopAddressListActivity;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.sport.activity.SportRemindDialogActivity;
import com.fenrobex.user.twy.module.sport.bean.SportRemindBean;
import com.fenrobex.user.twy.module.sport.util.SportRemindDBUtil;
import com.fenrobex.user.twy.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import apiserver.ApiServer;

/** The service tab and shared screens: the web page, the photo viewer, the WeChat callback, the reminder polling. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PubScreensTest.PostingWebView.class)
public class PubScreensTest {

	/** Records what the page POSTs (the web view itself loads nothing here). */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Last URL handed to WebView.postUrl; stays null until the page posts, and each post
		 * overwrites it, so post() only sees the latest one.
		 */
		String postUrl;
		/**
		 * Raw body of that same post, decoded as UTF-8 JSON by post().
		 */
		byte[] postData;

		/**
		 * Replaces WebView.postUrl for every WebView in these tests: the arguments are stored and
		 * nothing is loaded.
		 */
		@Implementation
		protected void postUrl(String url, byte[] data) {
			postUrl = url;
			postData = data;
		}
	}

	private ApiServer server;
	private PatientBean patient;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		// The returned patient gives the id, phone and name the pages must carry, for example the
		// userId query parameter checked below.
		patient = login("13800138012", "小明");
	}

	@After
	public void tearDown() {
		// Stopped after each test so the next setUp starts a fresh server.
		stopServer(server);
	}

	@Test
	public void serviceTabOpensShopAndPagesThatLoadWithParamsOrPostThePatient() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.main_tab_service).performClick();
		// Pumps pending work after the tab switch, before the service page's buttons are clicked.
		pump(50);
		main.findViewById(R.id.service_diabetes).performClick();
		// The diabetes entry loads by GET: the patient id goes in the URL's userId parameter, and
		// the title bar is hidden.
		WebViewActivity2 page = open(nextStarted(main));
		assertEquals(View.GONE, page.findViewById(R.id.titlebar).getVisibility());
		assertEquals("http://h5.example/diabetes_web/Diabetes.html?userId=" + patient.getId(),
				shadowOf(webView(page)).getLastLoadedUrl());

		main.findViewById(R.id.service_insurance_rights).performClick();
		// The insurance entry posts a JSON body instead; post() also checks that it went to the
		// mainDataEntrance URL.
		JSONObject post = post(open(nextStarted(main)));
		assertEquals(patient.getId(), post.getIntValue("userId"));
		assertEquals("13800138012", post.getString("tel"));
		assertEquals("男", post.getString("gender"));
		assertEquals("小明", post.getString("userName"));
		assertEquals(1, post.getIntValue("type"));

		main.findViewById(R.id.service_shop).performClick();
		// The shop entry opens the native ShopActivity, not a web page.
		assertEquals(ShopActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void webPageHandsCmdLinksToTheirScreens() throws Exception {
		// Opened straight from postData(), with the same extras the insurance entry sends.
		WebViewActivity2 page = open(postData());
		WebView web = webView(page);
		// Taken from the shadow so the test can push URLs through shouldOverrideUrlLoading as if
		// the page navigated to them.
		WebViewClient client = shadowOf(web).getWebViewClient();

		// cmd:get_address opens the address list. The DeliverBean returned under "data" is joined
		// as province, city, area and street with single spaces and posted back as the "address"
		// field.
		client.shouldOverrideUrlLoading(web, "cmd:get_address");
		Intent address = nextStarted(page);
		assertEquals(ShopAddressListActivity.class.getName(), address.getComponent().getClassName());
		DeliverBean deliver = new DeliverBean();
		deliver.setProvinceName("广东");
		deliver.setCityName("深圳");
		deliver.setAreaName("南山区");
		deliver.setAddress("科技路1号");
		shadowOf(page).receiveResult(address, Activity.RESULT_OK, new Intent().putExtra("data", deliver));
		assertEquals("广东 深圳 南山区 科技路1号", post(page).getString("address"));

		// After "cmd:" a JSON object chooses the screen by type: 1 is product detail, with "data"
		// "3" turned into the int productId 3; 2 is MyInfoActivity with voucherId; 3 is the
		// recommendations list; 5 is the home service with its productId.
		client.shouldOverrideUrlLoading(web, "cmd:{\"type\":1,\"data\":\"3\"}");
		Intent product = nextStarted(page);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(3, product.getBundleExtra("data").getInt("productId"));
		client.shouldOverrideUrlLoading(web, "cmd:{\"type\":2,\"voucherId\":7}");
		Intent coupon = nextStarted(page);
		assertEquals(MyInfoActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(7, coupon.getIntExtra("voucherId", 0));
		// Returning RESULT_OK from the coupon screen reloads the page once, even when the result
		// intent is null.
		shadowOf(page).receiveResult(coupon, Activity.RESULT_OK, null);
		assertEquals(1, shadowOf(web).getReloadInvocations());
		client.shouldOverrideUrlLoading(web, "cmd:{\"type\":3}");
		assertEquals(MyRecommendsActivity.class.getName(), nextStarted(page).getComponent().getClassName());
		client.shouldOverrideUrlLoading(web, "cmd:{\"type\":5,\"data\":\"4\"}");
		Intent service = nextStarted(page);
		assertEquals(ServiceGoHomeActivity.class.getName(), service.getComponent().getClassName());
		assertEquals(4, service.getBundleExtra("data").getInt("productId"));
		// A URL without the cmd: prefix loads in the same WebView.
		client.shouldOverrideUrlLoading(web, "http://h5.example/next.html");
		assertEquals("http://h5.example/next.html", shadowOf(web).getLastLoadedUrl());
		// Malformed JSON after cmd: shows the basic_data_error toast instead of throwing.
		client.shouldOverrideUrlLoading(web, "cmd:{bad");
		assertEquals(page.getString(R.string.basic_data_error), ShadowToast.getTextOfLatestToast());

		// return_app ends the page with RESULT_OK.
		client.shouldOverrideUrlLoading(web, "cmd:return_app");
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(page.isFinishing());
	}

	@Test
	public void webPageOffersReloadAfterLoadError() throws Exception {
		WebViewActivity2 page = open(postData());
		WebView web = webView(page);
		// A host lookup failure shows the load_error overlay; tapping it reloads the URL that
		// failed.
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host",
				"http://h5.example/hmc_diabetes_server/mainDataEntrance");
		assertEquals(View.VISIBLE, page.findViewById(R.id.load_error).getVisibility());
		assertEquals("轻触屏幕重新加载", ((TextView) page.findViewById(R.id.tv_error)).getText().toString());
		page.findViewById(R.id.load_error).performClick();
		assertEquals("http://h5.example/hmc_diabetes_server/mainDataEntrance", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void photoViewerPagesProductImagesAndClosesOnTap() throws Exception {
		Bundle data = new Bundle();
		data.putInt("productId", 1);
		// The product id travels in the "data" bundle. The gallery pager fills in asynchronously,
		// so the test waits until it has a child.
		Activity product = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("data", data))
				.setup().get();
		ViewPager images = (ViewPager) product.findViewById(R.id.viewPager);
		pumpUntil(() -> images.getChildCount() > 0);
		// Tapping a gallery image starts PhotoViewActivity; the test then builds it from that same
		// intent.
		images.getChildAt(0).performClick();
		Intent intent = nextStarted(product);
		assertEquals(PhotoViewActivity.class.getName(), intent.getComponent().getClassName());
		Activity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
		TextView index = (TextView) viewer.findViewById(R.id.photo_tv_index);
		// The index reads position plus one over the count: page 0 of 3 gives "1/3", page 2 gives
		// "3/3".
		assertEquals("1/3", index.getText().toString());
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.photo_viewpager);
		pager.setCurrentItem(2);
		assertEquals("3/3", index.getText().toString());
		// A tap on the current page closes the viewer.
		pager.getChildAt(pager.getChildCount() - 1).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void weChatShareResultReachesTheUser() {
		// codes and texts are parallel arrays. -9 is none of the three named codes, so it must
		// fall through to share_fail.
		int[] codes = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, -9 };
		int[] texts = { R.string.share_success, R.string.share_cancel, R.string.share_deny, R.string.share_fail };
		for (int i = 0; i < codes.length; i++) {
			// A new activity for each code, since each one finishes after its toast.
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
			// An empty anonymous subclass, so the response's only set field is errCode.
			BaseResp resp = new BaseResp() {
			};
			resp.errCode = codes[i];
			entry.onResp(resp);
			assertEquals(entry.getString(texts[i]), ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void pollingOpensRemindersDueNowOnThisWeekday() throws Exception {
		// Waits out the last five seconds of a wall-clock minute, so "now" stored below is still
		// the current minute when the service checks.
		while (LocalTime.now().getSecond() >= 55) {
			Thread.sleep(500);
		}
		String now = TimeUtil.getInstance().getStandardDate("HH:mm");
		// Minus one turns the current day into a 0-based position in the 7-char routing mask,
		// which is what routing() takes.
		int today = TimeUtil.getInstance().getCurrentDayOfWeek() - 1;
		SportRemindBean walk = new SportRemindBean();
		walk.setType(1);
		walk.setContent("散步30分钟");
		walk.setTime(now);
		walk.setRouting(routing(today));
		SportRemindDBUtil.getInstance().managerSportRemind(walk);
		SportRemindBean run = new SportRemindBean();
		run.setType(2);
		run.setContent("慢跑");
		run.setTime(now);
		// Set for the next day only; % 7 wraps position 6 back to 0, so this reminder must not
		// show today.
		run.setRouting(routing((today + 1) % 7));
		SportRemindDBUtil.getInstance().managerSportRemind(run);
		MedicalRecordBean pill = new MedicalRecordBean();
		pill.setName("二甲双胍");
		MedicalRemindBean medicine = new MedicalRemindBean();
		medicine.setTime(now);
		medicine.setRouting(routing(today));
		medicine.setDataList(Collections.singletonList(pill));
		MedicalDBUtil.getIntance().managerMedicalRemind(medicine);

		// flags 0, startId 1.
		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		// The main looper's clock moves 59 s and nothing has started yet; one more second starts
		// both dialogs, so the check runs a full minute after the service starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// started sport first, then medicine; the shadow hands back the latest first
		Intent pills = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent sport = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SportRemindDialogActivity.class.getName(), sport.getComponent().getClassName());
		// Building the dialog activity shows its dialog, which message() reads.
		Robolectric.buildActivity(SportRemindDialogActivity.class, sport).setup();
		assertTrue(message().contains("散步30分钟"));
		// The run reminder is set for another weekday, so its content must be missing.
		assertTrue(!message().contains("慢跑"));
		assertEquals(RemindDialogActivity.class.getName(), pills.getComponent().getClassName());
		// The medicine dialog must list the pill name from the reminder's data list.
		Robolectric.buildActivity(RemindDialogActivity.class, pills).setup();
		assertTrue(message().contains("二甲双胍"));
	}

	// ---------------------------------------------------------------------------------------------------------------

	/** The insurance page's extras, as the service tab sends them. */
	private static Bundle postData() {
		Bundle data = new Bundle();
		data.putString("content", "http://h5.example/hmc_diabetes_server/mainDataEntrance");
		// post true makes the page send the patient by postUrl instead of loading the content URL.
		data.putBoolean("post", true);
		data.putString("title", null);
		return data;
	}

	private static WebViewActivity2 open(Bundle data) {
		return open(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity2.class).putExtra("data", data));
	}

	private static WebViewActivity2 open(Intent intent) {
		// Checks the target first, so a click that opened a different screen fails here with a
		// clear message.
		assertEquals(WebViewActivity2.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity2.class, intent).setup().get();
	}

	private static WebView webView(Activity page) {
		return (WebView) page.findViewById(R.id.webView);
	}

	/** The JSON the page last posted to its URL. */
	private static JSONObject post(Activity page) {
		// Shadow.extract returns PostingWebView because @Config registers it for WebView.
		PostingWebView web = Shadow.extract(webView(page));
		assertEquals("http://h5.example/hmc_diabetes_server/mainDataEntrance", web.postUrl);
		return JSON.parseObject(new String(web.postData, StandardCharsets.UTF_8));
	}

	/** The 7-day routing with only the day of index set. */
	private static String routing(int day) {
		// For example, day 2 gives "00" + "1" + "0000" = "0010000". day must lie in 0..6; 7 would
		// make substring(8) throw.
		return "0000000".substring(0, day) + "1" + "0000000".substring(day + 1);
	}

	private static String message() {
		// Reads the latest dialog, so call it only after the dialog activity has been built.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.prompt_message)).getText().toString();
	}
}
