/*
 * Shows the point balance and a paged history of point records in a pull-to-refresh list. The
 * balance comes from the launching bundle or, when that holds a negative value, from request
 * 10301. The records load page by page with request 10302, and pageNum is the shared cursor:
 * header refresh resets it to 1 and each non-empty page advances it. List requests start only from
 * the refresh view's callbacks; pull-down, pull-up and scroll-to-bottom all feed the same request,
 * and onSuccessCallBack merges the replies by tag.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.PointBean;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.JumpTextView;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.mine.adapter.IntegralListAdapter;
import com.fenrobex.user.twy.module.mine.response.IntegralBalanceResponseBean;
import com.fenrobex.user.twy.module.mine.response.IntegralListResponseBean;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

public class MyIntegralDetailActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener {

	/**
	 * Next page to request, starting at 1; it grows by one after each page that returns records
	 * and is reset to 1 by onHeaderRefresh.
	 */
	private int pageNum = 1;
	private JumpTextView mtv_show;
	private PullToRefreshView refresh_layout;
	private ListView listView;
	private IntegralListAdapter adapter;
	private List<PointBean> dataList = new ArrayList<PointBean>();
	/**
	 * Has no initializer, so it is 0 unless the bundle sets it; a bundle without the key gives -1,
	 * which leads to a balance request.
	 */
	private int integralBalance;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_integral_detail);
		initTitle();
		initView();
		initData();
		setListener();
	}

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
		mtv_show = (JumpTextView) findViewById(R.id.myintegral_tv_show);
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

	}

	public void initData() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if (bundle != null) {
			integralBalance = bundle.getInt("data", -1);
		}
		if (integralBalance >= 0) {
			showIntegral();
		} else {
			requestGetIntegralBalance();
		}

		adapter = new IntegralListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);

	}

	public void setListener() {
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);
	}

	@SuppressWarnings("unchecked")
	public <T> void onSuccessCallBack(T r, String tag) {
		if (tag.endsWith(String.valueOf(10301))) {
			IntegralBalanceResponseBean integralBalanceResponseBean = (IntegralBalanceResponseBean) r;
			integralBalance = StringUtil.StrTrimInt(integralBalanceResponseBean.getPoint());
			showIntegral();
		} else if (tag.endsWith(String.valueOf(10302))) {
			// A first-page reply replaces everything; e.g. a pull-down after three pages resets
			// pageNum to 1, and this reply clears the old rows before adding the new ones.
			if (pageNum == 1) {
				dataList.clear();
			}
			// Only the header or footer that is actually running is closed.
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			IntegralListResponseBean response = (IntegralListResponseBean) r;
			List<PointBean> recordList = response.getRecordList();
			// An empty page marks the end: auto refresh stops and the server's message goes to
			// setDoneRefresh, while pageNum stays the same, so a later pull-up asks for that page
			// again.
			if (recordList == null || recordList.isEmpty()) {
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(response.getErrMsg());
				adapter.notifyDataSetChanged();
			} else {
				dataList.addAll(recordList);
				adapter.notifyDataSetChanged();
				// E.g. page 1 returns rows, pageNum becomes 2, and the next footer or
				// scroll-bottom call asks for page 2.
				pageNum++;
				refresh_layout.setCanRefresh();
			}
		}

	}

	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(10302))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failure on the first page shows the message as an empty-state tip; on later pages
			// the loaded rows stay and the message is toasted.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(failureMsg, 0);
			} else {
				ToastUtil.showToast(failureMsg);
			}
		}
	}

	private void showIntegral() {
		if (integralBalance < 1000) {
			mtv_show.setText(new StringBuilder().append(integralBalance).toString());
		} else {
			mtv_show.setText(StringUtil.formatnum(integralBalance, "#,000"));
		}
	}

	private void requestGetIntegralBalance() {
		CommonRequestBean intedralBean = new CommonRequestBean(10301, GlobeConfig.getPatientId(), 0);
		// Unlike the task screen's balance request, this one shows a dialog.
		RequestAPIUtil.requestAPI(this, intedralBean, IntegralBalanceResponseBean.class, true, 10301);
	}

	private void requestGetIntegralList(boolean showDialog, int pageNum) {
		CommonListRequestBean intedralBean = new CommonListRequestBean(10302, GlobeConfig.getPatientId(), 0, pageNum);
		RequestAPIUtil.requestAPI(this, intedralBean, IntegralListResponseBean.class, showDialog, 10302);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		// Resetting here makes the success handler clear the list when the first page arrives.
		pageNum = 1;
		requestGetIntegralBalance();
		requestGetIntegralList(false, pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		requestGetIntegralList(false, pageNum);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		// Reaching the bottom loads the next page just as pulling up does; both read the current
		// pageNum.
		requestGetIntegralList(false, pageNum);
	}

}
