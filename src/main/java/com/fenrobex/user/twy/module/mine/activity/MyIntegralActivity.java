/*
 * Shows the user's point balance and a list of point tasks. Both are loaded through
 * RequestAPIUtil, and the replies come back into onSuccessCallBack, which tells them apart by the
 * numeric tag each request carries (10301 for the balance, 21803 for the task list). The balance
 * comes from the launching intent when it is present and otherwise from a request. The task list
 * is requested at creation and again on pull-down. Tapping the balance opens
 * MyIntegralDetailActivity with the current value, tapping an unfinished task starts the activity
 * named by its url, and a RESULT_OK return reloads both and flags the change through MineUtil.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.mine.adapter.IntegralTaskListAdaper;
import com.fenrobex.user.twy.module.mine.bean.TaskBean;
import com.fenrobex.user.twy.module.mine.request.TaskListRequestBean;
import com.fenrobex.user.twy.module.mine.response.IntegralBalanceResponseBean;
import com.fenrobex.user.twy.module.mine.response.TaskListResponseBean;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的积分
 */
public class MyIntegralActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {

	private RelativeLayout layout_balance;
	private TextView tv_balance;
	private ListView listView;
	private PullToRefreshView refresh_layout;
	private IntegralTaskListAdaper adapter;
	/**
	 * Handed to the adapter once in initData; after that it is only cleared and refilled in place,
	 * never replaced, before notifyDataSetChanged is called.
	 */
	private List<TaskBean> dataList = new ArrayList<TaskBean>();
	/**
	 * Holds the shown balance; a value of -1 after initData means none was passed, which triggers
	 * a server request.
	 */
	private int integralBalance = 0;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myintegral);
		initTitle();
		initView();
		initData();
		setListener();
		// Only this first task-list load passes true, so only it shows the request dialog; later
		// reloads pass false.
		requestIntegralTaskList(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ThirdPartyUtil.addEvent(this, "100523", "2-\u6211\u7684\u79ef\u5206");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	public void initTitle() {
		setTitle(getString(R.string.mine_integral));
		setTitleLeft();
	}

	public void initView() {
		layout_balance = (RelativeLayout) findViewById(R.id.integral_layout_balance);
		tv_balance = (TextView) findViewById(R.id.integral_tv_balance);
		View view = findViewById(R.id.refreshViewContainer);
		refresh_layout = (PullToRefreshView) view.findViewById(R.id.refresh_layout);
		listView = (ListView) view.findViewById(R.id.listView);
	}

	public void initData() {
		// The caller's bundle stores the balance under the key "data"; a bundle without that key
		// gives -1, which falls to the else branch and fetches the balance instead.
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			integralBalance = bundle.getInt("data", -1);
		}
		if (integralBalance >= 0) {
			showIntegral();
		} else {
			requestGetIntegralBalance();
		}

		adapter = new IntegralTaskListAdaper(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
	}

	public void setListener() {
		layout_balance.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		// Footer loading is off because the task list comes in one request with no page number;
		// auto refresh starts off and is switched on by the first pull-down in onHeaderRefresh.
		refresh_layout.setmFooterAble(false);
		refresh_layout.setCanAutoRefresh(false);
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.integral_layout_balance:
				Bundle bundle = new Bundle();
				// Passes the current balance so the detail screen can show it without a request of
				// its own, unless the value is negative.
				bundle.putInt("data", integralBalance);
				skip(MyIntegralDetailActivity.class, bundle, false);
				break;
			default:
				break;
		}
	}

	private void requestIntegralTaskList(boolean isShowDialog) {
		TaskListRequestBean requestBean = new TaskListRequestBean();
		RequestAPIUtil.requestAPI(this, this, requestBean, TaskListResponseBean.class, isShowDialog, 21803);
	}

	private void requestGetIntegralBalance() {
		CommonRequestBean intedralBean = new CommonRequestBean(10301, GlobeConfig.getPatientId(), 0);
		RequestAPIUtil.requestAPI(this, intedralBean, IntegralBalanceResponseBean.class, false, 10301);
	}

	@SuppressWarnings("unchecked")
	public <T> void onSuccessCallBack(T r, String tag) {
		super.onSuccessCallBack(r, tag);
		// Tags are matched by suffix against the numbers given to requestAPI, so each branch
		// handles only its own request.
		if (tag.endsWith(String.valueOf(10301))) {
			IntegralBalanceResponseBean integralBalanceResponseBean = (IntegralBalanceResponseBean) r;
			integralBalance = StringUtil.StrTrimInt(integralBalanceResponseBean.getPoint());
			showIntegral();
		} else if (tag.endsWith(String.valueOf(21803))) {
			// The header is closed before the list is checked, so it also stops when the server
			// returns no tasks.
			refresh_layout.onHeaderRefreshComplete();
			TaskListResponseBean responseBean = (TaskListResponseBean) r;
			List<TaskBean> recordList = responseBean.getRecordList();
			// A null or empty reply leaves the previous rows on screen instead of clearing them.
			if (recordList != null && recordList.size() > 0) {
				if (dataList.size() > 0) {
					dataList.clear();
				}
				dataList.addAll(recordList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		// Only the task-list request drives the refresh header, so only its failure needs to close
		// it.
		if (tag.endsWith(String.valueOf(21803))) {
			refresh_layout.onHeaderRefreshComplete();
		}
	}

	private void showIntegral() {
		// Values below 1000 are shown as plain digits, e.g. 42 as "42"; larger values go through
		// StringUtil.formatnum with the "#,000" pattern.
		if (integralBalance < 1000) {
			tv_balance.setText(new StringBuilder().append(integralBalance).toString());
		} else {
			tv_balance.setText(StringUtil.formatnum(integralBalance, "#,000"));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> view, View v, int position, long id) {
		// Header views shift list positions, so subtracting their count gives the index into
		// dataList; e.g. with one header, position 3 is dataList.get(2).
		int dataIdx = position - listView.getHeaderViewsCount();
		if (dataIdx < dataList.size()) {
			TaskBean taskBean = dataList.get(dataIdx);
			// Only tasks whose complete value is 0 react; their url is used as a class name in
			// this app's package to build the ComponentName.
			if (taskBean.getComplete() == 0) {
				final String url = taskBean.getUrl();
				if (!TextUtils.isEmpty(url)) {
					try {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putBoolean("falg", true);
						intent.putExtra("data", bundle);
						intent.setComponent(new ComponentName(this, url));
						startActivityForResult(intent, 200);
					} catch (Exception e) {
						ToastUtil.showToast(getString(R.string.basic_data_error));
						TestinAgent.uploadException(this, e.getMessage(), e.getCause());
					}
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from any request code reloads the balance and the tasks without a dialog and
		// marks the points as changed in MineUtil.
		if (resultCode == Activity.RESULT_OK) {
			requestGetIntegralBalance();
			requestIntegralTaskList(false);
			MineUtil.setIntegralChanged(true);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The first pull-down turns on auto refresh, which setListener left off.
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		requestIntegralTaskList(false);
		requestGetIntegralBalance();
	}

}
