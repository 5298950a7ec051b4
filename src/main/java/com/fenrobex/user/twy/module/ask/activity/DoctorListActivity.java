/*
 * Searches doctors by keyword plus optional area, hospital and department filters, and shows the
 * results as a paged list. A search starts from the search button, the keyboard action key, a
 * filter choice, a cleared search box, or a pull on the PullToRefreshView; all go through
 * requestSearchDoctor with code 21206. onSuccessCallBack appends each page to resultList, copies
 * it into doctorList for the adapter and advances pageNum, so footer and scroll-bottom requests
 * fetch the next page. Tapping a row opens DoctorDetailActivity for that doctor.
 */
package com.fenrobex.user.twy.module.ask.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.ask.adapter.DoctorsAdapter;
import com.fenrobex.user.twy.module.ask.request.SearchDoctorListRequest;
import com.fenrobex.user.twy.module.ask.response.DoctorListResponeBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

public class DoctorListActivity extends BaseActivity implements AdapterView.OnItemClickListener, OnClickCallBackListener, TextWatcher, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener {

	private PullToRefreshView refresh_layout;
	private ListView listView;
	private Button btn_area, btn_hospital, btn_department;
	private LinearLayout ll_area_hos_depart;

	private ImageButton btn_search;
	private EditText et_search;
	/**
	 * Trimmed text from the search box; checkInfo sets it, it becomes null when the box is
	 * emptied, and it is sent with every request.
	 */
	private String keyword;

	/**
	 * Next page to request: reset to 1 by a new keyword, a filter change, a header pull or a
	 * cleared box, and raised by one only after a page that returned records.
	 */
	private int pageNum = 1;
	/**
	 * Keyword of the last successful search; checkInfo skips a search whose keyword equals it, and
	 * the filter callbacks set it to null so the same keyword can be searched again.
	 */
	private String lastKeyWord;

	private DoctorsAdapter adapter;
	/**
	 * Filter ids sent with each search; onClickCallBack treats 0 as no choice and sends no request
	 * for it.
	 */
	private int provinceId;
	private int cityId;
	private int districtId;
	private int hospitalId;
	private int levelId;

