/*
 * Shows the service tab with three rows. Two rows open web pages in WebViewActivity2, and the
 * third opens the shop screen. onViewCreated sets the title, finds the rows, fills each row's
 * label and icon, then attaches listeners. Each click logs an analytics event through
 * ThirdPartyUtil before navigating.
 */
package com.fenrobex.user.twy.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.shop.activity.ShopActivity;

public class ServiceFragment extends BaseFragment {

	private LinearLayout layout_insurance, layout_diabetes, layout_shop;

	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; initView finds the three rows through this root.
		contentView = inflater.inflate(R.layout.fragment_service, null);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Order matters: initData reads the rows that initView looks up.
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void initTitle() {
		setTitle(mActivity.getString(R.string.service_title));
	}

	@Override
	public void initView() {
		layout_insurance = (LinearLayout) contentView.findViewById(R.id.service_insurance_rights);
		layout_diabetes = (LinearLayout) contentView.findViewById(R.id.service_diabetes);
		layout_shop = (LinearLayout) contentView.findViewById(R.id.service_shop);
	}

	@Override
	public void initData() {
		// Each row includes a shared layout with a child tv_arrow_left, so the lookup is scoped to
		// the row to reach its own label.
		TextView tv_insurance_left = (TextView) layout_insurance.findViewById(R.id.tv_arrow_left);
		tv_insurance_left.setText(getString(R.string.service_insurance_right));
		tv_insurance_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.service_insurance),
				null, null, null);
		
		TextView tv_diabetes_left = (TextView) layout_diabetes.findViewById(R.id.tv_arrow_left);
		tv_diabetes_left.setText(getString(R.string.service_diabetes));
		tv_diabetes_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.service_diabetes),
				null, null, null);
		
		TextView tv_shop_left = (TextView) layout_shop.findViewById(R.id.tv_arrow_left);
		tv_shop_left.setText(getString(R.string.service_shop));
		tv_shop_left.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.service_shop),
				null, null, null);
	}

	@Override
	public void setListener() {
		layout_insurance.setOnClickListener(this);
		layout_diabetes.setOnClickListener(this);
		layout_shop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.service_insurance_rights:
			// The event is logged before the page opens, so it is recorded even if the web screen
			// fails to load.
			ThirdPartyUtil.addEvent(mActivity, "100421", "2-我的保险&奖励");
			
			Bundle bundle = new Bundle();
			bundle.putString("content", "http://h5.example/hmc_diabetes_server/mainDataEntrance");
			
			// This page is requested with the post flag set and a null title, and no extra
			// parameters.
			bundle.putBoolean("post", true);
			bundle.putString("title", null);
			WebViewActivity2.start(mActivity, bundle);
			break;
		case R.id.service_diabetes:
			ThirdPartyUtil.addEvent(mActivity, "100422", "2-糖尿病保险产品介绍");
			
			Bundle bundle2 = new Bundle();
			bundle2.putString("content", "http://h5.example/diabetes_web/Diabetes.html");
			bundle2.putString("title", null);
			Bundle data = new Bundle();
			// The patient id is sent as a string inside a nested "params" bundle attached to the
			// page request.
			data.putString("userId", String.valueOf(GlobeConfig.getPatientId()));
			bundle2.putBundle("params", data);
			WebViewActivity2.start(mActivity, bundle2);
			break;
		case R.id.service_shop:
			ThirdPartyUtil.addEvent(mActivity, "100420", "2-商城");
			// The shop screen opens through BaseFragment's skip.
			skip(ShopActivity.class, false);
			break;
		default:
			break;
		}
	}

}
