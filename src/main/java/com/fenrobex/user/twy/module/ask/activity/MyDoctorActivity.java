/*
 * Lists doctors in a pull-to-refresh list that grows one page at a time. A pull from the top
 * resets pageNum to 1 and asks again. A pull at the foot or a scroll to the bottom asks for
 * pageNum, and each successful reply appends its rows and advances pageNum, so pageNum and
 * doctorList tie requests to replies. requestDoctors, emptyTips and onDoctorClick are the hooks a
 * subclass overrides to change the source, the empty text and what a tapped row does.
 */
package com.fenrobex.user.twy.module.ask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.ask.adapter.DoctorsAdapter;
import com.fenrobex.user.twy.module.ask.request.DoctorListRequestBean;
import com.fenrobex.user.twy.module.ask.response.DoctorListResponeBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The patient's own doctors (21205), page by page; a row opens the doctor's profile and the title
 * button leads to all doctors to find more. QuickAskListActivity reuses the list with other rows.
 */
public class MyDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener {

	private PullToRefreshView refresh_layout;
	private ListView listView;
	private DoctorsAdapter adapter;
	/**
	 * Rows received so far; a page-1 reply clears it and later pages append to it.
	 */
	private List<DoctorBean> doctorList = new ArrayList<DoctorBean>();
	/** The next page to load. */
	private int pageNum = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myrecords);
		initTitle();
		initView();
		// initData sets the adapter on listView, so it must run after initView has found the list.
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.askdoctor_mydoctor));
		setTitleLeft();
		setTitleRight(getString(R.string.askdoctor_alldoctor));
	}

	@Override
	public void initView() {
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
	}

	@Override
	public void initData() {
		adapter = new DoctorsAdapter(this);
		adapter.setData(doctorList);
		listView.setAdapter(adapter);
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_right) {
			skip(DoctorListActivity.class, true);
		}
	}

	/** Asks for one page of doctors; the answer is a DoctorListResponeBean. */
	protected void requestDoctors(int page) {
		DoctorListRequestBean bean = new DoctorListRequestBean(GlobeConfig.getPatientId(), 0, page);
		RequestAPIUtil.requestAPI(this, bean, DoctorListResponeBean.class, false, 21205);
	}

	/** Empty-list text. */
	protected String emptyTips() {
		return getString(R.string.askdoctor_nodoctor);
	}

	/** A tapped row opens the doctor's profile. */
	protected void onDoctorClick(DoctorBean doctor) {
		Bundle data = new Bundle();
		data.putInt("doctorId", doctor.getId());
		skip(DoctorDetailActivity.class, data, false);
	}

	@Override
	public <T> void onSuccessCallBack(T response, String tag) {
		super.onSuccessCallBack(response, tag);
		// 21205: my doctors; 21206: all doctors (QuickAskListActivity)
		if (tag.endsWith(String.valueOf(21205)) || tag.endsWith(String.valueOf(21206))) {
			// Both refresh indicators are ended, whichever gesture started the request.
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			DoctorListResponeBean bean = (DoctorListResponeBean) response;
			// A page-1 reply replaces the list, so a pull from the top after three loaded pages
			// leaves only the fresh first page.
			if (pageNum == 1) {
				doctorList.clear();
			}
			List<DoctorBean> list = bean.getRecordList();
			if (list != null && !list.isEmpty()) {
				doctorList.addAll(list);
				// pageNum moves on only when rows arrived; after pages 1 and 2 load it is 3, and
				// the next footer pull asks for page 3.
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				// An empty page ends loading: auto-refresh stays off until the next header pull
				// turns it back on. On page 1 the empty text is shown, on a later page the
				// server's message.
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(pageNum == 1 ? emptyTips() : bean.getErrMsg());
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		refresh_layout.onHeaderRefreshComplete();
		refresh_layout.onFooterRefreshComplete();
		// A failure on a later page keeps the rows shown and pageNum unchanged, so the next footer
		// pull retries the same page.
		if (pageNum == 1) {
			refresh_layout.showNoDataTips(failureMsg, 0);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count header views, so they are subtracted; a tap on a header or past the last
		// row gives an index out of range and is ignored.
		int index = position - listView.getHeaderViewsCount();
		if (index >= 0 && index < doctorList.size()) {
			onDoctorClick(doctorList.get(index));
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		refresh_layout.setCanAutoRefresh(true);
		pageNum = 1;
		requestDoctors(pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		requestDoctors(pageNum);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		requestDoctors(pageNum);
	}
}
