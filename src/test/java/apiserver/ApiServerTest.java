package apiserver;

import static com.fenrobex.user.twy.ApiTestSupport.ok;
import static com.fenrobex.user.twy.ApiTestSupport.refused;
import static com.fenrobex.user.twy.ApiTestSupport.startServer;
import static com.fenrobex.user.twy.ApiTestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.bean.UplowValueBean;
import com.fenrobex.user.twy.common.constant.Record;
import com.fenrobex.user.twy.module.knowledge.bean.KnowledgeBean;
import com.fenrobex.user.twy.module.knowledge.request.AddCollectionRequestBean;
import com.fenrobex.user.twy.module.knowledge.request.KnowledgeCollectCheckRequestBean;
import com.fenrobex.user.twy.module.knowledge.response.KnowledgeCollectCheckResponsebean;
import com.fenrobex.user.twy.module.login.request.LoginRequestBean;
import com.fenrobex.user.twy.module.login.response.LoginResponseBean;
import com.fenrobex.user.twy.module.mine.response.CollectionListResponseBean;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.request.DeleteAllRequestBean;
import com.fenrobex.user.twy.module.pub.request.DeleteRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.register.request.RegisterRequestBean;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.AddAndUpdateDeliverRequestBean;
import com.fenrobex.user.twy.module.shop.request.AddAndUpdateOrderRequestBean;
import com.fenrobex.user.twy.module.shop.request.OrderDetailRequestBean;
import com.fenrobex.user.twy.module.shop.request.PayPrepareRequestBean;
import com.fenrobex.user.twy.module.shop.response.AddOrderReponseBean;
import com.fenrobex.user.twy.module.shop.response.DeliverListResponseBean;
import com.fenrobex.user.twy.module.shop.response.DoDeliverResponseBean;
import com.fenrobex.user.twy.module.shop.response.OrderListResponseBean;
import com.fenrobex.user.twy.module.shop.response.PayPrepareAndGetOrderResponseBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarStatisticsBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.DoSugarValueRequestBean;
import com.fenrobex.user.twy.module.sugar.request.GetSugarStaticsRequestBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.request.UpdateUplowValueRequestBean;
import com.fenrobex.user.twy.module.sugar.response.GetSugarStaticsResponseBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.response.UplowValueResponseBean;

