/*
 * Records blood pressure readings for the current patient and shows their history in a paged
 * pull-to-refresh list grouped under category rows. Confirm runs checkInfo, which builds a
 * BloodBean from the two inputs. addBPRecord saves it, and a successful save clears the inputs and
 * reloads page 1. resultList keeps the raw records of every loaded page, and dataList, which the
 * adapter shows, is rebuilt from it by PublicUtil.formatData after each page. A delete waits for a
 * DeleteUtil callback, then edits both lists and drops a category row left empty.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.content.Intent;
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
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.BPRecordListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.BloodBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoBloodPressureRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.BloodPressureListResponseBean;

import java.util.ArrayList;
import java.util.List;

public class BloodPressureActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener {
	private EditText met_high, met_low;
	private Button mbtn_confirm;	
	private PullToRefreshView refresh_layout;
	private ListView listView;	
	private BPRecordListAdapter adapter;
	
	private int mhigh_value;
	private int mlow_value;	
	/**
	 * Last reading that passed checkInfo. addBPRecord sends it and finishBack returns it, so the
	 * caller gets null if no reading was ever valid.
	 */
	private BloodBean bloodBean;
	/**
	 * Next page to request: reset to 1 for a full reload, and increased only after a non-empty
	 * page.
	 */
	private int pageNum = 1; //页数	
	private List<BloodBean> dataList = new ArrayList<BloodBean>(); //内容list目录
	/**
	 * Raw records of all loaded pages, cleared only when page 1 arrives.
	 */
	private List<BloodBean> resultList = new ArrayList<BloodBean>();
	
	/**
	 * Set by deleteData when the deleted row is its category's only record, so do_delete removes
	 * the category row too.
	 */
	private boolean isDeleteLastPosition = false;
	private boolean isFromHealthExam = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bloodpressure);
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
		setTitle(getString(R.string.bloodpressure_title));
		setTitleLeft();
	}
	
	@Override
	public void initView() {		
		mbtn_confirm = (Button) findViewById(R.id.center_btn_confirm);
		ResLoader.setBackgroundDrawable(mbtn_confirm, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
		met_high = (EditText) findViewById(R.id.bloodpressure_et_high);   
		met_low = (EditText) findViewById(R.id.bloodpressure_et_low);
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new BPRecordListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}
	
	@Override
	public void initData() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle!=null) {
			// The flag arrives under the key "falg" inside the "data" bundle; when it is true,
			// finishBack returns the reading as the activity result.
			isFromHealthExam = bundle.getBoolean("falg", false);
		}
	}
	
	@Override
	public void setListener() {
		mbtn_confirm.setOnClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
       	refresh_layout.setOnFooterRefreshListener(this);
       	refresh_layout.setOnScrollBottomListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回
			finishBack();
			break;
		case R.id.center_btn_confirm: 			
			if(checkInfo()) {
				addBPRecord();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finishBack() {
		if(isFromHealthExam) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("data", bloodBean);
			Intent mintent = getIntent();
			mintent.putExtra("data", bundle);
			setResult(RESULT_OK, mintent);
		}
		finish();
	}
	
	/** 血压 高压低压输入校验*/  
	private boolean checkInfo() {
		// True only when both fields are filled, neither value is zero and low does not exceed
		// high. Each failure shows its own toast and leaves bloodBean as it was.
		boolean flag = false;
		final String mhigh = met_high.getText().toString().trim();
		final String mlow = met_low.getText().toString().trim();
		if (TextUtils.isEmpty(mhigh)) {
			ToastUtil.showToast(getString(R.string.sugar_more_bp_high_notnull));
		}
		else if(TextUtils.isEmpty(mlow)) {
			ToastUtil.showToast(getString(R.string.sugar_more_bp_low_notnull));
		}
		else {
			mhigh_value = Integer.valueOf(mhigh);
			mlow_value = Integer.valueOf(mlow);
			// A zero product means either value is zero: 0*80 = 0 fails, while 120*80 = 9600
			// passes.
			if(mhigh_value*mlow_value == 0) {
				ToastUtil.showToast(getString(R.string.sugar_more_bp_value_not0));
			}
			else if(mlow_value>mhigh_value) {
				ToastUtil.showToast(getString(R.string.sugar_more_bp_value_format));
			}
			else {
				bloodBean = new BloodBean();
				bloodBean.setHigh(mhigh_value);
				bloodBean.setLow(mlow_value);
				bloodBean.setId(0);
				bloodBean.setTime(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_19)));
				flag = true;
			}
		}
		return flag;
	}
	
	@Override
	public <T> void onSuccessCallBack(T resultCode, String request_flag) {
		super.onSuccessCallBack(resultCode, request_flag);
		// Flags end with the code given to RequestAPIUtil: 20601 for a page, 20602 for a save.
		if (request_flag.endsWith(String.valueOf(20601)))
		{
			// dataList is always rebuilt from all of resultList, so it is emptied each time;
			// resultList is emptied only for page 1.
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
			BloodPressureListResponseBean bpListBean = (BloodPressureListResponseBean)resultCode;
			List<BloodBean> bpList = bpListBean.getRecordList();
			// Example: page 1 brings 10 records and pageNum becomes 2; page 2 brings 5, dataList
			// is formatted from all 15, and pageNum becomes 3.
			if (bpList != null && !bpList.isEmpty()) {				
				resultList.addAll(bpList);				
				dataList.addAll(PublicUtil.formatData(resultList, BloodBean.class));
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(bpListBean.getErrMsg());
				if (pageNum > 1) {					
					dataList.addAll(PublicUtil.formatData(resultList, BloodBean.class));										
				}
				adapter.notifyDataSetChanged();
			}
		}
		else if (request_flag.endsWith(String.valueOf(20602)))
		{
			met_high.setText(""); //记录成功，清空编辑页面
			met_low.setText("");
			ToastUtil.showToast(getString(R.string.basic_record_save_success));
			pageNum = 1;
			requestBloodPressure(false, pageNum);
		}
	}
	
	@Override
	public void onFailureCallBack(String resultDesc, String request_flag) {
		super.onFailureCallBack(resultDesc, request_flag);
		if (request_flag.endsWith(String.valueOf(20601))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page shows the message in place of the list; a later failure keeps
			// the rows and only toasts.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(resultDesc, 0);
			}
			else {
				ToastUtil.showToast(resultDesc);
			}
		}
		else if (request_flag.endsWith(String.valueOf(20602))) {
			
		}
	}
	
	private void addBPRecord() {
		DoBloodPressureRequestBean sendBean = new DoBloodPressureRequestBean(20602, GlobeConfig.getPatientId(), bloodBean);
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class, true, 20602);
	}
	
	private void requestBloodPressure(boolean isShowDialog, int page) {
		CommonListRequestBean sendBean = new CommonListRequestBean(20601, GlobeConfig.getPatientId(),0, page);
		RequestAPIUtil.requestAPI(this, sendBean, BloodPressureListResponseBean.class, isShowDialog, 20601);
	}
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		requestBloodPressure(false, pageNum);
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		requestBloodPressure(false, pageNum);
	}
	
	@Override
	public void onScrollBottomRefresh(int position) {
		requestBloodPressure(false, pageNum);
	}

	@Override
	public void deleteData(final int position) {
		isDeleteLastPosition = false; // a refused delete may have left it set
		int id = 0;
		// Reads the row above, so position must be at least 1. A category there means this record
		// opens its group, and the next row decides whether the group empties.
		if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position-1).getLayoutType()) {
			BloodBean medicalRecordBean = null;
			try {
				// Past the end of the list this throws. The catch still takes the id and leaves
				// the next bean null, which counts as the group's last record.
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
		// Rows are removed only when DeleteUtil calls back, and position is the index at request
		// time.
		DeleteUtil.requestDeleteCollection(this, id, 7, 0, new OnClickCallBackListener() {
			
			@Override
			public void onClickCallBack(Bundle bundle) {
				do_delete(position);
			}
		});
	}

	private void do_delete(int position) {
		BloodBean medicalRecordBean = dataList.get(position);
		// Value rows leave resultList too; otherwise a later load-more, which rebuilds dataList
		// from it, would bring them back.
		if (medicalRecordBean != null && RecordLayoutType.TYPE_VALUE == medicalRecordBean.getLayoutType()) {
			resultList.remove(medicalRecordBean);
		}
		dataList.remove(position);
		// The category row now sits at position - 1. For [Cat A, r1, Cat B, r2], deleting position
		// 1 gives [Cat A, Cat B, r2], then [Cat B, r2].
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
