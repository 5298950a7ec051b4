/*
 * Fills the about screen with the formatted version name and the service text. It wires one button
 * that opens a web page when a URL is stored. onCreate runs title, view lookup, data and listener
 * setup in that order.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;

/**
 * 关于我们: the version and what the app offers; "know more" opens the app's introduction page
 * (the recommend URL saved at client init) in WebViewActivity2.
 */
public class AboutUsActivity extends BaseActivity {

	private TextView tv_version;
	private TextView tv_service;
	private Button btn_knowmore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_aboutus);
		// Views must be found before initData writes to them and setListener attaches to them.
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.mine_setting_aboutus));
		setTitleLeft();
	}

	@Override
	public void initView() {
		tv_version = (TextView) findViewById(R.id.aboutus_tv_version);
		tv_service = (TextView) findViewById(R.id.aboutus_tv_service);
		btn_knowmore = (Button) findViewById(R.id.aboutus_btn_knowmore);
		// Gives the button separate normal and pressed backgrounds.
		ResLoader.setBackgroundDrawable(btn_knowmore, this, R.drawable.btn_blue_normal,
				R.drawable.btn_blue_pressed, 0);
	}

	@Override
	public void initData() {
		tv_version.setText(String.format(getString(R.string.format_version),
				AppUtil.getVersionName(this)));
		tv_service.setText(getString(R.string.mine_aboutus_service));
	}

	@Override
	public void setListener() {
		// The activity itself handles the click. onClick tells buttons apart by id.
		btn_knowmore.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.aboutus_btn_knowmore) {
			String url = DataModule.getInstance().getRecommendUrl();
			// A missing or empty URL shows a data-error toast and the screen stays open.
			if (TextUtils.isEmpty(url)) {
				ToastUtil.showToast(getString(R.string.basic_data_error));
				return;
			}
			Bundle data = new Bundle();
			// WebViewActivity2 gets the URL under "content" and the page title under "title".
			data.putString("content", url);
			data.putString("title", getString(R.string.mine_setting_aboutus));
			skip(WebViewActivity2.class, data, false);
		}
	}
}
