/*
 * Shows an order confirmation screen for the products passed in the intent bundle, then submits
 * the order. onCreate reads the products and their point limit, then asks the server to prepare
 * payment under tag 21403. onSuccessCallBack fills the list and footer from the returned order;
 * those amounts feed the points stepper and the submit request. The address picker returns through
 * request 412. A successful submit under tag 21407 raises change counters, empties the cart when
 * the screen came from it, and opens the order detail.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.AddAndUpdateOrderRequestBean;
import com.fenrobex.user.twy.module.shop.request.PayPrepareRequestBean;
import com.fenrobex.user.twy.module.shop.response.AddOrderReponseBean;
import com.fenrobex.user.twy.module.shop.response.PayPrepareAndGetOrderResponseBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderSubmitActivity extends BaseActivity {

	/**
	 * 加载错误提示
	 */
	private TextView tv_load_error;

	/**
	 * 数据背景
	 */
	private RelativeLayout layout_data;

	/**
	 * 数据列表
	 */
	private ListView listView;

	/**
	 * 提交
	 */
	private Button btn_submit;

	/**
	 * 应付款
	 */
	private TextView tv_totalpay;

	/**
	 * 脚布局
	 */
	private LinearLayout footer_layout;

	/**
	 * 数据
	 */
	private DeliverBean deliverBean = null;

	/**
	 * 收货地址
	 */
	private LinearLayout layout_address;

	/**
	 * 总金额
	 */
	private TextView tv_order_amount;

	/**
	 * 运费
	 */
	private TextView tv_fee;

	/**
	 * 联系方式
	 */
	private LinearLayout layout_contact;

	/**
	 * 优惠券数
	 */
	private TextView tv_totalVoucher;

	/**
	 * Products received under bundle key "data". They are sent in the prepare request and again in
	 * the final order, and the screen closes when the list is null or empty.
	 */
	private List<ProductBean> productList = null;
	/**
	 * Freight from the server's deliver record. It stays 0.0 when the order has no deliver, and is
	 * subtracted from totalPayPrice to get the goods amount.
	 */
	private Float fee = 0.0f;
	private ImageButton imgbtn_score_minus, imgbtn_score_plus;
	private EditText et_score;
	/**
	 * Set only in showDataUI from the 21403 response. The points stepper and onBtnSubmit both do
	 * their arithmetic on this value.
	 */
	private Float totalPayPrice;
	/**
	 * Total voucher amount from the server, with null replaced by 0. It is subtracted from
	 * totalPayPrice to get the payable amount shown.
	 */
	private Integer voucherValue;
	private TextView tv_integralreduction;
	/**
	 * 积分使用值
	 */
	private int integralUsed;
	/**
	 * 积分余额
	 */
	private int integralBalance;
	/**
	 * 该商品最大积分抵扣值
	 */
	private int maxIntegral;

	/**
	 * Id of the chosen delivery address. 0 means none is chosen, which blocks submission; the
	 * address list is opened with this id.
	 */
	private int currentDeliverId = 0;

	private TextView tv_address;
	private TextView tv_contact;
	// 是否从购物车进入，用于结算后决定是否删除购物车中商品
	private boolean fromCart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order_submit);
		// initData runs before the views are bound, so productList and maxIntegral are ready for
		// the empty check that follows. An absent bundle leaves productList null, which this check
		// also catches.
		initData();
		if (productList == null || productList.size() == 0) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
		}
		initTitle();
		initView();
		setListener();
		// Shows the progress bar on this first load. The result arrives in onSuccessCallBack or
		// onFailureCallBack, both matching tag 21403.
		requestPayPrepare(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.shop_order_detail));
		setTitleLeft();
	}

	@Override
	public void initView() {
		tv_load_error = (TextView) findViewById(R.id.order_tv_loading_error);
		layout_data = (RelativeLayout) findViewById(R.id.order_data_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		btn_submit = (Button) findViewById(R.id.order_submit_btn);
		ResLoader.setBackgroundDrawable(btn_submit, this,
				R.drawable.btn_blue_small_noprmal,
				R.drawable.btn_blue_small_pressed, 0);
		tv_totalpay = (TextView) findViewById(R.id.order_submit_tv_pay);

		// ----商品列表------
		footer_layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_shop_order_submit_footer, null);
		// The footer is added here, before showDataUI sets the adapter, because older ListView
		// versions accept footers only before an adapter is set.
		listView.addFooterView(footer_layout);

		// 订单详情（商品总金额）
		View view = footer_layout.findViewById(R.id.order_submit_layout_price);
		TextView tv_order_amount_left = (TextView) view
				.findViewById(R.id.tv_leftright_left);
		tv_order_amount_left.setText(getString(R.string.shop_good_price));

		tv_order_amount = (TextView) view
				.findViewById(R.id.tv_leftright_right);
		tv_order_amount.setTextColor(getResources().getColor(R.color.red));

		// 运费
		view = footer_layout.findViewById(R.id.order_submit_layout_express);
		TextView tv_fee_left = (TextView) view
				.findViewById(R.id.tv_leftright_left);
		tv_fee_left.setText(getString(R.string.shop_express_price));
		tv_fee = (TextView) view.findViewById(R.id.tv_leftright_right);
		tv_fee.setTextColor(getResources().getColor(R.color.red));

		// 地址
		layout_address = (LinearLayout) footer_layout
				.findViewById(R.id.order_submit_layout_address);
		TextView tv_address_left = (TextView) layout_address
				.findViewById(R.id.tv_arrow_left);
		tv_address_left.setText(getString(R.string.shop_good_address));
		// The address and contact rows both open the same address picker in onClick.
		tv_address = (TextView) layout_address.findViewById(R.id.tv_arrow_right);
		tv_address.setHint("请选择");

		// 联系方式
		layout_contact = (LinearLayout) footer_layout
				.findViewById(R.id.order_submit_layout_contact);
		TextView tv_contact_left = (TextView) layout_contact
				.findViewById(R.id.tv_arrow_left);
		tv_contact_left.setText(getString(R.string.shop_contact));
		tv_contact = (TextView) layout_contact
				.findViewById(R.id.tv_arrow_right);
		tv_contact.setHint("请选择");

		// 优惠券
		view = footer_layout.findViewById(R.id.order_submit_layout_coupon);
		TextView tv_coupon_left = (TextView) view
				.findViewById(R.id.tv_leftright_left);
		tv_coupon_left.setText(getString(R.string.shop_coupon));
		tv_totalVoucher = (TextView) view
				.findViewById(R.id.tv_leftright_right);

		// 积分抵扣
		imgbtn_score_minus = (ImageButton) footer_layout
				.findViewById(R.id.order_submit_imgbtn_score_minus);
		imgbtn_score_plus = (ImageButton) footer_layout
				.findViewById(R.id.order_submit_imgbtn_score_plus);
		et_score = (EditText) footer_layout
				.findViewById(R.id.order_submit_et_score);
		tv_integralreduction = (TextView) footer_layout
				.findViewById(R.id.order_submit_tv_integralreduction);
	}

	@Override
	public void initData() {
		ResLoader.setBackgroundDrawable(btn_submit, this,
				R.drawable.btn_blue_small_noprmal,
				R.drawable.btn_blue_small_pressed, 0);
		Bundle b = getIntent().getBundleExtra("data");
		if (b != null) {
			productList = (ArrayList<ProductBean>) b.getSerializable("data");
			// 是否从购物车进入
			fromCart = b.getBoolean("falg", false);

			// Sums usePoints × count over the products. Example: usePoints 200 with count 1, plus
			// usePoints 150 with count 2, gives 200 + 300 = 500 points.
			for (int i = 0; i < productList.size(); i++) {
				int integral = productList.get(i).getUsePoints();
				int num = productList.get(i).getCount();
				maxIntegral += integral * num;
			}
			MyUtil.showLog("积分余额  " + integralBalance + " 订单可抵扣的积分值  "
					+ maxIntegral);
		}
	}

	@Override
	public void setListener() {
		tv_load_error.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		layout_contact.setOnClickListener(this);
		imgbtn_score_minus.setOnClickListener(this);
		imgbtn_score_plus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.order_tv_loading_error:
			// Tapping the error text retries the prepare request without the progress bar.
			requestPayPrepare(false);
			break;
		case R.id.order_submit_btn:
			onBtnSubmit();
			break;
		case R.id.order_submit_layout_address:
		case R.id.order_submit_layout_contact:
			Bundle b = new Bundle();
			b.putInt("deliverId", currentDeliverId);
			// Both rows start the picker with request code 412, which onActivityResult handles.
			skipForResult(ShopAddressListActivity.class, b, 412);
			break;
		// 抵扣积分，减按钮事件
		case R.id.order_submit_imgbtn_score_minus:
			doIntegralReduction(false);
			break;
		// 抵扣积分，加按钮事件
		case R.id.order_submit_imgbtn_score_plus:
			doIntegralReduction(true);
			break;
		}
	}

	/**
	 * Moves integralUsed up or down by 100 points, starting from the number shown in et_score,
	 * then refreshes the deduction text and the payable amount. 100 points count as 1 unit of
	 * money (integralUsed / 100f). The arithmetic uses totalPayPrice and voucherValue, which come
	 * from the 21403 response. Each direction re-enables the other button.
	 */
	private void doIntegralReduction(boolean isPlus) {
		if (isPlus) {
			// 设置减积分按钮可用
			if (!imgbtn_score_minus.isEnabled()) {
				imgbtn_score_minus.setEnabled(true);
			}

			// maxIntegral is 0 when no product allows points, so the step is refused.
			if (maxIntegral > 0) {

				// A balance below 100 cannot cover even one step, so the plus button is disabled.
				if (integralBalance < 100) {
					ToastUtil.showToast("您的积分余额不足100，暂无法使用");
					imgbtn_score_plus.setEnabled(false);
					return;

				} else {

					integralUsed = Integer.parseInt(et_score.getText()
							.toString());
					integralUsed += 100;
					// At least 100 points must always stay in the balance. With a balance of 450,
					// the user can reach 100, 200 and 300; stepping to 400 is refused and undone.
					if (integralUsed > integralBalance - 100) {
						integralUsed -= 100;
						ToastUtil.showToast("使用积分不能大于积分余额");
						imgbtn_score_plus.setEnabled(false);
					} else if (integralUsed > maxIntegral) {
						integralUsed -= 100;
						ToastUtil.showToast("该商品最多使用" + maxIntegral + "积分");
						imgbtn_score_plus.setEnabled(false);
					} else if (integralUsed <= integralBalance - 100 && integralUsed <= maxIntegral) {
						// Payable after the step. Example: totalPayPrice 58.5, voucher 10 and 300
						// points give 58.5 − 10 − 3 = 45.5.
						float value = totalPayPrice-voucherValue-integralUsed/100;
						// If the step would make the payable amount negative, it is rolled back to
						// the last accepted value and the plus button is disabled.
						if (value<0) {
							integralUsed -= 100;
							value = totalPayPrice-voucherValue-integralUsed/100;
							imgbtn_score_plus.setEnabled(false);
							ToastUtil.showToast("已达到最大抵扣额度");
						} else if(value==0){
							// A payable of exactly 0 is shown as 0.01. Example: total 13, voucher
							// 10 and 300 points show 0.01.
							value = 0.01f;
						}
						// Writing the value back matters because the next step reads its starting
						// point from et_score.
						et_score.setText(integralUsed + "");
						tv_integralreduction.setText(PublicUtil.formatString(
								getString(R.string.format_order_integralreduction),
								integralUsed / 100f));
						tv_totalpay.setText(PublicUtil
								.formatString(
										getString(R.string.format_payment_amount_will),
										value));
					} 
				}
			} else {
				ToastUtil.showToast("很遗憾，本件订单无法使用积分抵扣。");
			}

		} else {

			// 设置加积分按钮可用
			if (!imgbtn_score_plus.isEnabled()) {
				imgbtn_score_plus.setEnabled(true);
			}

			integralUsed = Integer.parseInt(et_score.getText().toString());
			// Below 100 there is nothing left to remove, so only the minus button is disabled.
			if (integralUsed >= 100) {
				integralUsed -= 100;
				et_score.setText(integralUsed + "");
				tv_integralreduction.setText(PublicUtil
						.formatString(
								getString(R.string.format_order_integralreduction),
								integralUsed / 100f));
				// Recomputes the payable amount from totalPayPrice, voucherValue and the lowered
				// point count.
				tv_totalpay
						.setText(PublicUtil.formatString(
								getString(R.string.format_payment_amount_will),
								totalPayPrice - voucherValue - integralUsed
										/ 100));
			} else {
				imgbtn_score_minus.setEnabled(false);
			}
		}
	}

	private void requestPayPrepare(boolean showBar) {
		// Sends the patient id and the product list. The reply is parsed as
		// PayPrepareAndGetOrderResponseBean and routed by tag 21403.
		PayPrepareRequestBean sendBean = new PayPrepareRequestBean(
				GlobeConfig.getPatientId(), productList);
		RequestAPIUtil.requestAPI(this, sendBean,
				PayPrepareAndGetOrderResponseBean.class, showBar,
				21403);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Callbacks are matched by a tag that ends with the request number.
		if (tag.endsWith(String.valueOf(21403))) {
			PayPrepareAndGetOrderResponseBean dataBean = (PayPrepareAndGetOrderResponseBean) t;
			OrderBean order = dataBean.getOrder();
			// The balance is stored before the order is checked, so it updates even when the order
			// is missing.
			integralBalance = dataBean.getTotalPoints();// 获取积分余额
			// A missing order counts as a failure. The server message is toasted and the error
			// text replaces the data layout; tapping it retries.
			if (order != null) {
				showDataUI(order);
				if (tv_load_error.getVisibility() != View.GONE) {
					tv_load_error.setVisibility(View.GONE);
				}
				if (layout_data.getVisibility() != View.VISIBLE) {
					layout_data.setVisibility(View.VISIBLE);
				}
			} else {
				ToastUtil.showToast(dataBean.getErrMsg());
				if (tv_load_error.getVisibility() != View.VISIBLE) {
					tv_load_error.setVisibility(View.VISIBLE);
				}
				if (layout_data.getVisibility() != View.GONE) {
					layout_data.setVisibility(View.GONE);
				}
			}
		} else if (tag.endsWith(String.valueOf(21407))) {
			// Tag 21407 is the order submission sent from onBtnSubmit.
			AddOrderReponseBean dataBean = (AddOrderReponseBean) t;
			int orderId = dataBean.getOrderId();
			
			//listview 变化发生
			int changeNum1 = MineUtil.getOrderChangedNum();
			changeNum1++;
			MineUtil.setOrderChangedNum(changeNum1);
			
			//mineview数变化
			int changeNum2 = MineUtil.getMineOrderChangedNum();
			changeNum2++;
			MineUtil.setMineOrderChangedNum(changeNum2);

			// 如果是从购物车进入，下单成功后需要finish()相关Activity！
			if (fromCart) {
				// 清空购物车数据库
				MyDBUtil.getInstance().emptyCart();
				// 购物车内容改变了
				ShopUtil.setCartChanged(true);
				try {
					// Finishes the activity stored in DataModule under this class's name, then
					// clears the whole map. Any exception here is uploaded through TestinAgent
					// rather than thrown.
					if (DataModule.getInstance().activityMap != null) {
						Activity activity = DataModule.getInstance().activityMap.get(OrderSubmitActivity.class.getName());
						// 关闭记录的Activity
						activity.finish();
						// 清空记录的MAP
						DataModule.getInstance().activityMap.clear();		
					}
				} catch (Exception e) {
					TestinAgent.uploadException(this, e.getMessage(), e.getCause());
				}
			}
			// Passes the new orderId to OrderDetailActivity.
			Bundle b = new Bundle();
			b.putInt("orderId", orderId);
			skip(OrderDetailActivity.class, b, true);
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		// A prepare failure shows the tappable error text; a submit failure does nothing beyond
		// the base class.
		if (tag.endsWith(String.valueOf(21403))) {
			if (tv_load_error.getVisibility() != View.VISIBLE) {
				tv_load_error.setVisibility(View.VISIBLE);
			}
			if (layout_data.getVisibility() != View.GONE) {
				layout_data.setVisibility(View.GONE);
			}
		} else if (tag.endsWith(String.valueOf(21407))) {

		}
	}

	/**
	 * 显示订单数据
	 * 
	 * @param orderBean
	 */
	private void showDataUI(OrderBean orderBean) {
		// A new adapter is built on each successful load, so a retry replaces the list.
		PayAdapter adpater = new PayAdapter(this);
		listView.setAdapter(adpater);
		adpater.setData(orderBean.getProducts());
		DeliverBean deliver = orderBean.getDeliver();
		// Without a deliver, fee keeps its current value and the address rows keep their hints.
		if (deliver != null) {
			fee = deliver.getFee();
			showAddress(deliver);
			currentDeliverId = deliver.getId();

		}
		tv_fee.setText(PublicUtil.formatString(getString(R.string.format_price),
				fee));

		voucherValue = orderBean.getTotalVoucherPrice();
		// A null voucher becomes 0 so the later arithmetic in the stepper and onBtnSubmit works.
		if (voucherValue == null) {
			voucherValue = 0;
		}
		if (voucherValue == 0) {
			tv_totalVoucher.setText(getString(R.string.mine_coupon_nodata));
		} else {
			tv_totalVoucher.setText(String.format(Locale.getDefault(),
					getString(R.string.format_coupon),  voucherValue));
		}
		// totalPayPrice is taken as the server's total including freight. The goods amount shown
		// leaves the fee out, as onBtnSubmit does to get the goods total.
		totalPayPrice = orderBean.getTotalPayPrice();
		tv_order_amount.setText(PublicUtil.formatString(
				getString(R.string.format_price), totalPayPrice - fee));

		// Payable before points. Example: total 68.0, fee 8.0, voucher 10 show goods 60.00 and
		// payable 58.00.
		tv_totalpay.setText(PublicUtil.formatString(
				getString(R.string.format_payment_amount_will), totalPayPrice - voucherValue));
	}

	private void showAddress(DeliverBean db) {
		// Also stores db as deliverBean, which onBtnSubmit requires before sending.
		tv_address.setText(StringUtil.StrTrim(db.getAddress()) + StringUtil.StrTrim(db.getStreet()));
		tv_contact.setText(db.getName() + " " + db.getMobile());
		deliverBean = db;
	}

	/**
	 * 提交数据，返回orderId
	 */
	private void onBtnSubmit() {
		// Both the stored address and its id are required. Deleting the chosen address in the
		// picker nulls deliverBean and stops here.
		if (deliverBean == null || currentDeliverId == 0) {
			ToastUtil.showToast(getString(R.string.shop_deliver_add_notnull));
			return;
		}

		if (productList == null) {
			ToastUtil.showToast(getString(R.string.shop_order_notexist));
			finish();
			return;
		}

		OrderBean orderBean = new OrderBean();
		orderBean.setDeliver(deliverBean);
		orderBean.setVoucherId(0);
		orderBean.setPayMethod(2);

		int total_count = 0;
		// total_count is the sum of item counts, e.g. counts 1 and 2 give 3.
		for (int i = 0; i < productList.size(); i++) {
			ProductBean pb = productList.get(i);
			total_count += pb.getCount();
		}
		orderBean.setProducts(productList);
		// Goods total excludes freight, and totalDiscount is total minus vouchers. Example: 68.0,
		// fee 8.0, voucher 10 give 60.0 and 58.0. The points used are sent as a separate field.
		orderBean.setTotalPrice(totalPayPrice - fee);
		orderBean.setTotalPayPrice(totalPayPrice);
		orderBean.setTotalCount(total_count);
		orderBean.setTotalDiscount(totalPayPrice - voucherValue);
		// 抵扣积分
		orderBean.setUseTotalpoints(integralUsed);

		// The same number 21407 goes in the request bean and as the callback tag.
		AddAndUpdateOrderRequestBean sendBean = new AddAndUpdateOrderRequestBean(
				21407, GlobeConfig.getPatientId(),
				orderBean);
		RequestAPIUtil.requestAPI(this, sendBean, AddOrderReponseBean.class,
				true, 21407);
	}

	/**
	 * 处理更改地址返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current address unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 412:
			Bundle b = data.getExtras();
			if (b != null) {
				// The returned address and the deletion flag are applied separately. A returned
				// address replaces the id and the text; deletion clears only deliverBean, so
				// submit stays blocked until a new address is chosen.
				boolean addressDeleted = b.getBoolean("del", false);
				DeliverBean db = (DeliverBean) b.getSerializable("data");
				// 修改地址
				if (db != null) {
					currentDeliverId = db.getId();
					showAddress(db);
				}
				// 删除地址
				if (addressDeleted)
					deliverBean = null;
			}
			break;
		}
	}

	/**
	 * Renders each ProductBean as an image, a name, a discount price and a count. Rows are
	 * recycled through a ValueHolder kept in the view tag.
	 */
	public class PayAdapter extends BaseAdapter<ProductBean> {

		public PayAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ValueHolder valueHolder;

			if (convertView == null) {
				// 设置自定义的布局文件
				convertView = inflater.inflate(R.layout.layout_pay_item, parent,
						false);
				valueHolder = new ValueHolder();
				valueHolder.imgView = (ImageView) convertView
						.findViewById(R.id.imgView);
				valueHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				valueHolder.tv_price = (TextView) convertView
						.findViewById(R.id.tv_price);
				valueHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);

				convertView.setTag(valueHolder);
			} else {
				valueHolder = (ValueHolder) convertView.getTag();
			}
			// Cleared first so a reused row does not keep the earlier product's picture.
			valueHolder.imgView.setImageDrawable(null);
			ProductBean pb = dataList.get(position);
			ImageLoaderUtil.display(pb.getImage(), valueHolder.imgView,
					R.drawable.ic_launcher);

			valueHolder.tv_name.setText(String.valueOf(pb.getName()));
			// The price is shown with two decimals, e.g. 12.5 shows as ￥12.50; the count 3 shows
			// as x3.
			valueHolder.tv_price.setText(String.format("￥%.2f", pb.getDiscount()));
			valueHolder.tv_num.setText(String.format("x%d", pb.getCount()));

			return convertView;
		}

		/**
		 * Caches a row's four child views so recycled rows skip findViewById.
		 */
		private class ValueHolder {
			private ImageView imgView;
			private TextView tv_name;
			private TextView tv_price;
			private TextView tv_num;
		}

	}
}