/** The stand-in API server, one test per family of calls, through the beans the screens send. */
@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {

	private static final String MOBILE = "13900139000";
	private static final String PASSWORD = "secret1";

	private ApiServer server;

	@Before
	public void setUp() {
		server = startServer();
	}

	@After
	public void tearDown() {
		stopServer(server);
		GlobeConfig.logout();
	}

	/** Registers as RegistPhoneActivity does (10104 code, then 20101) and keeps the patient as signed in. */
	private PatientBean register() throws Exception {
		SendVerifyRequestBean code = new SendVerifyRequestBean();
		code.setMobile(MOBILE);
		code.setType("0");
		RegisterRequestBean bean = new RegisterRequestBean();
		bean.setUsername("糖友");
		bean.setMobile(MOBILE);
		bean.setPassword(PASSWORD);
		bean.setVerify(ok(code, SendVerifyResponseBean.class).getVerify());
		PatientBean patient = ok(bean, PatientResponseBean.class).getPatient();
		GlobeConfig.setPatient(patient);
		return patient;
	}

	private static String day(int plusDays) {
		return LocalDate.now().plusDays(plusDays).toString();
	}

	/** Records a reading (mmol/L) as AddBloodSugarActivity does. */
	private static void addSugar(String time, int type, float value) throws Exception {
		SugarValueBean sugar = new SugarValueBean();
		sugar.setId(0);
		sugar.setTime(time);
		sugar.setType(type);
		sugar.setGlucometerId(0);
		sugar.setUnit(2);
		sugar.setValue(value);
		sugar.setRemark("");
		ok(new DoSugarValueRequestBean(20202, GlobeConfig.getPatientId(), sugar), CommonResponseBean.class);
	}

	/** Page n of the readings of the last week, as BloodSugarRecordListActivity asks for them. */
	private static SugarValueListResponseBean sugarPage(int n) throws Exception {
		return ok(new SugarValueListRequestBean(GlobeConfig.getPatientId(), day(-7), day(1), n, 1),
				SugarValueListResponseBean.class);
	}

	private static int addDeliver(String name) throws Exception {
		DeliverBean deliver = new DeliverBean();
		deliver.setName(name);
		deliver.setMobile(MOBILE);
		deliver.setStreet("中关村大街1号");
		deliver.setAddress("北京市北京市海淀区");
		deliver.setProvince(1);
		deliver.setCity(101);
		deliver.setArea(10108);
		int id = ok(new AddAndUpdateDeliverRequestBean(GlobeConfig.getPatientId(), deliver), DoDeliverResponseBean.class)
				.getId();
		assertTrue(id > 0);
		return id;
	}

	@Test
	public void registerThenLogIn() throws Exception {
		PatientBean patient = register();
		assertTrue(patient.getId() > 0);
		assertEquals(MOBILE, patient.getMobile());
		SendVerifyRequestBean again = new SendVerifyRequestBean();
		again.setMobile(MOBILE);
		again.setType("0");
		assertEquals("该手机号已注册", refused(again, SendVerifyResponseBean.class));
		assertEquals(patient.getId(),
				ok(new LoginRequestBean(MOBILE, PASSWORD), LoginResponseBean.class).getPatient().getId());
		assertEquals("密码错误", refused(new LoginRequestBean(MOBILE, "wrong12"), LoginResponseBean.class));
	}

	@Test
	public void sugarAddedThenListedNewestFirstByPage() throws Exception {
		register();
		addSugar(day(-10) + " 08:00:00", 0, 5.0f);
		for (int hour = 10; hour <= 20; hour++) {
			addSugar(day(0) + " " + hour + ":00:00", hour % 8, hour / 2f);
		}
		List<SugarValueBean> first = sugarPage(1).getRecordList();
		assertEquals(10, first.size());
		assertEquals(day(0) + " 20:00:00", first.get(0).getTime());
		assertEquals(10f, first.get(0).getValue(), 0.001);
		assertEquals(day(0) + " 11:00:00", first.get(9).getTime());
		assertEquals(day(0) + " 10:00:00", sugarPage(2).getRecordList().get(0).getTime());
		SugarValueListResponseBean empty = sugarPage(3);
		assertTrue(empty.getRecordList().isEmpty());
		assertEquals("没有更多数据", empty.getErrMsg());
	}

	@Test
	public void deleteOneRecordAndDeleteAll() throws Exception {
		int patientId = register().getId();
		addSugar(day(0) + " 07:00:00", 0, 6.0f);
		addSugar(day(0) + " 09:00:00", 1, 8.0f);
		int id = sugarPage(1).getRecordList().get(0).getId();
		ok(new DeleteRequestBean(10107, patientId, id, Record.SUGAR_VALUE), CommonResponseBean.class);
		List<SugarValueBean> left = sugarPage(1).getRecordList();
		assertEquals(1, left.size());
		assertEquals(day(0) + " 07:00:00", left.get(0).getTime());
		assertEquals("记录不存在",
				refused(new DeleteRequestBean(10107, patientId, id, Record.SUGAR_VALUE), CommonResponseBean.class));

		String records = addDeliver("张三") + "," + addDeliver("李四");
		ok(new DeleteAllRequestBean(10110, patientId, records, Record.DELIVER), CommonResponseBean.class);
		assertTrue(ok(new CommonRequestBean(21409, patientId, 0), DeliverListResponseBean.class).getRecordList()
				.isEmpty());
	}

	@Test
	public void statisticsCountedFromStoredReadings() throws Exception {
		register();
		addSugar(day(-2) + " 06:30:00", 0, 3.0f); // before a meal: bounds 4.4-7.0
		addSugar(day(-1) + " 06:30:00", 0, 5.5f);
		addSugar(day(0) + " 06:30:00", 0, 8.0f);
		addSugar(day(0) + " 09:00:00", 1, 8.0f); // after a meal: bounds 4.4-10.0
		addSugar(day(-9) + " 09:00:00", 1, 20.0f); // before the range
		SugarStatisticsBean stats = ok(new GetSugarStaticsRequestBean(day(-6), day(1)),
				GetSugarStaticsResponseBean.class).getSugarStatisticsBean();
		assertEquals(1, (int) stats.getLowCounts());
		assertEquals(2, (int) stats.getNormalCounts());
		assertEquals(1, (int) stats.getHighCounts());
		assertEquals(3.0f, stats.getLowestValue(), 0.001);
		assertEquals(8.0f, stats.getHighestValue(), 0.001);
		assertEquals(6.1f, stats.getAvgValue(), 0.001);
	}

	@Test
	public void boundsReadAndSet() throws Exception {
		int patientId = register().getId();
		List<UplowValueBean> bounds = ok(new CommonRequestBean(20205, patientId, 0), UplowValueResponseBean.class)
				.getUplowList();
		assertEquals(2, bounds.size());
		assertEquals(2, (int) bounds.get(0).getLimit());
		assertEquals(7.0f, bounds.get(0).getUpper(), 0.001);
		assertEquals(10.0f, bounds.get(1).getUpper(), 0.001);

		List<UplowValueBean> set = new ArrayList<UplowValueBean>();
		for (int limit = 2; limit <= 3; limit++) {
			UplowValueBean bound = new UplowValueBean();
			bound.setLower(4.0f);
			bound.setLimit(limit);
			bound.setUpper(limit == 2 ? 6.5f : 9.0f);
			set.add(bound);
		}
		ok(new UpdateUplowValueRequestBean(set), CommonResponseBean.class);
		bounds = ok(new CommonRequestBean(20205, patientId, 0), UplowValueResponseBean.class).getUplowList();
		assertEquals(4.0f, bounds.get(0).getLower(), 0.001);
		assertEquals(6.5f, bounds.get(0).getUpper(), 0.001);
		assertEquals(9.0f, bounds.get(1).getUpper(), 0.001);

		set.get(0).setUpper(3.0f);
		assertEquals("血糖范围设置不正确", refused(new UpdateUplowValueRequestBean(set), CommonResponseBean.class));
	}

	@Test
	public void knowledgeCollectedCheckedListedAndRemoved() throws Exception {
		int patientId = register().getId();
		ok(new AddCollectionRequestBean(1, patientId), CommonResponseBean.class);
		assertEquals("已经收藏过了", refused(new AddCollectionRequestBean(1, patientId), CommonResponseBean.class));
		assertEquals(1, ok(new KnowledgeCollectCheckRequestBean(1), KnowledgeCollectCheckResponsebean.class).getIsExist());
		assertEquals(0, ok(new KnowledgeCollectCheckRequestBean(2), KnowledgeCollectCheckResponsebean.class).getIsExist());
		List<KnowledgeBean> list = ok(new CommonListRequestBean(10206, patientId, 0, 1), CollectionListResponseBean.class)
				.getRecordList();
		assertEquals(1, list.size());
		assertEquals(1, (int) list.get(0).getId());
		assertEquals("糖尿病饮食的五个误区", list.get(0).getTitle());
		assertTrue(list.get(0).getContent().endsWith("/knowledge/1.html"));

		ok(new DeleteRequestBean(10107, patientId, 1, Record.KNOWLEGE), CommonResponseBean.class);
		assertEquals(0, ok(new KnowledgeCollectCheckRequestBean(1), KnowledgeCollectCheckResponsebean.class).getIsExist());
	}

	@Test
	public void orderFromTheCartStaysUnpaid() throws Exception {
		int patientId = register().getId();
		int deliverId = addDeliver("张三");
		List<ProductBean> cart = new ArrayList<ProductBean>();
		for (int[] row : new int[][] { { 1, 1 }, { 4, 2 } }) {
			ProductBean product = new ProductBean();
			product.setId(row[0]);
			product.setCount(row[1]);
			cart.add(product);
		}
		PayPrepareAndGetOrderResponseBean prepared = ok(new PayPrepareRequestBean(patientId, cart),
				PayPrepareAndGetOrderResponseBean.class);
		OrderBean priced = prepared.getOrder();
		assertEquals(deliverId, priced.getDeliver().getId());
		assertEquals(299 + 2 * 39.9f, priced.getTotalPrice(), 0.01);
		assertEquals(3, (int) priced.getTotalCount());
		assertEquals(10, (int) priced.getTotalVoucherPrice()); // the registration voucher
		assertEquals(100, prepared.getTotalPoints()); // the registration points

		// as OrderSubmitActivity.onBtnSubmit builds it
		OrderBean order = new OrderBean();
		order.setDeliver(priced.getDeliver());
		order.setVoucherId(0);
		order.setPayMethod(2);
		order.setProducts(cart);
		order.setTotalPrice(priced.getTotalPrice());
		order.setTotalPayPrice(priced.getTotalPayPrice());
		order.setTotalCount(3);
		order.setTotalDiscount(priced.getTotalPayPrice() - 10);
		order.setUseTotalpoints(0);
		int orderId = ok(new AddAndUpdateOrderRequestBean(21407, patientId, order), AddOrderReponseBean.class)
				.getOrderId();

		List<OrderBean> orders = ok(new CommonListRequestBean(21405, patientId, 0, 1), OrderListResponseBean.class)
				.getRecordList();
		assertEquals(1, orders.size());
		assertEquals(orderId, (int) orders.get(0).getId());
		OrderBean stored = ok(new OrderDetailRequestBean(patientId, orderId), PayPrepareAndGetOrderResponseBean.class)
				.getOrder();
		assertEquals(0, (int) stored.getPayStatus());
		assertEquals(1, (int) stored.getOrderStatus());
		assertEquals(2, stored.getProducts().size());
		assertEquals(299 + 2 * 39.9f - 10, stored.getTotalPayPrice(), 0.01);
		assertTrue(stored.getOrderNO().endsWith(String.valueOf(orderId)));
	}

	@Test
	public void requestLackingWhatItNeedsIsRefused() throws Exception {
		assertEquals("请先登录", refused(new CommonRequestBean(20205, 0, 0), UplowValueResponseBean.class));
		int patientId = register().getId();
		assertEquals("缺少记录数据", refused(new DoSugarValueRequestBean(20202, patientId, null), CommonResponseBean.class));
		OrderBean order = new OrderBean();
		order.setProducts(Arrays.asList(new ProductBean()));
		assertEquals("请选择收货地址",
				refused(new AddAndUpdateOrderRequestBean(21407, patientId, order), AddOrderReponseBean.class));
	}
}
