/*
 * Robolectric tests that open shop screens, tap through them, and check both what the screens show
 * and what the local ApiServer stored for the patient. setUp starts the server, saves the banner
 * and district dictionaries and logs a patient in; tearDown stops the server. Setup state such as
 * addresses, points or product data is created by sending request beans directly with ok(), and
 * server.records reads stored rows per patient. follow() builds the activity a screen started.
 * followForResult() and returnResult() carry a picked result back to the caller. The local cart
 * table in MyDBUtil is read by cartCount().
 */
package com.fenrobex.user.twy.module.shop;

import static com.fenrobex.user.twy.ApiTestSupport.latestPopup;
import static com.fenrobex.user.twy.ApiTestSupport.login;
import static com.fenrobex.user.twy.ApiTestSupport.nextStarted;
import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.open;
import static com.fenrobex.user.twy.ApiTestSupport.pump;
import static com.fenrobex.user.twy.ApiTestSupport.pumpUntil;
import static com.fenrobex.user.twy.ApiTestSupport.saveDicts;
import static com.fenrobex.user.twy.ApiTestSupport.settle;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static com.fenrobex.user.twy.ApiTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.view.wheelview.WheelView;
import com.fenrobex.user.twy.module.ask.request.AddDoctorRequestBean;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.mine.request.AddRecomentRequestBean;
import com.fenrobex.user.twy.module.mine.response.IntegralBalanceResponseBean;
import com.fenrobex.user.twy.module.pub.activity.PhotoViewActivity;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.PatientRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.shop.activity.*;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.AddAndUpdateDeliverRequestBean;
import com.fenrobex.user.twy.module.shop.request.ProductRequestBean;
import com.fenrobex.user.twy.module.shop.response.DoDeliverResponseBean;
import com.fenrobex.user.twy.module.shop.response.ProductResponseBean;

import apiserver.ApiServer;

