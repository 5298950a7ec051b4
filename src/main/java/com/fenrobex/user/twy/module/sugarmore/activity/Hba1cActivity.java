/*
 * Records HbA1c values for the current patient and shows earlier ones in a paged pull-to-refresh
 * list whose rows can be deleted. The confirm button runs checkInfo, which builds proteinBean, and
 * request 21002 then saves it; on success the list reloads from page 1 through request 21001. Each
 * list response adds raw records to resultList and rebuilds dataList, the adapter's rows including
 * category headers, from all of resultList with PublicUtil.formatData. Deleting goes through a
 * DeleteUtil confirmation before rows leave both lists, and hasOperation with the "falg" extra
 * decides whether finishing reports RESULT_OK.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.Hba1cListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.ProteinBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoSugarProteinRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetSugarProteinListResponse;

import java.util.ArrayList;
import java.util.List;

public class Hba1cActivity extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener {

	private EditText met_value;
	private Button mbtn_confirm;

	private PullToRefreshView refresh_layout;
	private ListView listView;
	private Hba1cListAdapter adapter;

	/**
	 * Next page to request: reset to 1 on header refresh and after a save, and raised only when a
	 * page returns records.
	 */
	private int pageNum = 1; // 页码
	/**
	 * Formatted rows shown by the adapter, category rows included; it is never reassigned, only
	 * cleared and refilled in place.
	 */
	private List<ProteinBean> dataList = new ArrayList<ProteinBean>();
	/**
	 * Raw records gathered across every page loaded so far; dataList is always rebuilt from this
	 * list.
	 */
	private List<ProteinBean> resultList = new ArrayList<ProteinBean>();

	/**
	 * Set only by a passing checkInfo, so checkInfo must run before requestAddHba1cRecord sends
	 * it.
	 */
	private ProteinBean proteinBean;

	/**
	 * Set by deleteData and read and cleared by do_delete, which tells do_delete to drop the
	 * category header as well.
	 */
	private boolean isDeleteLastPosition = false;// 删除的是否为所在分类下的最后一条
	private boolean isSetResult = false;
	private boolean hasOperation = false; // 是否有过增删操作

	@Override
	public void onCreate(Bundle savedInvanceState) {
		super.onCreate(savedInvanceState);
		setContentView(R.layout.act_hba1c_protein);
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
		this.setTitle(getString(R.string.hba1c_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		mbtn_confirm = (Button) findViewById(R.id.center_btn_confirm);
		ResLoader.setBackgroundDrawable(mbtn_confirm, Hba1cActivity.this,
				R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
		met_value = (EditText) findViewById(R.id.tg_etp);
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new Hba1cListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}

	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			// Stays false when the "data" bundle is absent, and then finishBack never sets a
			// result.
			isSetResult = data.getBoolean("falg", false);
		}
	}

	@Override
	public void setListener() {
		mbtn_confirm.setOnClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finishBack();
			break;
		case R.id.center_btn_confirm:
			if (checkInfo()) {
				requestAddHba1cRecord();
			}
			break;
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finishBack();
			break;
		default:
			break;
		}
		// finishBack has already called finish, and the key is still passed on to super.
		return super.onKeyDown(keyCode, event);
	}

	public void finishBack() {
		// RESULT_OK is set only when the caller asked for a result and at least one save or
		// confirmed delete happened.
		if (hasOperation && isSetResult) {
			setResult(RESULT_OK);
		}
		finish();
	}

	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);

		if (tag.endsWith(String.valueOf(21001))) { // 获取记录列表
			// 清空上一次加载的数据列表
			dataList.clear();
			// A page 1 response replaces the earlier records instead of appending, which covers
			// header refresh and the reload after a save.
			if (pageNum == 1) {
				resultList.clear();
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			GetSugarProteinListResponse responseBean = (GetSugarProteinListResponse) t;
			List<ProteinBean> recordList = responseBean.getRecordList();
			if (recordList != null && !recordList.isEmpty()) {
				resultList.addAll(recordList);
				dataList.addAll(PublicUtil.formatData(resultList,
						ProteinBean.class));
				adapter.notifyDataSetChanged();
				// pageNum rises only on a non-empty page, so a later footer request asks for the
				// next page while an empty one is asked again.
				pageNum++;
				refresh_layout.setCanRefresh();
				MyUtil.showLog("此时listview.getTop "+listView.getTop()+" listview.gtebottom"+listView.getBottom()+" listview.getheight "+listView.getHeight()+" 屏幕高度"+AppUtil.getScreenHeight(this));
			} else {
				// An empty page stops auto loading; past page 1, dataList is refilled because it
				// was cleared above, and on page 1 both lists stay empty.
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(responseBean.getErrMsg());
				if (pageNum > 1) {
					dataList.addAll(PublicUtil.formatData(resultList,
							ProteinBean.class));
				}
				adapter.notifyDataSetChanged();
			}

		} else if (tag.endsWith(String.valueOf(21002))) {
			hasOperation = true;
			met_value.setText("");
			ToastUtil.showToast(getString(R.string.basic_record_save_success));
			pageNum = 1;
			// A successful save reloads from page 1 without a dialog, so the new record shows in
			// its category.
			requestGetHba1cRecord(false, pageNum);
		}
	}

	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(21001))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page shows a no-data tip in the list, while a failed later page only
			// shows a toast and keeps the rows already loaded.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(failureMsg, 0);
			} else {
				ToastUtil.showToast(failureMsg);
			}
		} else if (tag.endsWith(String.valueOf(21002))) {

		}
	}

	private void requestAddHba1cRecord() {
		DoSugarProteinRequestBean sendBean = new DoSugarProteinRequestBean(21002,
				GlobeConfig.getPatientId(), proteinBean);
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class,
				true, 21002);
	}

	/**
	 * Every caller here passes false for showDialog; page is the 1-based page number sent with the
	 * patient id.
	 */
	private void requestGetHba1cRecord(boolean showDialog, int page) {
		CommonListRequestBean sendBean = new CommonListRequestBean(21001,
				GlobeConfig.getPatientId(), 0, page);
		RequestAPIUtil.requestAPI(this, sendBean,
				GetSugarProteinListResponse.class, showDialog,
				21001);
	}

	private boolean checkInfo() {
		boolean result = false;
		String valueStr = met_value.getText().toString().trim();
		// Returns true only for trimmed text that is not empty, passes StringUtil.pureNum and
		// parses to a value above 0 and at most 100, e.g. "6.5" passes, while "0" and "120" get
		// the format toast.
		if (TextUtils.isEmpty(valueStr)) {
			ToastUtil.showToast(getString(R.string.check_recordvalue_notnull));
		} else if (!StringUtil.pureNum(valueStr)) {
			ToastUtil.showToast(getString(R.string.check_recordvalue_correct));
		} else {
			float value = Float.valueOf(valueStr);
			if (value <= 0||value > 100) {
				ToastUtil.showToast(getString(R.string.check_hba1c_format));
			} else {
				// The new record has id 0, an empty remark and the current time formatted with
				// time_format_19.
				proteinBean = new ProteinBean();
				proteinBean.setId(0);
				proteinBean.setRemark("");
				proteinBean.setTime(TimeUtil.getInstance().getStandardDate(
						getString(R.string.time_format_19)));
				proteinBean.setValue(value);
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Re-enables the auto loading that an empty page turned off.
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		requestGetHba1cRecord(false, pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer refresh and scrolling to the bottom both ask for the current pageNum.
		requestGetHba1cRecord(false, pageNum);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		requestGetHba1cRecord(false, pageNum);
	}

	@Override
	public void deleteData(final int position) {
		isDeleteLastPosition = false; // a refused delete may have left it set
		int recordId;
		// Reads position - 1, so position must be at least 1. When the row above is a category
		// header, the record is the only one in its category if the next row is missing (the index
		// error is caught) or is another header.
		if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1)
				.getLayoutType()) { // 前一条为分类条目时，判断该分类下是否只剩这一条
			ProteinBean medicalRecordBean = null;
			try {
				medicalRecordBean = dataList.get(position + 1);
			} catch (Exception e) {
				medicalRecordBean = null;
			} finally {
				// Read in finally so recordId is set whether or not a next row exists.
				recordId = dataList.get(position).getId();
				if (null == medicalRecordBean
						|| RecordLayoutType.TYPE_CATEGORY == medicalRecordBean
								.getLayoutType()) { // 当前分类无其他子内容
					isDeleteLastPosition = true;
				}
			}
		} else {
			recordId = dataList.get(position).getId();
		}

		// 确认删除后再从列表中移除
		DeleteUtil.requestDeleteCollection(Hba1cActivity.this, recordId,
				10, 0, new OnClickCallBackListener() {

					@Override
					public void onClickCallBack(Bundle data) {
						do_delete(position);
					}

				});
	}

	/**
	 * 实际处理删除
	 * 
	 * @param position
	 */
	private void do_delete(int position) {
		hasOperation = true;
		// Only value rows are removed from resultList; category rows exist only in dataList.
		ProteinBean diseaseBean = dataList.get(position);
		if (diseaseBean != null
				&& RecordLayoutType.TYPE_VALUE == diseaseBean.getLayoutType()) {
			resultList.remove(diseaseBean);
		}
		dataList.remove(position);
		// After the record is removed its header sits at position - 1, e.g. [cat A, r1, cat B, r2]
		// deleting 1 gives [cat A, cat B, r2], and removing index 0 leaves [cat B, r2].
		if (isDeleteLastPosition) { // 同时删除其上方的分类条目
			diseaseBean = dataList.get(position - 1);
			if (diseaseBean != null
					&& RecordLayoutType.TYPE_VALUE == diseaseBean
							.getLayoutType()) {
				resultList.remove(diseaseBean);
			}
			dataList.remove(position - 1);
			isDeleteLastPosition = false;
		}

		adapter.notifyDataSetChanged();
		ToastUtil.showToast(getString(R.string.basic_delete_success));
	}

}
