/*
 * Shows one glucose reading from the intent's "data" bundle on the shared notice layout. When the
 * user confirms, it passes the reading to SynBSDataActivity.upload. onCreate checks the reading
 * before inflating anything, and every later step reads the record field it sets. Both buttons
 * close the screen.
 */
package com.fenrobex.user.twy.module.device.activity.luoshi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.ArrayList;

/**
 * The one new reading read from the USB meter (Bundle "data": data, size), uploaded on confirm.
 */
public class SynBSRecordActivity extends BaseActivity {

	private SugarValueBean record;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing bundle and a missing "data" entry both leave record null, and the check below
		// handles them the same way.
		Bundle data = getIntent().getBundleExtra("data");
		record = data == null ? null : (SugarValueBean) data.getSerializable("data");
		if (record == null) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
			// The return skips the layout and init calls, since initData would dereference the
			// null record.
			return;
		}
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
		Button btn_upload = (Button) findViewById(R.id.center_btn_confirm);
		btn_upload.setText(getString(R.string.otg_upload));
		ResLoader.setBackgroundDrawable(btn_upload, this, R.drawable.btn_blue_small_noprmal, R.drawable.btn_blue_small_pressed, 0);
		// Cancel is made visible so the user can decline; in onClick it only closes the screen.
		findViewById(R.id.center_btn_cancel).setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		// The title prefix comes from the sugar_type array, indexed by the record type. A type
		// outside the array, such as -1 or types.length, leaves only the time.
		String[] types = ResLoader.StringArray(this, R.array.sugar_type);
		int type = record.getType();
		((TextView) findViewById(R.id.tv_title)).setText(
				(type >= 0 && type < types.length ? types[type] + " " : "") + record.getTime());
		((TextView) findViewById(R.id.tv_value)).setText(
				String.format(getString(R.string.format_sugar), record.getValue(), getString(R.string.mmol_l)));
		((TextView) findViewById(R.id.tv_notice)).setText(getString(R.string.otg_syn_record_tips));
	}

	@Override
	public void setListener() {
		findViewById(R.id.center_btn_confirm).setOnClickListener(this);
		findViewById(R.id.center_btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.center_btn_confirm) {
			// upload takes a list, so the single reading is wrapped in a one-element list.
			ArrayList<SugarValueBean> list = new ArrayList<SugarValueBean>();
			list.add(record);
			SynBSDataActivity.upload(this, list);
		}
		// finish runs for both buttons; on confirm it runs after upload has been called.
		finish();
	}
}
