/*
 * Lets the user record a height and weight, submit the record, and browse and delete earlier
 * records. Two ruler wheels pick the values, and each wheel mirrors its value into a text view.
 * Confirm builds a record with a BMI and a timestamp and posts it under tag 20702. A successful
 * save copies the values into the stored login user and reloads the first page of the list under
 * tag 20701. Raw records from every loaded page build up in resultList, and after each list
 * response dataList is rebuilt from all of them for the adapter; that rebuilt list mixes category
 * header rows with value rows.
 */
package com.fenrobex.user.twy.module.sugarmore.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.pub.TimeUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.common.view.RulerWheel;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugarmore.adapter.HWRecordListAdapter;
import com.fenrobex.user.twy.module.sugarmore.bean.HeightBean;
import com.fenrobex.user.twy.module.sugarmore.request.DoHeightRequestBean;
import com.fenrobex.user.twy.module.sugarmore.response.GetHeightListResponseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives pull-down refresh, pull-up load, scroll-to-bottom load and per-row delete events; all
 * of them feed the same list request and row lists.
 */
@SuppressWarnings("ResourceType")
public class HWActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,PullToRefreshView.OnScrollBottomListener,BaseAdapter.OnDeleteListener{

	private PullToRefreshView refresh_layout;
	private ListView listView;
	private HWRecordListAdapter adapter;
	/**
	 * Next page to request. It resets to 1 on a header refresh and after a save, and only grows
	 * when a page actually returns records.
	 */
	private int pageNum = 1;
	/**
	 * The same instance is handed to the adapter, so it is cleared and refilled in place rather
	 * than reassigned.
	 */
	private List<HeightBean> dataList = new ArrayList<>();
	private List<HeightBean> resultList = new ArrayList<>();
	private RulerWheel mruler_height;
	private RulerWheel mruler_weight;
	private TextView mtv_height,mtv_weight;
	/** 体重最大kg */
	private final int WEIGHT_MAX = 200;
	/** 体重最小kg */
	private final int WEIGHT_MIN = 30;
	/** 体重当前值kg */
	private int WEIGHT_VALUE = 60;

