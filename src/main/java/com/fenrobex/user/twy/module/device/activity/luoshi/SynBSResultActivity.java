/*
 * Shows the result of reading or uploading meter data, with the title and message taken from the
 * "data" bundle. The screen becomes a retry prompt only when both a tryAgain label and a non-empty
 * reading list arrive. In that case confirm resends the list through SynBSDataActivity.upload.
 * Otherwise a single confirm button only closes the screen.
 */
package com.fenrobex.user.twy.module.device.activity.luoshi;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.ArrayList;

/**
 * Outcome of reading or uploading the USB meter's data (Bundle "data": title, errMsg, and after a
 * failed upload tryAgain, the retry button's label, with data, the readings to send again).
 */
public class SynBSResultActivity extends BaseActivity {

	/**
	 * Readings to resend. It is null whenever the screen is not in retry mode, and onClick uses
	 * that null as its test.
	 */
	private ArrayList<SugarValueBean> recordList;
	private Button btn_confirm, btn_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
	}

	@Override
	public void initView() {
		btn_confirm = (Button) findViewById(R.id.center_btn_confirm);
		btn_cancel = (Button) findViewById(R.id.center_btn_cancel);
		ResLoader.setBackgroundDrawable(btn_confirm, this, R.drawable.btn_blue_small_noprmal, R.drawable.btn_blue_small_pressed, 0);
		// The value line of the shared layout is hidden because this screen shows only text.
		findViewById(R.id.tv_value).setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (data == null) {
			// With no bundle an empty one is used, so the lookups below return null: blank texts
			// and no retry.
			data = new Bundle();
		}
		((TextView) findViewById(R.id.tv_title)).setText(data.getString("title"));
		((TextView) findViewById(R.id.tv_notice)).setText(data.getString("errMsg"));
		String tryAgain = data.getString("tryAgain");
		recordList = (ArrayList<SugarValueBean>) data.getSerializable("data");
		// Any missing piece clears recordList. A list without a label, or a label without
		// readings, therefore never leads to an upload.
		if (TextUtils.isEmpty(tryAgain) || recordList == null || recordList.isEmpty()) {
			recordList = null;
			btn_confirm.setText(getString(R.string.basic_confirm));
		} else {
			btn_confirm.setText(tryAgain);
			btn_cancel.setText(getString(R.string.basic_cancel));
			btn_cancel.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setListener() {
		btn_confirm.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.center_btn_confirm && recordList != null) {
			SynBSDataActivity.upload(this, recordList);
		}
		// finish runs on every click, so cancel and a plain confirm only close the screen.
		finish();
	}
}
