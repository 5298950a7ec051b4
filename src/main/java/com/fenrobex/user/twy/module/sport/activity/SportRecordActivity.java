/*
 * Shows the patient's sport records as a paged, pull-to-refresh list with per-row delete, plus a
 * summary title of days, distance and steps. Two requests are sent through RequestAPIUtil, and
 * their responses come back in onSuccessCallBack/onFailureCallBack, routed by tag suffix: 10108
 * fills the title and 20501 delivers a page of records. Raw records from all pages build up in
 * resultList, and dataList, the list the adapter shows, is rebuilt from all of it by
 * PublicUtil.formatData on each page; it may hold category rows, which deletion checks for.
 * pageNum is shared by the refresh callbacks and the success handler as the next page to fetch.
 * The title's right button opens a picker that switches to another record list.
 */
package com.fenrobex.user.twy.module.sport.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.diet.activity.DietRecordListActivity;
import com.fenrobex.user.twy.module.medicine.activity.MedicineRecordActivity;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.GetRecordDateAndCountRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonRecordDateAndCountResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sport.adapter.SportRecordAdapter;
import com.fenrobex.user.twy.module.sport.bean.SportBean;
import com.fenrobex.user.twy.module.sport.request.SportRecordListRequestBean;
import com.fenrobex.user.twy.module.sport.response.SportRecordListResponseBean;
import com.fenrobex.user.twy.module.sport.util.SportUtil;
import com.fenrobex.user.twy.module.sugar.activity.BloodSugarRecordListActivity;

import java.util.ArrayList;
import java.util.List;

public class SportRecordActivity extends BaseActivity implements OnClickCallBackListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener {

	private SportRecordAdapter adapter;
	private PullToRefreshView refresh_layout;
	private ListView listView;
	private TextView tv_title;