	/** 身高的最大值cm */
	private final int HEIGHT_MAX = 250;
	/** 身高的最小值cm */
	private final int HEIGHT_MIN = 50;
	/** 身高的当前值cm */
	private int HEIGHT_VALUE = 160;
	private Button mbtn_confirm;
	/**
	 * Set by deleteData when the row being deleted is the only value under its header, so that
	 * do_delete also drops the header.
	 */
	private boolean isDeleteLastPosition = false;
	private boolean isSetResult = false;
	//当数据有过操作则返回true
	private boolean hasOperation = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_heightweight);
		initTitle();
		// Runs before setListener, which registers listeners on the views this step looks up.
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
		setTitle(getString(R.string.hw_title));
		setTitleLeft();
	}

	@Override
	public void initView() {
		mbtn_confirm= (Button) findViewById(R.id.center_btn_confirm);
		ResLoader.setBackgroundDrawable(mbtn_confirm, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
		mtv_height = (TextView) findViewById(R.id.hw_tv_height);
		mtv_weight = (TextView) findViewById(R.id.hw_tv_weight);
		mruler_height = (RulerWheel) findViewById(R.id.hw_height_ruler);
		mruler_weight = (RulerWheel) findViewById(R.id.hw_weight_ruler);
		// Needs the text views found above, because it writes the starting values into them.
		initRuler();
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new HWRecordListAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}

	@Override
	public void initData() {
		Bundle bundle = getIntent().getBundleExtra("data");
		if(bundle != null){
			// Read under the key "falg" exactly as spelled; when the bundle is absent the activity
			// never sets a result.
			isSetResult = bundle.getBoolean("falg",false);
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
		case R.id.btn_left:
			//返回
			finishBack();
			break;
		case R.id.center_btn_confirm://保存
			if(checkInfo()){
				//发送请求
				requestAddHWRecord();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK==keyCode){
			//返回
			finishBack();
		}
		// finishBack sets the result before finishing, and the key is still passed on to the
		// superclass afterwards.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finishBack() {
		// RESULT_OK is sent only when a save or delete happened and the caller asked for a result.
		if(hasOperation && isSetResult){
			setResult(RESULT_OK);
		}
		finish();
	}

	private void initRuler(){
		// Weight starts at 60 within 30 to 200; height starts at 160 within 50 to 250.
		mruler_weight.setChange(WEIGHT_VALUE, WEIGHT_MAX, WEIGHT_MIN, 10, 10,getResources().getColor(R.color.color_text_gray_light));
		mruler_height.setChange(HEIGHT_VALUE, HEIGHT_MAX, HEIGHT_MIN, 10, 10,getResources().getColor(R.color.color_text_gray_light));
		mtv_height.setText(String.format("%d", HEIGHT_VALUE));
		mtv_weight.setText(String.format("%d", WEIGHT_VALUE));
		mruler_height.setValueChangeListener(new RulerWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				// The cast truncates, so a wheel value of 172.9 is shown as 172.
				mtv_height.setText(String.format("%d", (int)value));
			}
		});
		mruler_weight.setValueChangeListener(new RulerWheel.OnValueChangeListener() {
			@Override
			public void onValueChange(float value) {
				mtv_weight.setText(String.format("%d", (int)value));
			}
		});
	}


	private HeightBean heightBean;
	/**
	 * Snapshots the current wheel values into heightBean, which the save request and the later
	 * user update both read. It returns true unconditionally, so confirm always sends. Height is
	 * truncated to int while weight stays a float, and BMI uses those same two values.
	 */
	private boolean checkInfo() {
		heightBean = new HeightBean();
		heightBean.setId(0);
		heightBean.setHeight((int)mruler_height.getValue());
		heightBean.setWeight(mruler_weight.getValue());
		heightBean.setBmi(DataModule.getInstance().getBMI((int)mruler_height.getValue(), (float)(mruler_weight.getValue())));
		heightBean.setTime(TimeUtil.getInstance().getStandardDate(getString(R.string.time_format_19)));
		return true;
	}

	@Override
	public <T> void onSuccessCallBack(T response, String requestTag) {
		super.onSuccessCallBack(response, requestTag);
		// Responses are matched by the suffix of the request tag.
		if (requestTag.endsWith(String.valueOf(20701))) {
			// Cleared on every response and rebuilt from the whole of resultList, so formatData
			// groups the rows of all pages together.
			dataList.clear();
			// A first-page response also discards the earlier raw records, so a refresh replaces
			// the list instead of appending to it.
			if(pageNum == 1){
				resultList.clear();
			}
			if(refresh_layout.isHead()){
				refresh_layout.onHeaderRefreshComplete();
			}
			if(refresh_layout.isFoot()){
				refresh_layout.onFooterRefreshComplete();
			}
			GetHeightListResponseBean responseBean = (GetHeightListResponseBean) response;
			List<HeightBean> records = responseBean.getRecordList();
			// An empty page stops automatic loading and shows the server message. On later pages
			// the earlier rows are rebuilt, since dataList was just cleared; on page 1 the list
			// stays empty.
			if(records == null || records.isEmpty()){
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(responseBean.getErrMsg());
				if(pageNum>1){
					dataList.addAll(PublicUtil.formatData(resultList, HeightBean.class));
				}
				adapter.notifyDataSetChanged();
			}else{
				resultList.addAll(records);
				dataList.addAll(PublicUtil.formatData(resultList, HeightBean.class));
				adapter.notifyDataSetChanged();
				// Advances only after records arrive, so a retry asks for the same page again.
				pageNum++;
				refresh_layout.setCanRefresh();
			}
		} else if (requestTag.endsWith(String.valueOf(20702))) {
			hasOperation = true;
			ToastUtil.showToast(getString(R.string.basic_record_save_success));
			pageNum = 1;
			// Pushes the saved height and weight into both the persisted login user and the global
			// patient before the list reloads.
			PatientBean bean = DataModule.getInstance().getLoginUserInfo();
			bean.setHeight(heightBean.getHeight());
			bean.setWeight(heightBean.getWeight());
			DataModule.getInstance().saveLoginedUserInfo(bean);
			GlobeConfig.setPatient(bean);
			requestHeightWeight(false,pageNum);
		}
	}

	@Override
	public void onFailureCallBack(String errorMsg, String requestTag) {
		super.onFailureCallBack(errorMsg, requestTag);
		if (requestTag.endsWith(String.valueOf(20701))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failure on the first page shows the empty-state tips; a failure on later pages
			// leaves the loaded rows in place and only shows a toast.
			if(pageNum == 1){
				refresh_layout.showNoDataTips(errorMsg, 0);
			}else{
				ToastUtil.showToast(errorMsg);
			}
		} else if (requestTag.endsWith(String.valueOf(20702))) {}
	}
	/**
	 * 提交  身高体重记录
	 */
	private void requestAddHWRecord() {
		DoHeightRequestBean sendBean = new DoHeightRequestBean(20702, GlobeConfig.getPatientId(),heightBean);
		RequestAPIUtil.requestAPI(this, sendBean, CommonResponseBean.class,true, 20702);
	}
	/**
	 * 请求身高体重记录列表
	 */
	private void requestHeightWeight(boolean isloading,int pageNum) {
		CommonListRequestBean sendBean = new CommonListRequestBean(20701,GlobeConfig.getPatientId(), 0, pageNum);
		RequestAPIUtil.requestAPI(this, sendBean,GetHeightListResponseBean.class, isloading, 20701);
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Turns automatic loading back on if an earlier empty page had switched it off.
		if(!refresh_layout.isCanAutoRefresh()){
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		requestHeightWeight(false,pageNum);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageNum already points past the last page that returned data.
		requestHeightWeight(false,pageNum);
	}

	/**
	 * 滚动到底部 进行 加载数据
	 */
	@Override
	public void onScrollBottomRefresh(int position) {
		requestHeightWeight(false,pageNum);
	}
	/**
	 *    数据删除时，更新内容
	 */
	@Override
	public void deleteData(final int position){
		isDeleteLastPosition = false; // a refused delete may have left it set
		int id = 0;
		// Reads the row above the target, so a value row is expected to sit below a header. When
		// that row is a header, the row below is checked as well. If there is no row below (the
		// out-of-range read is swallowed) or it is another header, the value is alone in its
		// group. Example: with [hA, v1, hB, v2], deleting position 1 sets the flag.
		if(RecordLayoutType.TYPE_CATEGORY == dataList.get(position-1).getLayoutType()){
			HeightBean bean = null;
			try {
				bean = dataList.get(position+1);
			} catch (Exception e) {
			}finally{
				// Runs in finally so the id is taken even when the lookup of the next row threw.
				id = dataList.get(position).getId();
				if(bean == null || RecordLayoutType.TYPE_CATEGORY == bean.getLayoutType()){
					isDeleteLastPosition = true;
				}
			}
		}else{
			id = dataList.get(position).getId();
		}
		// The rows are removed locally only when this callback fires.
		DeleteUtil.requestDeleteCollection(HWActivity.this,id,8,0, new OnClickCallBackListener() {		
			@Override
			public void onClickCallBack(Bundle bundle) {
				do_delete(position);
			}
		});
	}
	
	private void do_delete(int position){
		// The value is also removed from resultList by object identity, so later rebuilds do not
		// bring it back.
		HeightBean hightBean = dataList.get(position);
		if(hightBean!=null&&RecordLayoutType.TYPE_VALUE==hightBean.getLayoutType()){
			resultList.remove(hightBean); 
		}
		hasOperation =true;
		dataList.remove(position);
		// After the removal the lone header has moved to position-1. Continuing the example, [hA,
		// v1, hB, v2] becomes [hA, hB, v2], and removing index 0 leaves [hB, v2].
		if(isDeleteLastPosition){
			HeightBean bean = dataList.get(position-1);
			if(bean!=null&&RecordLayoutType.TYPE_VALUE==bean.getLayoutType()){
				resultList.remove(bean); 
			}
			dataList.remove(position-1);
			isDeleteLastPosition = false;
		}
		adapter.notifyDataSetChanged();
		ToastUtil.showToast(getString(R.string.basic_delete_success));
	}
}
