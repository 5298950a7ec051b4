/*
 * Self-assessment list screen. On create it requests the patient's assessment list once and
 * appends any returned entries to a list shared with the adapter. Tapping the first entry opens
 * the report screen for a result, and the time and value it returns update that first entry in
 * place. Any other entry opens a web page built from its link, id, name and colour.
 */
package com.fenrobex.user.twy.module.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.module.health.adapter.HealthEvaluationListAdapter;
import com.fenrobex.user.twy.module.health.bean.AssessmentBean;
import com.fenrobex.user.twy.module.health.response.HealthEvaluationListResponseBean;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：自测评估
 */
public class HealthEvaluationActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Shared with the adapter, so items are changed in place and followed by notifyDataSetChanged
	 * rather than replaced.
	 */
	private List<AssessmentBean> dataList = new ArrayList<AssessmentBean>();
	private HealthEvaluationListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_healthevaluation);

		initTitle();
		initView();
		initData();
		setListener();
		requestHealthEvaluationList();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.health_evaluation_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listView);
	}

	@Override
	public void initData() {
		adapter = new HealthEvaluationListAdapter(this);
		adapter.setData(dataList);
		listView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(this);
	}

	private void requestHealthEvaluationList() {
		CommonRequestBean requestBean = new CommonRequestBean(
				21602, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, this, requestBean,
				HealthEvaluationListResponseBean.class, true,
				21602);
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Only one request is made here, so the tag is not checked and the body is cast straight
		// to the list response.
		HealthEvaluationListResponseBean responseBean = (HealthEvaluationListResponseBean) t;
		List<AssessmentBean> recordList = responseBean.getRecordList();
		if (recordList != null && !recordList.isEmpty()) {
			// Entries are appended, not replaced, so a second successful response would add them
			// again.
			dataList.addAll(recordList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts the header count so the position indexes dataList; taps past the end of the
		// list are ignored.
		int dataIdx = position - listView.getHeaderViewsCount();
		if (dataIdx < dataList.size()) {
			// Index 0 is always treated as the report entry, whatever its contents.
			if (dataIdx == 0) {
				skipForResult(HealthReportActivity.class, 413);
			} else {
				Bundle data = new Bundle();
				data.putString("content", dataList.get(dataIdx).getHyperlink());
				data.putString("id", String.valueOf(dataList.get(dataIdx)
						.getTableId()));
				data.putString("title", dataList.get(dataIdx).getName());
				data.putString("color", dataList.get(dataIdx).getColor());
				data.putString("right", getString(R.string.basic_close));
				skip(WebViewActivity2.class, data, false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		MyUtil.showLog("HealthEvaluationActivity onActivityResult "
				+ requestCode + " " + responseCode + " intent " + intent);
		if (responseCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 413:
				// Expects the report screen to return a "data" bundle extra holding "time" and
				// "value".
				Bundle data = intent.getBundleExtra("data");
				MyUtil.showLog("HealthEvaluationActivity onActivityResult "
						+ data);
				String time = data.getString("time", "");
				if (dataList == null || dataList.size() == 0) {
					return;
				}
				AssessmentBean assessmentBean = dataList.get(0);
				// Updates the first entry only when the returned time differs from its last time;
				// it is then marked completed and stores the new value, or 0 if none was sent.
				if (!time.equalsIgnoreCase(assessmentBean.getLastTime())) {
					assessmentBean.setCompleted(1);
					assessmentBean.setLastTime(time);
					assessmentBean.setValue(data.getFloat("value", 0));
					dataList.set(0, assessmentBean);
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}
}