	/**
	 * doctorList is the list given to the adapter and is cleared and refilled on each response;
	 * resultList keeps every page loaded so far for the current search.
	 */
	List<DoctorBean> doctorList = new ArrayList<DoctorBean>();
	List<DoctorBean> resultList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctors);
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
		setTitle(getString(R.string.askdoctor_alldoctor));
		setTitleLeft(true);
		setTitleRight(getString(R.string.askdoctor_mydoctor));
	}

	@Override
	public void initView() {

		ll_area_hos_depart = (LinearLayout) findViewById(R.id.ll_area_hos_depart);
		ll_area_hos_depart.setVisibility(View.VISIBLE);
		btn_area = (Button) findViewById(R.id.btn_area);
		btn_hospital = (Button) findViewById(R.id.btn_hospital);
		btn_department = (Button) findViewById(R.id.btn_department);

		View view = findViewById(R.id.doctors_layout_search);
		et_search = (EditText) view.findViewById(R.id.search_edittext);
		et_search.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_search), 13));
		btn_search = (ImageButton) view.findViewById(R.id.search_imgbtn);

		View layout = findViewById(R.id.refreshViewContainer);
		refresh_layout = (PullToRefreshView) layout.findViewById(R.id.refresh_layout);
		listView = (ListView) layout.findViewById(R.id.listView);

		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new DoctorsAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(doctorList);
	}

	@Override
	public void initData() {
		provinceId = GlobeConfig.getProvinceId();
		String provinceName = GlobeConfig.getProvinceName();
		btn_area.setText(provinceName);
	}

	@Override
	public void setListener() {
		btn_area.setOnClickListener(this);
		btn_hospital.setOnClickListener(this);
		btn_department.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		et_search.addTextChangedListener(this);
		listView.setOnItemClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);

		// 监听键盘上 搜索 按键
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the keyboard's send action or on an Enter key event; event is null for
				// plain IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (checkInfo()) {
						MyUtil.showLog("onEditorAction keyword " + keyword + " pageNum " + pageNum);
						requestSearchDoctor(true, pageNum);
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			skip(MyDoctorActivity.class, true); // 我的医生
			break;
		case R.id.btn_area: // 地区
			// The final argument is the callback type that comes back in the "type" extra: 0 area,
			// 1 hospital, 2 department, matching CallBackType.valueOf.
			DialogUtil.showSystemDistrictialog(this, 0, this.getString(R.string.basic_cancel), this.getString(R.string.basic_confirm), this,
					0);
			break;

		case R.id.btn_hospital: // 医院
			DialogUtil.showSystemHospitalialog(this, 0, this.getString(R.string.basic_cancel), this.getString(R.string.basic_confirm), this,
					1, provinceId, cityId, districtId);
			break;

		case R.id.btn_department: // 科室
			DialogUtil.showSystemLevelDialog(this, 0, this.getString(R.string.basic_cancel), this.getString(R.string.basic_confirm), this, 2);
			break;

		case R.id.search_imgbtn: // 搜索
			if (checkInfo()) {
				MyUtil.showLog("onClick keyword " + keyword + " pageNum " + pageNum);
				requestSearchDoctor(true, pageNum);
			}
			break;

		default:
			break;
		}
	}

	private boolean checkInfo() {
		boolean canSearch = false;
		keyword = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showToast(getString(R.string.basic_keyword_notnull));
		} else {
			// A keyword equal to the last successful one returns false without a toast; for
			// example, after "abc" succeeds, searching "abc" again does nothing until a filter
			// callback clears lastKeyWord.
			if (!keyword.equals(lastKeyWord)) {
				refresh_layout.setCanAutoRefresh(true);
				pageNum = 1;
				canSearch = true;
			}
		}
		return canSearch;
	}

	@Override
	public <T> void onSuccessCallBack(T response, String tag) {
		super.onSuccessCallBack(response, tag);
		if (tag.endsWith(String.valueOf(21206))) { // 获取 搜索医生列表
			// Recorded only on success, so a failed search can be retried with the same keyword.
			lastKeyWord = keyword;
			doctorList.clear();
			// A first page starts a fresh accumulation; later pages add to what resultList already
			// holds.
			if(pageNum==1){
				resultList.clear();
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();// 下拉完成
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete(); // 上拉完成
			}
			DoctorListResponeBean respoenBean = (DoctorListResponeBean) response;
			List<DoctorBean> list = respoenBean.getRecordList();
			if (null != list && !list.isEmpty()) {
				resultList.addAll(list);
				// doctorList is rebuilt from resultList, so with ten records per page the list
				// shows 10 after page 1 and 20 after page 2, while pageNum goes 1, 2, 3.
				doctorList.addAll(resultList);
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh(); // 可以刷新
			} else {
				refresh_layout.setCanAutoRefresh(false); // 不再自动刷新
				refresh_layout.setDoneRefresh(respoenBean.getErrMsg());
				// An empty later page means no more data: the earlier pages are restored into the
				// cleared doctorList, while an empty first page leaves the list empty.
				if(pageNum>1){
					doctorList.addAll(resultList);
				}				
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(21206))) {
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();// 下拉完成
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete(); // 上拉完成
			}
			// Only a failed first page shows the no-data tip in place of the list; a failed later
			// page keeps the list and, since pageNum is unchanged, the next pull retries the same
			// page.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(failureMsg, 0);
			} else {
				ToastUtil.showToast(failureMsg);
			}
		}
	}

	/**
	 * 请求 搜索医生列表
	 * 
	 * @param isShowLoading
	 */
	private void requestSearchDoctor(boolean isShowLoading, int aPageNum) {
		MyUtil.showLog("requestSearchDoctor keyword " + keyword);
		// The filter ids stay 0 until a callback sets them, and keyword may be null after the box
		// is cleared.
		SearchDoctorListRequest bean = new SearchDoctorListRequest(GlobeConfig.getPatientId(), aPageNum, keyword, provinceId, cityId, districtId, hospitalId, levelId);
		RequestAPIUtil.requestAPI(this, bean, DoctorListResponeBean.class, isShowLoading, 21206);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		try {
			// Positions include list header views, so those are subtracted before indexing
			// doctorList; any exception from the lookup is shown as a data error toast.
			int headercount = listView.getHeaderViewsCount();
			int idx = position - headercount;
			if (idx < listView.getCount()) {
				DoctorBean db = doctorList.get(idx);
				if (db != null) {					
					Bundle data = new Bundle();
					data.putInt("doctorId", db.getId());
					skip(DoctorDetailActivity.class, data, false);

				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Emptying the box reloads the first page with no keyword and the current filters, without
		// the loading indicator.
		if (s == null || TextUtils.isEmpty(s.toString().trim())) {
			pageNum = 1;
			keyword = null;
			requestSearchDoctor(false, pageNum);
			refresh_layout.setCanAutoRefresh(true);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public static enum CallBackType {

		CITY, HOSPITAL, LEVEL, DOCTOR;

		/**
		 * Maps the int from the picker dialogs to a type: 0 CITY, 1 HOSPITAL, 2 LEVEL, and any
		 * other value to DOCTOR, which onClickCallBack ignores.
		 */
		public static CallBackType valueOf(int type) {
			CallBackType callBackType = null;
			switch (type) {
			case 0:
				callBackType = CITY;
				break;
			case 1:
				callBackType = HOSPITAL;
				break;
			case 2:
				callBackType = LEVEL;
				break;
			default:
				callBackType = DOCTOR;
				break;
			}
			return callBackType;
		}
	}

	/**
	 * 选择地区、医院、科室后的回调
	 * 
	 */
	@Override
	public void onClickCallBack(Bundle data) {
		int pos = data.getInt("type");
		String btnContent = data.getString("name");
		pageNum = 1;
		CallBackType type = CallBackType.valueOf(pos);
		switch (type) {
		case CITY:
			provinceId = data.getInt("provinceId");
			cityId = data.getInt("cityId");
			districtId = data.getInt("districtId");
			// A provinceId of 0 means no area is chosen: the button shows the district placeholder
			// and no search is sent.
			if (provinceId == 0) {
				btnContent = getString(R.string.askdoctor_doctors_district);
			}
			btn_area.setText(btnContent);
			if (provinceId != 0) {
				// Clearing lastKeyWord lets a later search with the same keyword pass checkInfo
				// under the new filter.
				lastKeyWord = null;
				pageNum = 1;
				requestSearchDoctor(true, pageNum);
			}
		
			break;
		case HOSPITAL:
			hospitalId = data.getInt("hospitalId");
			btn_hospital.setText(btnContent);
			// As with the area, a 0 id updates the button label but sends no request.
			if (hospitalId != 0) {
				lastKeyWord = null;
				pageNum = 1;
				requestSearchDoctor(true, pageNum);
			}
			break;
		case LEVEL:
			levelId = data.getInt("levelId");
			btn_department.setText(btnContent);
			if (levelId != 0) {
				lastKeyWord = null;
				pageNum = 1;
				requestSearchDoctor(true, pageNum);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull turns auto refresh back on after an empty page switched it off, and
		// restarts from page 1.
		if(!refresh_layout.isCanAutoRefresh()){
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		requestSearchDoctor(false, pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageNum already points to the next page, because the success callback raised it after
		// the last non-empty page.
		requestSearchDoctor(false, pageNum);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		// Sends the same request as a footer pull, triggered when the list scrolls to its end.
		requestSearchDoctor(false, pageNum);
	}

}