/** The shop's jobs, each run from the screen that opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

	private ApiServer server;
	private PatientBean patient;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		// Saved fresh for each test, so the banner file that shopWithOneBannerShowsIt rewrites
		// starts with both shop banners again.
		saveDicts("banners", "districts");
		patient = login("13800138022", "小红");
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void shopHomeShowsBannersCatalogueAndBadges() throws Exception {
		// One product in the local cart, which the cart badge must show as "1".
		MyDBUtil.getInstance().addToCart(product(1), 1);
		Activity shop = open(new Intent(app(), ShopActivity.class));
		final ListView list = (ListView) shop.findViewById(R.id.listView);
		// Waits until the catalogue has arrived beyond the two header rows.
		pumpUntil(() -> list.getAdapter().getCount() > 2);
		// two shop banners; products in rows of 3, 2 and 1, a gap, brands in 2 rows, a gap, 2 services
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.viewGroup)).getChildCount());
		// 2 headers plus 9 rows: 3 product rows, a gap, 2 brand rows, a gap and 2 services gives 3
		// + 1 + 2 + 1 + 2 = 9.
		assertEquals(2 + 9, list.getAdapter().getCount());
		assertEquals("1", text(shop, R.id.shop_tv_cart_num));
		assertEquals("1", text(shop, R.id.shop_tv_cou_num));
		// With no orders, the order badge is hidden rather than showing 0.
		assertEquals(View.GONE, shop.findViewById(R.id.shop_tv_order_num).getVisibility());
		// The last row is the second service; its ProductBean travels in the started intent's
		// bundle under "data".
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		Intent service = nextStarted(shop);
		assertEquals(ServiceGoHomeActivity.class.getName(), service.getComponent().getClassName());
		assertEquals("糖尿病足上门护理", ((ProductBean) service.getBundleExtra("data").getSerializable("data")).getName());
	}

	@Test
	public void shopWithOneBannerShowsIt() throws Exception {
		File banners = DataModule.dictFile("banners");
		JSONArray kept = JSON.parseArray(new String(Files.readAllBytes(banners.toPath()), StandardCharsets.UTF_8));
		kept.removeIf(banner -> ((JSONObject) banner).getIntValue("id") != 2); // the first of the two shop banners
		// Written back to the same dictionary file, so ShopActivity reads only the one banner.
		Files.write(banners.toPath(), kept.toJSONString().getBytes(StandardCharsets.UTF_8));
		Activity shop = open(new Intent(app(), ShopActivity.class));
		ViewPager pager = (ViewPager) shop.findViewById(R.id.viewPager);
		pumpUntil(() -> pager.getChildCount() == 1);
		// With a single banner, the dot indicator group is hidden.
		assertEquals(View.GONE, shop.findViewById(R.id.viewGroup).getVisibility());
	}

	@Test
	public void productListsByCategoryBrandAndKeyword() throws Exception {
		Activity shop = open(new Intent(app(), ShopActivity.class));
		final ListView shopList = (ListView) shop.findViewById(R.id.listView);
		pumpUntil(() -> shopList.getAdapter().getCount() > 2);

		shop.findViewById(R.id.shop_img_btn_glu).performClick();
		Activity category = follow(shop);
		assertEquals(Arrays.asList("罗氏卓越金采型血糖仪", "罗氏卓越金采试纸50片", "稳豪倍优型血糖仪"), names(category));
		assertEquals("血糖仪&耗材", text(category, R.id.title_center_txt));

		// the first brand row (after the headers, 3 product rows and a gap), its left cell
		View brandRow = shopList.getAdapter().getView(2 + 4, null, shopList);
		// The left cell opens the list for that row's brand, titled with the brand name.
		brandRow.findViewById(R.id.shoplist_item_brand_img_left).performClick();
		Activity brand = follow(shop);
		assertEquals(Arrays.asList("罗氏卓越金采型血糖仪", "罗氏卓越金采试纸50片"), names(brand));
		assertEquals("罗氏", text(brand, R.id.title_center_txt));

		EditText search = (EditText) shop.findViewById(R.id.search_edittext);
		// A keyword of only spaces starts no search.
		search.setText("  ");
		shop.findViewById(R.id.search_imgbtn).performClick();
		assertEquals(null, shadowOf(shop).getNextStartedActivity());
		search.setText("燕麦");
		shop.findViewById(R.id.search_imgbtn).performClick();
		Activity found = follow(shop);
		assertEquals(Arrays.asList("桂格无糖即食燕麦片1000g", "桂格高纤燕麦饼干"), names(found));
		// The search box is cleared once a search has started.
		assertEquals("", search.getText().toString());
	}

	@Test
	public void productDetailShowsItsPictures() throws Exception {
		// Category 1, type 1; openList returns only after the first page has loaded.
		Activity list = openList(1);
		ListView listView = (ListView) list.findViewById(R.id.listView);
		listView.performItemClick(null, 0, 0);
		Activity detail = follow(list);
		pumpUntil(() -> text(detail, R.id.tv_goods_name).length() > 0);
		assertEquals("罗氏卓越金采型血糖仪", text(detail, R.id.tv_goods_name));
		// Prices are shown with a yuan sign and two decimals; the market price carries its label.
		assertEquals("¥299.00", text(detail, R.id.tv_goods_discount));
		assertEquals("市场价：¥399.00", text(detail, R.id.tv_goods_price));
		// three gallery pictures with their dots, and the long detail picture below
		assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) detail.findViewById(R.id.viewGroup)).getChildCount());
		ViewGroup pictures = (ViewGroup) detail.findViewById(R.id.goodsDetailImageLayout);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.goodsDetailLayout).getVisibility());
		// Tapping the detail pictures opens the viewer with just the long detail picture's URL,
		// built on the server base from server().
		pictures.performClick();
		Intent photo = nextStarted(detail);
		assertEquals(PhotoViewActivity.class.getName(), photo.getComponent().getClassName());
		assertEquals(Arrays.asList(server() + "/images/product/1_d.jpg"), photo.getStringArrayListExtra("data"));
	}

	@Test
	public void cartAddChangeCountAndRemove() throws Exception {
		Activity detail = open(intent(ProductDetailActivity.class, "productId", 2));
		pumpUntil(() -> text(detail, R.id.tv_goods_name).length() > 0);
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		// prompt_button2 of the add-to-cart dialog goes on to the cart screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button2).performClick();
		Activity cart = follow(detail);
		ListView listView = (ListView) cart.findViewById(R.id.listView);
		View row = listView.getChildAt(0);
		assertEquals("罗氏卓越金采试纸50片", text(row, R.id.tv_name));
		assertEquals("1", text(row, R.id.et_num));

		row.findViewById(R.id.ibtn_add_num).performClick();
		row.findViewById(R.id.ibtn_add_num).performClick();
		row.findViewById(R.id.ibtn_subtract_num).performClick();
		// Starting from 1: two adds and one subtract give 1 + 2 - 1 = 2, and the cart table holds
		// the same count.
		assertEquals("2", text(row, R.id.et_num));
		assertEquals(2, cartCount(2));

		row.findViewById(R.id.ibtn_subtract_num).performClick();
		row.findViewById(R.id.ibtn_subtract_num).performClick();
		// Subtracting from 1 asks before removing; prompt_button1 confirms, so the row and the
		// local cart entry are gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
		pump(50);
		assertEquals(0, listView.getAdapter().getCount());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_norecord).getVisibility());
		assertEquals(-1, cartCount(2));
	}

	@Test
	public void orderFromCartWithPointsAndVoucherStaysUnpaid() throws Exception {
		// Raises the balance to 200; with only 100, a points step is refused, as the points test
		// shows.
		earnPoints();
		addAddress("东长安街1号");
		MyDBUtil.getInstance().addToCart(product(1), 2);
		Activity cart = open(new Intent(app(), CartActivity.class));
		cart.findViewById(R.id.btn_buy).performClick();
		Activity submit = follow(cart);
		pumpUntil(() -> text(submit, R.id.order_submit_tv_pay).length() > 0);
		assertEquals("北京市北京市东城区东长安街1号", text(submit.findViewById(R.id.order_submit_layout_address), R.id.tv_arrow_right));
		assertEquals("优惠10元", text(submit.findViewById(R.id.order_submit_layout_coupon), R.id.tv_leftright_right));
		// 588.00 equals two of product 1 at 299.00 less the 10-yuan voucher: 598 - 10 = 588.
		assertEquals("应付金额：¥588.00", text(submit, R.id.order_submit_tv_pay));
		submit.findViewById(R.id.order_submit_imgbtn_score_plus).performClick();
		assertEquals("100", text(submit, R.id.order_submit_et_score));
		// One step uses 100 points and takes 1.00 off: 588 - 1 = 587.
		assertEquals("应付金额：¥587.00", text(submit, R.id.order_submit_tv_pay));

		submit.findViewById(R.id.order_submit_btn).performClick();
		Activity detail = follow(submit);
		// Submitting finishes the cart screen and removes the ordered product from the local cart.
		assertTrue(cart.isFinishing());
		assertEquals(-1, cartCount(1));
		pumpUntil(() -> text(detail.findViewById(R.id.order_detail_row_pay), R.id.tv_leftright_right).length() > 0);
		assertEquals("未支付", text(detail.findViewById(R.id.order_detail_row_state), R.id.tv_leftright_right));
		assertEquals("¥587.00", text(detail.findViewById(R.id.order_detail_row_pay), R.id.tv_leftright_right));
		assertEquals(1, ((ViewGroup) detail.findViewById(R.id.order_detail_layout_products)).getChildCount());

		Activity orders = open(new Intent(app(), OrderListActivity.class));
		final ListView orderList = (ListView) orders.findViewById(R.id.listView);
		pumpUntil(() -> orderList.getAdapter().getCount() > 1);
		// Position 2 is read as the row that carries the order's total and state.
		String footer = texts(orderList.getAdapter().getView(2, null, orderList));
		assertTrue(footer, footer.contains("￥587.00") && footer.contains("未支付"));
		orderList.performItemClick(null, 0, 0);
		// Tapping the order opens detail with the same orderId as the screen shown after
		// submitting.
		assertEquals(detail.getIntent().getBundleExtra("data").getInt("orderId"),
				nextStarted(orders).getBundleExtra("data").getInt("orderId"));

		List<JSONObject> stored = server.records(patient.getId(), "order");
		assertEquals(1, stored.size());
		assertEquals(0, stored.get(0).getIntValue("payStatus"));
		assertEquals(100, stored.get(0).getIntValue("useTotalpoints"));
		// 200 - 100 used = 100 left, and the voucher's stored status becomes 2.
		assertEquals(100, ok(new CommonRequestBean(10301, patient.getId(), 0), IntegralBalanceResponseBean.class).getPoint());
		assertEquals(2, server.records(patient.getId(), "voucher").get(0).getIntValue("status"));
	}

	@Test
	public void myVouchersListed() throws Exception {
		Activity shop = open(new Intent(app(), ShopActivity.class));
		shop.findViewById(R.id.shop_img_btn_coupon).performClick();
		Activity coupons = follow(shop);
		final ListView list = (ListView) coupons.findViewById(R.id.listView);
		pumpUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		String row = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.multichoice_item_tv)).getText().toString();
		assertTrue(row, row.startsWith("新用户10元优惠券\n优惠10元") && row.endsWith("可使用"));
	}

	@Test
	public void dailySignInOncePerDay() throws Exception {
		Activity shop = open(new Intent(app(), ShopActivity.class));
		shop.findViewById(R.id.shop_img_right).performClick();
		Activity signin = follow(shop);
		pumpUntil(() -> text(signin, R.id.signin_tv_sigined).length() > 0);
		// A first sign-in adds 5 points to the balance of 100, giving 105.
		assertEquals("+5", text(signin, R.id.signin_tv_sigined));
		assertEquals("1", text(signin, R.id.signin_tv_days));
		assertEquals("105", text(signin, R.id.signin_tv_points));
		assertEquals("7", text(signin, R.id.signin_tv_history));

		Activity again = open(new Intent(app(), SigninActivity.class));
		pumpUntil(() -> text(again, R.id.signin_tv_sigined).length() > 0);
		// Opening again on the same day shows it is already signed in, and the balance stays 105.
		assertEquals("今日已签到", text(again, R.id.signin_tv_sigined));
		assertEquals("105", text(again, R.id.signin_tv_points));
	}

	@Test
	public void bookHomeServiceWithAPickedAddress() throws Exception {
		addAddress("东长安街1号");
		Activity shop = open(new Intent(app(), ShopActivity.class));
		final ListView shopList = (ListView) shop.findViewById(R.id.listView);
		pumpUntil(() -> shopList.getAdapter().getCount() > 2);
		// count - 2 is the first of the two service rows; the last row is the other service.
		shopList.performItemClick(null, shopList.getAdapter().getCount() - 2, 0);
		Activity booking = follow(shop);
		assertEquals("上门血糖检测", text(booking, R.id.shopservice_tv_name));
		assertEquals("¥80.00", text(booking, R.id.shopservice_tv_price));

		booking.findViewById(R.id.shopservice_layout_type).findViewById(R.id.tv_arrow_right).performClick();
		ListView types = (ListView) latestPopup().getContentView().findViewById(R.id.single_lv);
		// Popup item 1 is stored as serviceType 2, as the assertion on the stored record checks.
		types.performItemClick(null, 1, 0);
		assertEquals("上门采血", text(booking.findViewById(R.id.shopservice_layout_type), R.id.tv_arrow_right));

		// Tapping the contact field's right-edge drawable opens the address list for a result.
		tapRightDrawable((EditText) booking.findViewById(R.id.shopservice_et_contact));
		Activity addresses = followForResult(booking);
		final ListView addressList = (ListView) addresses.findViewById(R.id.listView);
		pumpUntil(() -> addressList.getAdapter().getCount() > 0);
		addressList.performItemClick(null, 0, 0);
		// The picked address fills the address, contact and phone fields.
		returnResult(booking, addresses);
		assertEquals("北京市北京市东城区东长安街1号", text(booking, R.id.shopservice_et_address));
		assertEquals("小红", text(booking, R.id.shopservice_et_contact));
		assertEquals("13800138022", text(booking, R.id.shopservice_et_phone));
		((EditText) booking.findViewById(R.id.shopservice_et_num)).setText("2");
		((EditText) booking.findViewById(R.id.shopservice_et_remark)).setText("请带血糖仪");

		booking.findViewById(R.id.shopservice_btn_submit).performClick();
		pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
		// The decor view lets text() search inside the dialog's own layout.
		View done = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("预约成功，我们会尽快与您联系", text(done, R.id.prompt_message));
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_button1).performClick();
		assertTrue(booking.isFinishing());
		JSONObject stored = server.records(patient.getId(), "service").get(0);
		// Product 7 is the service row that was tapped in the shop list.
		assertEquals(7, stored.getIntValue("productId"));
		assertEquals(2, stored.getIntValue("serviceType"));
		assertEquals(2, stored.getIntValue("num"));
		assertEquals("北京市北京市东城区东长安街1号", stored.getString("address"));
		assertEquals("请带血糖仪", stored.getString("remark"));
	}

	@Test
	public void addressesAddEditAndDelete() throws Exception {
		addAddress("东长安街1号");
		// as from the mine page: no bundle, so a tap edits the address
		Activity addresses = open(new Intent(app(), ShopAddressListActivity.class));
		final ListView list = (ListView) addresses.findViewById(R.id.listView);
		pumpUntil(() -> list.getAdapter().getCount() > 0);

		addresses.findViewById(R.id.btn_add).performClick();
		Activity editor = followForResult(addresses);
		editor.findViewById(R.id.rl_address_info).performClick();
		View picker = latestPopup().getContentView();
		((WheelView) picker.findViewById(R.id.wheel_district)).setCurrentItem(3);
		picker.findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals("北京市北京市海淀区", text(editor, R.id.tv_address_info));
		fillAddress(editor, "中关村大街27号", "小明", "13900139000");
		editor.findViewById(R.id.bottom_red_center_btn).performClick();
		// The editor closes only after the save request has completed, so the test waits for it.
		pumpUntil(editor::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		returnResult(addresses, editor);
		assertEquals(2, list.getAdapter().getCount());
		// The new address is listed first.
		assertEquals("北京市北京市海淀区中关村大街27号", rowAddress(list, 0));

		list.performItemClick(null, 0, 0);
		Activity edit = followForResult(addresses);
		assertEquals("中关村大街27号", text(edit, R.id.addressmanager_et_input_street));
		((EditText) edit.findViewById(R.id.addressmanager_et_input_street)).setText("中关村大街1号");
		edit.findViewById(R.id.bottom_red_center_btn).performClick();
		pumpUntil(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		returnResult(addresses, edit);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("北京市北京市海淀区中关村大街1号", rowAddress(list, 0));
		List<JSONObject> stored = server.records(patient.getId(), "deliver");
		assertEquals(2, stored.size());
		assertTrue(stored.stream().anyMatch(d -> "中关村大街1号".equals(d.getString("street"))));

		addresses.findViewById(R.id.btn_right).performClick();
		// In delete mode a tap selects row 1, the older address, and btn_add then deletes the
		// selection.
		list.performItemClick(null, 1, 0);
		addresses.findViewById(R.id.btn_add).performClick();
		pumpUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		stored = server.records(patient.getId(), "deliver");
		assertEquals(1, stored.size());
		assertEquals("中关村大街1号", stored.get(0).getString("street"));
	}

	@Test
	public void pickAnotherAddressForAnOrder() throws Exception {
		int first = addAddress("东长安街1号");
		addAddress("中关村大街27号");
		Activity submit = openSubmit(1);
		// The address added last is preselected, so the first one has to be picked by hand.
		assertEquals("北京市北京市东城区中关村大街27号", text(submit.findViewById(R.id.order_submit_layout_address), R.id.tv_arrow_right));
		submit.findViewById(R.id.order_submit_layout_address).performClick();
		Activity addresses = followForResult(submit);
		final ListView list = (ListView) addresses.findViewById(R.id.listView);
		pumpUntil(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 1, 0);
		returnResult(submit, addresses);
		assertEquals("北京市北京市东城区东长安街1号", text(submit.findViewById(R.id.order_submit_layout_address), R.id.tv_arrow_right));
		submit.findViewById(R.id.order_submit_btn).performClick();
		nextStarted(submit);
		// The order stores the id of the address that was picked.
		assertEquals(first, server.records(patient.getId(), "order").get(0).getJSONObject("deliver").getIntValue("id"));
	}

	// ------------------------------------------------------------------ rules and refusals

	@Test
	public void addressEditorChecksRegionStreetNameAndPhoneFirst() throws Exception {
		Activity editor = open(new Intent(app(), AddressManagerActivity.class));
		View save = editor.findViewById(R.id.bottom_red_center_btn);
		// Checks run in order: region, street, name, then phone, each with its own toast.
		save.performClick();
		assertEquals("请选择所在地区", ShadowToast.getTextOfLatestToast());
		editor.findViewById(R.id.rl_address_info).performClick();
		// Confirming without turning the wheels accepts the region shown first.
		latestPopup().getContentView().findViewById(R.id.dialog_btn_ensure).performClick();
		save.performClick();
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		fillAddress(editor, "东长安街1号", "", "");
		save.performClick();
		assertEquals(editor.getString(R.string.shop_input_name), ShadowToast.getTextOfLatestToast());
		// A 7-digit phone is rejected.
		fillAddress(editor, "东长安街1号", "小红", "1380013");
		save.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		// Lets any pending work run before checking that nothing was sent or stored.
		settle();
		assertFalse(editor.isFinishing());
		assertTrue(server.records(patient.getId(), "deliver").isEmpty());
	}

	@Test
	public void orderWithoutAddressIsRefused() throws Exception {
		Activity submit = openSubmit(1);
		submit.findViewById(R.id.order_submit_btn).performClick();
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(null, shadowOf(submit).getNextStartedActivity());
		assertTrue(server.records(patient.getId(), "order").isEmpty());
	}

	@Test
	public void pointsStepsKeepABalanceOf100AndTheProductsCap() throws Exception {
		addAddress("东长安街1号");
		Activity noPoints = openSubmit(5);
		// Product 5 costs 26.80 plus 10.00 delivery, and cannot be paid with points at all.
		assertEquals("¥26.80", text(noPoints.findViewById(R.id.order_submit_layout_price), R.id.tv_leftright_right));
		assertEquals("¥10.00", text(noPoints.findViewById(R.id.order_submit_layout_express), R.id.tv_leftright_right));
		noPoints.findViewById(R.id.order_submit_imgbtn_score_plus).performClick();
		assertEquals("很遗憾，本件订单无法使用积分抵扣。", ShadowToast.getTextOfLatestToast());

		// a balance of 100 allows no step; the refused step is not charged
		Activity submit = openSubmit(1);
		submit.findViewById(R.id.order_submit_imgbtn_score_plus).performClick();
		assertEquals("使用积分不能大于积分余额", ShadowToast.getTextOfLatestToast());
		assertEquals("0", text(submit, R.id.order_submit_et_score));
		submit.findViewById(R.id.order_submit_btn).performClick();
		follow(submit);
		// The refused step leaves 0 points on the order and 100 in the balance.
		assertEquals(0, server.records(patient.getId(), "order").get(0).getIntValue("useTotalpoints"));
		assertEquals(100, ok(new CommonRequestBean(10301, patient.getId(), 0), IntegralBalanceResponseBean.class).getPoint());
	}

	@Test
	public void serviceBookingChecksInputAndReportsRefusal() throws Exception {
		// a product that is no home service, as opened by a banner link with its id
		Activity booking = open(intent(ServiceGoHomeActivity.class, "productId", 1));
		pumpUntil(() -> text(booking, R.id.shopservice_tv_name).length() > 0);
		View submit = booking.findViewById(R.id.shopservice_btn_submit);
		((EditText) booking.findViewById(R.id.shopservice_et_num)).setText("0");
		submit.performClick();
		assertEquals("数量须在1到100之间", ShadowToast.getTextOfLatestToast());
		((EditText) booking.findViewById(R.id.shopservice_et_num)).setText("1");
		submit.performClick();
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		((EditText) booking.findViewById(R.id.shopservice_et_address)).setText("北京市东城区东长安街1号");
		((EditText) booking.findViewById(R.id.shopservice_et_contact)).setText("小红");
		((EditText) booking.findViewById(R.id.shopservice_et_phone)).setText("12345");
		submit.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) booking.findViewById(R.id.shopservice_et_phone)).setText("13800138022");
		submit.performClick();
		// The server refuses the booking, because this product is not a home service: a toast is
		// shown and the screen stays open.
		pumpUntil(() -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(booking.isFinishing());
		assertTrue(server.records(patient.getId(), "service").isEmpty());
	}

	@Test
	public void unknownProductClosesDetailWithMessage() throws Exception {
		Activity detail = open(intent(ProductDetailActivity.class, "productId", 99));
		// Id 99 is unknown, so the screen closes. The error toast comes last, and showedToast
		// checks for the earlier one.
		pumpUntil(detail::isFinishing);
		assertEquals("商品信息有误", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast("商品不存在"));
	}

	@Test
	public void emptyCartCannotBeOrdered() throws Exception {
		Activity cart = open(new Intent(app(), CartActivity.class));
		// An empty cart shows the no-record text straight away.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_norecord).getVisibility());
		cart.findViewById(R.id.btn_buy).performClick();
		assertEquals("购物车中没有商品", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	// ------------------------------------------------------------------ helpers

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static String server() {
		// Base URL of the server, read from the system property named by WAPI.SERVER_PROPERTY.
		return System.getProperty(com.fenrobex.user.twy.base.wapi.WAPI.SERVER_PROPERTY);
	}

	private static Bundle b(String key, int value) {
		Bundle b = new Bundle();
		b.putInt(key, value);
		return b;
	}

	/** An intent whose "data" bundle holds one int, as BaseActivity.skip passes it. */
	private static Intent intent(Class<? extends Activity> cls, String key, int value) {
		return new Intent(app(), cls).putExtra("data", b(key, value));
	}

	private static Activity follow(Activity activity) throws Exception {
		return open(nextStarted(activity));
	}

	/** Opens the activity started for a result; returnResult hands its result back. */
	private static Activity followForResult(Activity activity) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
		// Polls until a start for a result appears; the one-element array carries it out of the
		// lambda.
		pumpUntil(() -> (next[0] = shadow.getNextStartedActivityForResult()) != null);
		// The same start also sits in the plain started list; taking it out there keeps a later
		// nextStarted from returning it.
		shadow.getNextStartedActivity();
		return open(next[0].intent);
	}

	private static void returnResult(Activity caller, Activity callee) throws Exception {
		// Waits for the callee to finish, then hands its result code and intent to the caller as
		// the reply to the callee's own intent.
		pumpUntil(callee::isFinishing);
		ShadowActivity shadow = shadowOf(callee);
		shadowOf(caller).receiveResult(callee.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
	}

	/** The texts of all TextViews in the view, in order. */
	private static String texts(View view) {
		if (view instanceof TextView) {
			// The trailing space keeps neighbouring texts apart.
			return ((TextView) view).getText() + " ";
		}
		StringBuilder b = new StringBuilder();
		// A view that is neither a TextView nor a ViewGroup adds nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			b.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return b.toString();
	}

	/** The names the product list shows, once its first page came. */
	private static List<String> names(Activity list) throws Exception {
		final ListView listView = (ListView) list.findViewById(R.id.listView);
		// Waits until at least one row exists besides headers and footers.
		pumpUntil(() -> listView.getCount() > listView.getHeaderViewsCount() + listView.getFooterViewsCount());
		List<String> names = new java.util.ArrayList<>();
		for (int i = listView.getHeaderViewsCount(); i < listView.getCount() - listView.getFooterViewsCount(); i++) {
			names.add(text(listView.getAdapter().getView(i, null, listView), R.id.productlist_item_tv_name));
		}
		return names;
	}

	private static String rowAddress(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.addresslist_item_tv_address);
	}

	private static Activity openList(int categoryId) throws Exception {
		Bundle data = b("categoryId", categoryId);
		data.putInt("type", 1);
		Activity list = open(new Intent(app(), ProductListActivity.class).putExtra("data", data));
		names(list);
		return list;
	}

	/** The order screen as the detail screen's "buy" opens it: one of the product. */
	private Activity openSubmit(int productId) throws Exception {
		ProductBean product = product(productId);
		// One item, as a single buy from the detail screen.
		product.setCount(1);
		Bundle data = new Bundle();
		data.putSerializable("data", new java.util.ArrayList<>(Arrays.asList(product)));
		Activity submit = open(new Intent(app(), OrderSubmitActivity.class).putExtra("data", data));
		// Waits until the pay line is filled, meaning the order screen has computed its total.
		pumpUntil(() -> text(submit, R.id.order_submit_tv_pay).length() > 0);
		return submit;
	}

	private static void fillAddress(Activity editor, String street, String name, String phone) {
		((EditText) editor.findViewById(R.id.addressmanager_et_input_street)).setText(street);
		((EditText) editor.findViewById(R.id.addressmanager_et_input_name)).setText(name);
		((EditText) editor.findViewById(R.id.addressmanager_et_input_phone)).setText(phone);
	}

	private static void tapRightDrawable(EditText field) {
		long now = SystemClock.uptimeMillis();
		// The last pixel column at half height, where a right-edge drawable sits.
		float x = field.getWidth() - 1, y = field.getHeight() / 2f;
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	private ProductBean product(int id) throws Exception {
		// Product data is fetched from the server, the same way the screens fetch it.
		return ok(new ProductRequestBean(patient.getId(), id), ProductResponseBean.class).getProduct();
	}

	/** Stores an address for the patient (as the address editor sends it) and returns its id. */
	private int addAddress(String street) throws Exception {
		DeliverBean d = new DeliverBean();
		d.setName("小红");
		d.setMobile("13800138022");
		d.setProvince(1);
		d.setProvinceName("北京市");
		d.setCity(101);
		d.setCityName("北京市");
		d.setArea(10101);
		d.setAreaName("东城区");
		d.setAddress("北京市北京市东城区");
		d.setStreet(street);
		// The server replies with the new address's id.
		return ok(new AddAndUpdateDeliverRequestBean(patient.getId(), d), DoDeliverResponseBean.class).getId();
	}

	/** Completes the profile, adds a doctor and recommends a friend: 100 more points, a balance of 200. */
	private void earnPoints() throws Exception {
		patient.setName("王小红");
		patient.setBirthday("1970");
		patient.setHeight(160);
		patient.setWeight(55f);
		ok(new PatientRequestBean(patient, patient.getId(), 0), LoginResponseBean.class);
		ok(new AddDoctorRequestBean(patient.getId(), 1, 1), CommonResponseBean.class);
		ok(new AddRecomentRequestBean(patient.getId(), 0, Arrays.asList("13900139000"), 1), CommonResponseBean.class);
		assertEquals(200, ok(new CommonRequestBean(10301, patient.getId(), 0), IntegralBalanceResponseBean.class).getPoint());
	}

	/** The cart count of the product in the local database, -1 when it is not in the cart. */
	private static int cartCount(int productId) {
		android.database.Cursor c = MyDBUtil.getInstance().querySQL("select num from shopcart where id=" + productId);
		try {
			// No row means the product is not in the cart, so -1 is returned; the cursor is closed
			// either way.
			return c.moveToFirst() ? c.getInt(0) : -1;
		} finally {
			c.close();
		}
	}
}
