/*
 * Shows a single shop order. onCreate runs the BaseActivity steps in a fixed order: title, view
 * lookup, then initData. initData reads orderId from the "data" bundle and requests order 21406
 * for the current patient, and a missing or non-positive id closes the screen before any request
 * is made. The reply arrives in onSuccessCallBack, which passes a non-null OrderBean to showOrder.
 * showOrder fills the labelled left/right rows through setRow and price, and inflates one row per
 * product; a failed call or a null order closes the activity instead.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.fenrobex.user.twy.module.shop.bean.ExpressBean;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.OrderDetailRequestBean;
import com.fenrobex.user.twy.module.shop.response.PayPrepareAndGetOrderResponseBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;

import java.util.Locale;

/**
 * One order (bundle "orderId"), loaded with 21406: number, time and pay status, the delivery
 * address, the products, the express and the amounts.
 */
public class OrderDetailActivity extends BaseActivity {

	private int orderId;
	private View layout_content;
	private LinearLayout layout_products;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		initTitle();
		// initView runs before initData so that layout_content and layout_products are already set
		// before any reply can reach showOrder.
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.shop_order_detail));
		setTitleLeft();
	}

	@Override
	public void initView() {
		layout_content = findViewById(R.id.order_detail_layout_content);
		layout_products = (LinearLayout) findViewById(R.id.order_detail_layout_products);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		// A missing bundle gives 0, and so does a bundle without "orderId" (getInt's default), so
		// both cases fall into the not-exist branch below.
		orderId = data == null ? 0 : data.getInt("orderId");
		if (orderId <= 0) {
			ToastUtil.showToast(getString(R.string.shop_order_notexist));
			// The return after finish makes sure no request is sent for an invalid id.
			finish();
			return;
		}
		OrderDetailRequestBean sendBean = new OrderDetailRequestBean(GlobeConfig.getPatientId(), orderId);
		// The reply comes back through onSuccessCallBack or onFailureCallBack, and both of them
		// recognise it by a tag that ends in 21406.
		RequestAPIUtil.requestAPI(this, sendBean, PayPrepareAndGetOrderResponseBean.class, true, 21406);
	}

	@Override
	public void setListener() {
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Only replies whose tag ends in 21406 are handled here; any other tag is left to the
		// super call alone.
		if (tag.endsWith(String.valueOf(21406))) {
			OrderBean order = ((PayPrepareAndGetOrderResponseBean) t).getOrder();
			if (order == null) {
				ToastUtil.showToast(getString(R.string.shop_order_notexist));
				finish();
				return;
			}
			showOrder(order);
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		// A failed 21406 closes the screen; any display of failureMsg is left to the super call.
		if (tag.endsWith(String.valueOf(21406))) {
			finish();
		}
	}

	private void showOrder(OrderBean order) {
		// The content is made visible here, and only once a non-null order has arrived.
		layout_content.setVisibility(View.VISIBLE);
		setRow(R.id.order_detail_row_no, R.string.shop_order_no, order.getOrderNO());
		setRow(R.id.order_detail_row_time, R.string.shop_order_time, order.getTime());
		// A null pay status is mapped to -1 before the lookup, so getPayStatusName always receives
		// an int.
		setRow(R.id.order_detail_row_state, R.string.shop_order_state,
				ShopUtil.getPayStatusName(order.getPayStatus() == null ? -1 : order.getPayStatus()));

		DeliverBean deliver = order.getDeliver();
		// fee stays 0 when the order has no deliver, so the freight row still shows a zero price.
		float fee = 0;
		if (deliver != null) {
			fee = deliver.getFee() == null ? 0 : deliver.getFee();
			// Name and mobile are joined by a single space; string concatenation prints a null
			// part as "null".
			setRow(R.id.order_detail_row_contact, R.string.shop_contact, deliver.getName() + " " + deliver.getMobile());
			// The region text is followed directly by the street, and each part goes through
			// StringUtil.StrTrim first.
			setRow(R.id.order_detail_row_address, R.string.shop_good_address,
					StringUtil.StrTrim(deliver.getAddress()) + StringUtil.StrTrim(deliver.getStreet()));
		}

		// Old product rows are cleared first, so calling showOrder a second time does not append
		// duplicates.
		layout_products.removeAllViews();
		if (order.getProducts() != null) {
			for (ProductBean pb : order.getProducts()) {
				// Passing false for attachToRoot keeps the parent's layout params without adding
				// the row yet; addView adds it below.
				View row = getLayoutInflater().inflate(R.layout.layout_pay_item, layout_products, false);
				ImageLoaderUtil.display(pb.getImage(), (ImageView) row.findViewById(R.id.imgView), R.drawable.ic_launcher);
				((TextView) row.findViewById(R.id.tv_name)).setText(pb.getName());
				((TextView) row.findViewById(R.id.tv_price)).setText(price(pb.getDiscount()));
				((TextView) row.findViewById(R.id.tv_num)).setText("x" + StringUtil.StrTrimInt(pb.getCount()));
				layout_products.addView(row);
			}
		}

		ExpressBean express = order.getExpress();
		// The express block is hidden when the order has no express, and its two rows are filled
		// only when it has one.
		findViewById(R.id.order_detail_layout_express).setVisibility(express == null ? View.GONE : View.VISIBLE);
		if (express != null) {
			setRow(R.id.order_detail_row_express, R.string.shop_express_name, express.getName());
			setRow(R.id.order_detail_row_expressno, R.string.shop_express_num, express.getExpressNO());
		}

		setRow(R.id.order_detail_row_goods, R.string.shop_good_price, price(order.getTotalPrice()));
		setRow(R.id.order_detail_row_fee, R.string.shop_express_price, price(fee));
		// A null or zero voucher shows the no-coupon text; otherwise format_coupon receives the
		// int amount, for example 10.
		int voucher = order.getTotalVoucherPrice() == null ? 0 : order.getTotalVoucherPrice();
		setRow(R.id.order_detail_row_coupon, R.string.shop_coupon, voucher == 0 ? getString(R.string.mine_coupon_nodata)
				: String.format(Locale.getDefault(), getString(R.string.format_coupon), voucher));
		int points = order.getUseTotalpoints() == null ? 0 : order.getUseTotalpoints();
		// Points are divided by 100 for the reduction text, so 250 points show as 2.5.
		setRow(R.id.order_detail_row_points, R.string.shop_integral_use,
				PublicUtil.formatString(getString(R.string.format_order_integralreduction), points / 100f));
		setRow(R.id.order_detail_row_pay, R.string.shop_order_price, price(order.getTotalPayPrice()));
	}

	/**
	 * Formats a price with format_price and treats null as 0, so every price row shows a number.
	 */
	private String price(Float value) {
		return PublicUtil.formatString(getString(R.string.format_price), value == null ? 0f : value);
	}

	/** Fills one left/right row: its label and its value. */
	private void setRow(int rowId, int labelRes, String value) {
		// rowId must be a view in activity_order_detail that contains both tv_leftright views, and
		// labelRes must be a string resource id.
		View row = findViewById(rowId);
		((TextView) row.findViewById(R.id.tv_leftright_left)).setText(labelRes);
		((TextView) row.findViewById(R.id.tv_leftright_right)).setText(value);
	}
}