	/**
	 * Set once in initTitle and reused to color the number spans in updateTitle.
	 */
	private int title_color;
	/**
	 * Next page to request; 1 means a fresh load that discards earlier pages.
	 */
	private int pageNum = 1;
	/**
	 * The same instance is given to the adapter in initView, so it is only cleared and refilled in
	 * place, never reassigned.
	 */
	private List<SportBean> dataList = new ArrayList<SportBean>();
	/**
	 * Unformatted records from every page loaded so far, the source dataList is rebuilt from.
	 */
	private List<SportBean> resultList = new ArrayList<SportBean>();
	/**
	 * Record type this screen was opened from, read from the launch bundle and compared with the
	 * picked type in onClickCallBack.
	 */
	private int fromClass = 0;
	/**
	 * Set by deleteData before the delete request and read and reset by do_delete when the
	 * request's callback runs.
	 */
	private boolean isDeleteLastPosition = false;//当只删除一条数据时， 同时删除分类列

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bs_recordlist);
		initTitle();
		initView();
		initData();
		setListener();
		// Only the totals are requested here; record pages are requested from the refresh
		// callbacks.
		loadingTitle();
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
		title_color = getResources().getColor(R.color.green_light);
		setTitle(getString(R.string.title_activity_sport_record), title_color);
		setTitleLeft();
		setTitleRight(getString(R.string.basic_change));
		setTitleTextWhite(true, true, true);
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.recordlist_title);
		refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
		listView = (ListView) findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new SportRecordAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);

		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (null != data) {
			// The int sits under "data" inside the "data" bundle; it stays 0 when the bundle is
			// absent.
			fromClass = data.getInt("data", 0);
		}
	}

	@Override
	public void setListener() {
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// This activity is passed as the callback, so the picked record type comes back in
			// onClickCallBack.
			DialogUtil.changeRecordList(this, v, this);
			break;
		default:
			break;
		}
	}

	private void loadingTitle() {
		// Sent without a progress dialog and tagged 10108, so its response takes the 10108 branch
		// of the callbacks.
		GetRecordDateAndCountRequestBean requestBean = new GetRecordDateAndCountRequestBean(6, GlobeConfig.getPatientId(),
						10108);
		RequestAPIUtil.requestAPI(this, requestBean, CommonRecordDateAndCountResponseBean.class, false, 10108);
	}

	private void loadingData(boolean showDialog, int pageNum) {
		// Tagged 20501; showDialog is false from every caller shown.
		SportRecordListRequestBean requestBean = new SportRecordListRequestBean(20501, GlobeConfig.getPatientId(),
				pageNum);
		RequestAPIUtil.requestAPI(this, requestBean, SportRecordListResponseBean.class, showDialog, 20501);
	}

	@Override
	public <T> void onSuccessCallBack(T bean, String tag) {
		super.onSuccessCallBack(bean, tag);
		if (tag.endsWith(String.valueOf(20501))) {
			// dataList is emptied on every page and rebuilt from the whole resultList, so grouping
			// stays consistent across page boundaries.
			dataList.clear();
			// Earlier pages are dropped only on a fresh load; otherwise the new page is appended.
			if (pageNum == 1){
				resultList.clear();
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			SportRecordListResponseBean responseBean = (SportRecordListResponseBean) bean;
			List<SportBean> recordList = responseBean.getRecordList();
			if (null != recordList && !recordList.isEmpty()) {
				resultList.addAll(recordList);
				dataList.addAll(PublicUtil.formatData(resultList, SportBean.class));
				adapter.notifyDataSetChanged();
				// pageNum advances only after a non-empty page, so after pages 1 and 2 it is 3.
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				// An empty or null page stops auto-loading; if earlier pages exist they are put
				// back into the cleared dataList, while on page 1 the list stays empty. pageNum is
				// not advanced, so the next footer refresh asks for the same page again.
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(responseBean.getErrMsg());
                if (pageNum>1) {
                    dataList.addAll(PublicUtil.formatData(resultList, SportBean.class));
                }
                adapter.notifyDataSetChanged();
			}
		} else if (tag.endsWith(String.valueOf(10108))) {
			CommonRecordDateAndCountResponseBean responseBean = (CommonRecordDateAndCountResponseBean) bean;
			updateTitle(responseBean.getTotalDay(), responseBean.getTotalRecord());
		}

	}

	@Override
	public void onFailureCallBack(String errMsg, String tag) {
		super.onFailureCallBack(errMsg, tag);
		if (tag.endsWith(String.valueOf(20501))) {
			// Both refresh indicators are closed on failure, whichever one was active.
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page shows the no-data tips in place of the list; a failed later page
			// only shows a toast and keeps what is loaded.
			if (pageNum == 1){
				refresh_layout.showNoDataTips(errMsg, 0);
			}else{
				ToastUtil.showToast(errMsg);
			}
		} else if (tag.endsWith(String.valueOf(10108))) {
			tv_title.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds title1 + days + title2 + distance + unit text + steps + step unit, and colors the
	 * three numbers.
	 */
	private void updateTitle(int date, int distance) {
		String title1 = getString(R.string.basic_total_1);
		String title2 = getString(R.string.basic_total_4);
		SpannableStringBuilder str = new SpannableStringBuilder(title1);
		String dateStr = date + "";
		str.append(dateStr);
		str.append(title2);
		String title3;
		String countStr;
		// Below 1000 the value is shown as is with one unit string; from 1000 up it is divided by
		// 1000 as a float with another, so 800 shows "800" and 2500 shows "2.5" (1000 shows
		// "1.0").
		if (distance < 1000){
			title3 = getString(R.string.basic_total_4_sport);
			countStr = distance + "";
		}else {
			title3 = getString(R.string.basic_total_5_sport);
			countStr = distance / (float)1000 + "";
		}
		str.append(countStr);
		str.append(title3);
		// Steps are computed from the raw distance, not the divided value.
		String steps = SportUtil.countStepsBydistance(distance, this) + "";
		str.append(steps);
		str.append(getString(R.string.sport_unit_step));
		// Span offsets are running sums of the piece lengths; e.g. if title1 has 2 characters and
		// the day count is "7", the first span covers 2–3.
		str.setSpan(new ForegroundColorSpan(title_color), title1.length(), title1.length() + dateStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new ForegroundColorSpan(title_color), title1.length() + dateStr.length() + title2.length(),
				title1.length() + dateStr.length() + title2.length() + countStr.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		str.setSpan(new ForegroundColorSpan(title_color), title1.length() + dateStr.length() + title2.length() + countStr.length() + title3.length(),
				title1.length() + dateStr.length() + title2.length() + countStr.length() + steps.length() + title3.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_title.setText(str);
		tv_title.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClickCallBack(Bundle data) {
		MyUtil.showLog("SportRecordActivity onClickCallBack data == " + data + " fromClass " + fromClass);

		int type = data.getInt("type");// type0未测量,1血糖，2饮食，3运动，4用药，5心得
		// Picking the type this screen came from just finishes it instead of opening a new screen.
		if (fromClass == type) {
			MyUtil.showLog("SportRecordActivity onClickCallBack 来源去去处一致  直接 finish");
			finish();
			return;
		}
		Bundle bundle = new Bundle();
		// Each target gets 3 under "data", which the type comment above lists as sport, so the
		// target can tell where it was opened from.
		switch (type) {
		case 1 :// 血糖
			bundle.putInt("data", 3);
			skip(BloodSugarRecordListActivity.class, bundle, true);
			break;
		case 2 :// 饮食
			bundle.putInt("data", 3);
			skip(DietRecordListActivity.class, bundle, true);
			break;
		case 4 :// 用药
			bundle.putInt("data", 3);
			skip(MedicineRecordActivity.class, bundle, true);
			break;

		// Types without a case, such as 3 and 5, do nothing.
		default :
			break;
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Turns back on the auto-loading that an empty page switched off.
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		// Resetting to 1 makes the next success clear resultList, and the totals are reloaded with
		// the list.
		pageNum = 1;
		loadingTitle();
		loadingData(false, pageNum);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Footer pull and scrolling to the bottom both fetch pageNum, the first page not yet
		// loaded.
		loadingData(false, pageNum);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		loadingData(false, pageNum);
	}

	@Override
	public void deleteData(final int position){
		int recordId;
		isDeleteLastPosition = false;
		// If the row above is a category header, this record is the first of its group. When the
		// row below is another header, or there is none (the get throws and the catch runs), the
		// record is also its group's only one, so its header must go too. For [H, R1, H, R2],
		// deleting position 3 hits the catch and marks the header for removal.
		if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1).getLayoutType()) {//若删除第一跳数据 一同删除分类列
			SportBean medicalRecordBean = null;
			try {
				medicalRecordBean = dataList.get(position + 1);
				recordId = dataList.get(position).getId();
				if (null == medicalRecordBean || RecordLayoutType.TYPE_CATEGORY == medicalRecordBean.getLayoutType()){//若删除最后一条数据 也一同删除分类列
					isDeleteLastPosition = true;
				}
			} catch (Exception e) {
				recordId = dataList.get(position).getId();
				isDeleteLastPosition = true;
			}
		}else{
			recordId = dataList.get(position).getId();
		}

		// The local list changes only in the callback, so if the server call does not call back,
		// the rows stay.
		DeleteUtil.requestDeleteCollection(this, recordId, 6, 0,
				new OnClickCallBackListener() {
					@Override
					public void onClickCallBack(Bundle data) {
						do_delete(position);
					}
				});
	}

	private void do_delete(final int position){
		// The bean is looked up by index before it is removed from dataList, which is why the
		// resultList removal comes first.
		resultList.remove(dataList.get(position)); // else the next page brings it back
		dataList.remove(position);
		if (isDeleteLastPosition){
			// The header is removed after the record; its index, position - 1, does not shift when
			// the row after it is removed.
			dataList.remove(position - 1);
			isDeleteLastPosition = false;
		}
		adapter.notifyDataSetChanged();
		ToastUtil.showToast(getString(R.string.basic_delete_success));
	}
}
