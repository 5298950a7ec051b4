/*
 * Records discomfort items for the current patient and lists them in a paged pull-to-refresh list
 * grouped under category rows. The right title button opens a multi-select dialog over the
 * "troubleitems" dictionary. Its result returns through onClickCallBack, which builds a
 * TroubleBean and saves it, and a successful save reloads page 1. resultList holds the non-empty
 * records of every loaded page, and dataList, shown by the adapter, is rebuilt from it with
 * PublicUtil.formatData after each page. A delete waits for DeleteUtil to call back, then edits
 * both lists and removes a category row left with no records.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.TroubleitemBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.DiscomfirtListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.TroubleBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoTroubleRecordRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetTroubleRecordListResponseBean;

import java.util.ArrayList;
import java.util.List;

public class DiscomfirtActivity extends BaseActivity implements OnClickCallBackListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener{
	private PullToRefreshView refresh_layout;
	private ListView listView;	
	private DiscomfirtListAdapter adapter;
	/**
	 * Record built from the last dialog selection and sent by requestAddDiscomfirtRecord; null
	 * until a selection arrives.
	 */
	private TroubleBean troubleBean;
	
	/**
	 * Next page to request; set to 1 for a full reload and increased only after a non-empty page.
	 */
	private int pageNum = 1;
	private List<TroubleBean> dataList = new ArrayList<TroubleBean>();
	private List<TroubleBean> resultList = new ArrayList<TroubleBean>();
	
	/**
	 * Set by deleteData when the deleted row is its category's only record, so do_delete also
	 * removes the category row.
	 */
	private boolean isDeleteLastPosition = false;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_myrecords);
		initTitle();
		initView();
		initData();
		setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void initTitle() {
		setTitle(getString(R.string.sugar_more_discomfirt_title));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_input));
	}
	
	@Override
	public void initView() {
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new DiscomfirtListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void setListener() {
		refresh_layout.setOnHeaderRefreshListener(this);
       	refresh_layout.setOnFooterRefreshListener(this);
       	refresh_layout.setOnScrollBottomListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The base handler runs first, and only the right button is handled here.
		super.onClick(v);
		switch (v.getId()) {		
		case R.id.btn_right: // 弹选择不适项目
			// This activity is passed as the dialog's OnClickCallBackListener, so the selection
			// comes back through onClickCallBack.
			DialogUtil.showDiscomfirtMultiDialog(DiscomfirtActivity.this, DataModule.loadDict("troubleitems", TroubleitemBean.class), null, this, 1);
			break;
		default:
			break;
		}
	}
	
	@Override
	public <T> void onSuccessCallBack(T resultCode, String request_flag) {
		super.onSuccessCallBack(resultCode, request_flag);
		// Page results use code 20801 and saves use 20802, matching the codes passed to
		// RequestAPIUtil.
		if (request_flag.endsWith(String.valueOf(20801)))
		{
			// dataList is rebuilt from all of resultList on each page, so it is emptied every
			// time; resultList is emptied only for page 1.
			dataList.clear();
			if (pageNum == 1) {
				resultList.clear();				
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}			
			GetTroubleRecordListResponseBean discomfirtListBean = (GetTroubleRecordListResponseBean)resultCode;
			List<TroubleBean> discomfirtList = discomfirtListBean.getRecordList();
			if (discomfirtList != null && !discomfirtList.isEmpty()) {				
				// formatList appends only non-empty beans, so a page of all empty beans still
				// advances pageNum but adds no rows.
				formatList(discomfirtList);
				dataList.addAll(PublicUtil.formatData(resultList, TroubleBean.class));
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(discomfirtListBean.getErrMsg());
				if (pageNum > 1) {					
					dataList.addAll(PublicUtil.formatData(resultList, TroubleBean.class));										
				}
				adapter.notifyDataSetChanged();
			}
		}
		else if (request_flag.endsWith(String.valueOf(20802)))
		{
			ToastUtil.showToast(getString(R.string.basic_record_save_success));
			// Reloads page 1, so the new record comes with the id the server gave it (a delete needs it).
			pageNum = 1;
			requestGetDiscomfirtRecord(false, pageNum);
		}
	}
	
	private void formatList(List<TroubleBean> list) {
		// Null or empty input leaves resultList untouched.
		if(list==null || list.size()==0) {
			return;
		}
		List<TroubleBean> temp = new ArrayList<TroubleBean>();
		for(TroubleBean discomfirtBean:list) {
			if(!discomfirtBean.isEmpty())
				temp.add(discomfirtBean);
		}
		resultList.addAll(temp);
	}
	
	@Override
	public void onFailureCallBack(String resultDesc, String request_flag) {
		super.onFailureCallBack(resultDesc, request_flag);
		if (request_flag.endsWith(String.valueOf(20801))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page replaces the list with the message; a later failure only toasts.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(resultDesc, 0);
			}
			else {
				ToastUtil.showToast(resultDesc);
			}
		}
		else if (request_flag.endsWith(String.valueOf(20802))) {
			
		}
	}
	
	private void requestAddDiscomfirtRecord() {
		DoTroubleRecordRequestBean sendBean = new DoTroubleRecordRequestBean(20802, GlobeConfig.getPatientId(), troubleBean);
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true, 20802);
	}
	
	private void requestGetDiscomfirtRecord(boolean showDialog, int page) {
		CommonListRequestBean sendBean = new CommonListRequestBean(20801, GlobeConfig.getPatientId(),0, page);
		RequestAPIUtil.requestAPI(this, sendBean, GetTroubleRecordListResponseBean.class, showDialog, 20801);
	}
	
	@Override
	public void onClickCallBack(Bundle bundle) {
		// A cancelled or empty selection sends nothing.
		if(bundle == null || TextUtils.isEmpty(bundle.getString("data"))) {
			return;
		}
		MyUtil.showLog("", "不适项选择结果  " + bundle);
		troubleBean = new TroubleBean();
		troubleBean.setId(0);
		troubleBean.setItem(bundle.getString("data"));
		// The record takes the device time at the moment the selection returns.
		troubleBean.setTime(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_19)));
		troubleBean.setRemark("");
		requestAddDiscomfirtRecord();
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		requestGetDiscomfirtRecord(false, pageNum);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		requestGetDiscomfirtRecord(false, pageNum);
	}
	
	@Override
	public void onScrollBottomRefresh(int position) {
		requestGetDiscomfirtRecord(false, pageNum);
	}

	@Override
	public void deleteData(final int position) {
		isDeleteLastPosition = false; // a refused delete may have left it set
		int id = 0;
		// Needs position of at least 1. A category above means the record opens its group, and the
		// row after it decides whether the group becomes empty.
		if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position-1).getLayoutType()) {
			TroubleBean medicalRecordBean = null;
			try {
				// Reading past the end throws. The catch still takes the id and leaves the next
				// bean null, which is treated as the group's last record.
				medicalRecordBean = dataList.get(position + 1);
				id = dataList.get(position).getId();
			} catch (Exception e) {
				id = dataList.get(position).getId();
			} finally {
				// 删除的是该分类下最后一条记录时，分类标题一并删除
				if ((medicalRecordBean == null)	|| (RecordLayoutType.TYPE_CATEGORY == medicalRecordBean.getLayoutType())) {
					isDeleteLastPosition = true;
				}
			}
		} else {
			id = dataList.get(position).getId();
		}
		// Rows are removed only when DeleteUtil invokes this callback, and position is the index
		// at the time of the request.
		DeleteUtil.requestDeleteCollection(this, id, 9, 0, new OnClickCallBackListener() {
			
			@Override
			public void onClickCallBack(Bundle bundle) {
				do_delete(position);
			}
		});
	}

	private void do_delete(int position) {
		TroubleBean medicalRecordBean = dataList.get(position);
		// Removing value rows from resultList keeps the next rebuild of dataList from restoring
		// them.
		if (medicalRecordBean != null && RecordLayoutType.TYPE_VALUE == medicalRecordBean.getLayoutType()) {
			resultList.remove(medicalRecordBean);
		}
		dataList.remove(position);
		// The category row is now at position - 1. For [Cat A, r1, Cat B], deleting position 1
		// leaves [Cat A, Cat B], then [Cat B].
		if (isDeleteLastPosition) {
			medicalRecordBean = dataList.get(position - 1);
			if (medicalRecordBean != null	&& RecordLayoutType.TYPE_VALUE == medicalRecordBean.getLayoutType()) {
				resultList.remove(medicalRecordBean);
			}
			dataList.remove(position - 1);
			isDeleteLastPosition = false;

		}
		adapter.notifyDataSetChanged();
		ToastUtil.showToast(getString(R.string.basic_delete_success));
	}
	
}
