package com.fenrobex.user.twy.module.shop;

import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.module.ask.activity.*;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;
import com.fenrobex.user.twy.module.knowledge.activity.*;
import com.fenrobex.user.twy.module.register.request.RegisterRequestBean;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
import com.fenrobex.user.twy.module.shop.activity.*;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.AddAndUpdateDeliverRequestBean;
import com.fenrobex.user.twy.module.shop.response.DoDeliverResponseBean;

import apiserver.ApiServer;

/** The shop, ask-doctor and knowledge screens open against the stand-in server without a crash; an order goes through. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShopScreensSmokeTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = startServer();
		SendVerifyRequestBean verify = new SendVerifyRequestBean();
		verify.setMobile("13800138022");
		verify.setType("0");
		RegisterRequestBean bean = new RegisterRequestBean();
		bean.setUsername("小红");
		bean.setMobile("13800138022");
		bean.setPassword("secret1");
		bean.setVerify(ok(verify, SendVerifyResponseBean.class).getVerify());
		PatientBean p = ok(bean, PatientResponseBean.class).getPatient();
		DataModule.getInstance().saveLoginedUserInfo(p);
		DataModule.getInstance().setLoginStatus(true);
		DeliverBean d = new DeliverBean();
		d.setName("小红");
		d.setMobile("13800138022");
		d.setAddress("北京市东城区");
		d.setStreet("东长安街1号");
		ok(new AddAndUpdateDeliverRequestBean(p.getId(), d), DoDeliverResponseBean.class);
	}

	@After
	public void tearDown() {
		stopServer(server);
	}

	@Test
	public void shop() throws Exception {
		Activity shop = open(ShopActivity.class, null, "shop");
		assertTrue(((ListView) shop.findViewById(R.id.listView)).getAdapter().getCount() > 2);
		shop.findViewById(R.id.shop_img_btn_cart).performClick();
		assertEquals(CartActivity.class.getName(), shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
		open(ProductListActivity.class, b("type", 1, "categoryId", 1), "productlist");
		Activity detail = open(ProductDetailActivity.class, b("productId", 1), "productdetail");
		assertFalse(((TextView) detail.findViewById(R.id.tv_goods_name)).getText().toString().isEmpty());
		detail.findViewById(R.id.btn_add_to_cart).performClick();
		open(CartActivity.class, null, "cart");
		ProductBean pb = new ProductBean();
		pb.setId(1);
		pb.setCount(1);
		pb.setUsePoints(0);
		ArrayList<ProductBean> list = new ArrayList<ProductBean>();
		list.add(pb);
		Bundle data = new Bundle();
		data.putSerializable("data", list);
		Activity submit = open(OrderSubmitActivity.class, data, "ordersubmit");
		submit.findViewById(R.id.order_submit_btn).performClick();
		Intent next = waitForNext(submit);
		assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
		int orderId = next.getBundleExtra("data").getInt("orderId");
		assertTrue(orderId > 0);
		Activity od = open(OrderDetailActivity.class, b("orderId", orderId), "orderdetail");
		assertTrue(((android.view.ViewGroup) od.findViewById(R.id.order_detail_layout_products)).getChildCount() == 1);
		open(OrderListActivity.class, null, "orderlist");
		open(MyCouponActivity.class, null, "coupon");
		open(SigninActivity.class, null, "signin");
		open(ServiceGoHomeActivity.class, b("productId", 7), "service");
		open(ShopAddressListActivity.class, b("deliverId", 0), "addresslist");
		open(AddressManagerActivity.class, null, "address");
	}

	@Test
	public void askAndKnowledge() throws Exception {
		open(DoctorListActivity.class, null, "doctors");
		Activity d = open(DoctorDetailActivity.class, b("doctorId", 1), "doctordetail");
		assertEquals(View.VISIBLE, d.findViewById(R.id.doctor_ask_for).getVisibility());
		Activity my = open(MyDoctorActivity.class, null, "mydoctor");
		my.findViewById(R.id.btn_right).performClick();
		assertEquals(DoctorListActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
		Activity quick = open(QuickAskListActivity.class, null, "quickask");
		assertTrue(((ListView) quick.findViewById(R.id.listView)).getAdapter().getCount() > 0);
		open(MyAskDoctorActivity.class, null, "myask");
		open(MyAskQuestionActivity.class, null, "askquestion");
		QuesionBean q = new QuesionBean();
		q.setId(1);
		q.setQuestion("空腹血糖7.8，需要吃药吗？");
		q.setAnswer("建议先复查。");
		q.setAdopt(1);
		q.setTime("2016-03-20 10:12:00");
		Bundle qb = new Bundle();
		qb.putSerializable("question", q);
		qb.putInt("ismy", 1);
		Activity ad = open(AskDetailsActivity.class, qb, "askdetails");
		assertEquals("建议先复查。", ((TextView) ad.findViewById(R.id.askdetail_tv_answer)).getText().toString());
		Bundle kb = new Bundle();
		kb.putInt("catagory", 1);
		kb.putString("name", "知识");
		open(KnowledegListActivity.class, kb, "knowledgelist");
		Bundle kd = new Bundle();
		kd.putString("content", System.getProperty("twy.server") + "/knowledge/1.html");
		kd.putInt("id", 1);
		kd.putString("title", "文章");
		open(KnowledgeDetailActivity.class, kd, "knowledgedetail");
	}

	private static Bundle b(Object... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			b.putInt((String) kv[i], (Integer) kv[i + 1]);
		}
		return b;
	}

	private static Activity open(Class<? extends Activity> cls, Bundle data, String name) throws Exception {
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls);
		if (data != null) {
			intent.putExtra("data", data);
		}
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		pump(1500);
		assertFalse(name + " finished", a.isFinishing());
		String dir = System.getProperty("twy.screens");
		if (dir == null) {
			return a;
		}
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bm = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		new File(dir).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return a;
	}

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
