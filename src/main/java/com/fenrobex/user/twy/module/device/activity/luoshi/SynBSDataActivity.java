/*
 * Shows a batch of meter readings passed as a serializable list, grouped by day, and lets the user
 * upload either the first entry or the whole batch before closing. onCreate stops with a toast
 * when the list is missing or empty, which lets the count text and subList(0, 1) rely on at least
 * one reading. The upload runs in BatchUploadService, which the static upload method starts, so
 * the screen can finish right away.
 */
package com.fenrobex.user.twy.module.device.activity.luoshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.device.services.BatchUploadService;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.sugar.adapter.SugarRecordAdapter;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;

import java.util.ArrayList;

/**
 * Several new readings read from the USB meter (extra "data", newest first): shown by day, then
 * all of them or only the newest uploaded.
 */
public class SynBSDataActivity extends BaseActivity {

	private ArrayList<SugarValueBean> recordList;
	private Button btn_last1, btn_all;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		recordList = (ArrayList<SugarValueBean>) getIntent().getSerializableExtra("data");
		if (recordList == null || recordList.isEmpty()) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
			return;
		}
		setContentView(R.layout.act_synbs_data);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.otg_glu_name));
		setTitleLeft();
	}

	@Override
	public void initView() {
		btn_last1 = (Button) findViewById(R.id.synbs_btn_last1);
		btn_all = (Button) findViewById(R.id.synbs_btn_all);
		ResLoader.setBackgroundDrawable(btn_last1, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
		ResLoader.setBackgroundDrawable(btn_all, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
	}

	@Override
	public void initData() {
		((TextView) findViewById(R.id.synbs_tv_tips)).setText(String.format(getString(R.string.otg_syn_tips), recordList.size()));
		SugarRecordAdapter adapter = new SugarRecordAdapter(this);
		// formatData gets a fresh copy of the list, so any change it makes to that list stays out
		// of recordList, which the buttons upload.
		adapter.setData(PublicUtil.formatData(new ArrayList<SugarValueBean>(recordList), SugarValueBean.class));
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	@Override
	public void setListener() {
		btn_last1.setOnClickListener(this);
		btn_all.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.synbs_btn_last1:
			// subList is a view over recordList, so it is copied into an ArrayList, which can go
			// into the extra as a Serializable; with the newest reading first, index 0 is the
			// latest.
			upload(this, new ArrayList<SugarValueBean>(recordList.subList(0, 1)));
			finish();
			break;
		case R.id.synbs_btn_all:
			upload(this, recordList);
			finish();
			break;
		default:
			break;
		}
	}

	/** Uploads readings of the USB meter (BatchUploadService type 0, which reports the outcome). */
	static void upload(Context context, ArrayList<SugarValueBean> list) {
		Intent service = new Intent(context, BatchUploadService.class);
		// The service reads recordList and type from the intent; this method only starts it and
		// shows the start toast.
		service.putExtra("recordList", list);
		service.putExtra("type", 0);
		context.startService(service);
		ToastUtil.showToast(context.getString(R.string.otg_syndata_started));
	}
}
