/*
 * Shows the patient's blood sugar records as a paged list under a colored summary line of total
 * days and record count, with pull-down refresh, paging, per-row deletion and a switch to the
 * other record lists. onCreate sets up the views and date window, then asks for the summary under
 * tag 10108. List pages are requested only from the refresh-view callbacks, under tag 20201. Both
 * replies come back through onSuccessCallBack or onFailureCallBack, which route on the tag's
 * ending. resultList collects the raw records of every loaded page, and dataList is the adapter's
 * list, rebuilt from resultList by PublicUtil.formatData, which can add category rows between
 * records.
 */
package com.fenrobex.user.twy.module.sugar.activity;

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
import com.fenrobex.user.twy.common.pub.TimeUtil;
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
import com.fenrobex.user.twy.module.sport.activity.SportRecordActivity;
import com.fenrobex.user.twy.module.sugar.adapter.SugarRecordAdapter;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.SugarValueListRequestBean;
import com.fenrobex.user.twy.module.sugar.response.SugarValueListResponseBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 血糖记录列表
 */
public class BloodSugarRecordListActivity extends BaseActivity implements OnClickCallBackListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener {
	private TextView tv_title;
	private PullToRefreshView refresh_layout;
	private ListView listView;
	private SugarRecordAdapter adapter;

	/**
	 * Next page to ask for. A header refresh resets it to 1, and it only goes up after a page that
	 * returned records.
	 */
	private int pageNum = 1;
	/**
	 * The same instance is handed to the adapter in initView, so it is cleared and refilled in
	 * place and never reassigned.
	 */
	private List<SugarValueBean> dataList = new ArrayList<SugarValueBean>();
	/**
	 * Raw records of all pages loaded since the last first-page load; dataList is always rebuilt
	 * from this.
	 */
	private List<SugarValueBean> resultList = new ArrayList<SugarValueBean>();
	private String startDate, endDate, today;
	private String MODULE;
	private int title_color;
	/**
	 * Record-list type this screen was opened from, read from the launching bundle and compared in
	 * onClickCallBack.
	 */
	private int fromClass = 0;
	private static final int DATARouting = -7;

	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bs_recordlist);
		initTitle();
		initView();
		initData();
		setListener();
		loadingTitle();
	}
	protected void onResume () {
		super.onResume();
	}
	protected void onPause () {
		super.onPause();
	}

	@Override
	public void initTitle () {
		title_color = getResources().getColor(R.color.color_report_titlebar);// 标题颜色
		setTitle(getResources().getString(R.string.record_sugar));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_change));
	}

	@Override
	public void initView () {
		tv_title = (TextView) this.findViewById(R.id.recordlist_title);
		refresh_layout = (PullToRefreshView) this.findViewById(R.id.refresh_layout);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new SugarRecordAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}

	@Override
	public void initData () {
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null)
			fromClass = data.getInt("data", 0);
		MODULE = getResources().getString(R.string.time_format_10);
		today = TimeUtil.getInstance().getStandardDate(MODULE);
		// Both ends come from TimeUtil with field code 5: endDate is one step after today, and
		// startDate is eight steps before endDate, all in the MODULE format.
		endDate = TimeUtil.getInstance().dateAddFrom(1, today, MODULE, 5);
		startDate = TimeUtil.getInstance().dateAddFrom(-8, endDate, MODULE, 5);
	}

	@Override
	public void setListener () {
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
	}

	private void loadingTitle () {
		// The reply fills the summary line through updateTitle, and a failure hides that line.
		GetRecordDateAndCountRequestBean bean = new GetRecordDateAndCountRequestBean(1, GlobeConfig.getPatientId(), 10108);
		RequestAPIUtil.requestAPI(this, bean, CommonRecordDateAndCountResponseBean.class, false, 10108);
	}

	private void requestSugarValueList (boolean showDialog, int pageNum) {
		// The parameter shadows the field; callers pass the field's current value.
		SugarValueListRequestBean bean = new SugarValueListRequestBean(GlobeConfig.getPatientId(), startDate, endDate, pageNum, 1);
		RequestAPIUtil.requestAPI(this, bean, SugarValueListResponseBean.class, showDialog, 20201);
	}

	@Override
	public <T> void onSuccessCallBack (T t, String tag) {
		super.onSuccessCallBack(t, tag);
		if (tag.endsWith(String.valueOf(20201))) {
			// dataList is emptied on every list reply because it is rebuilt from the whole of
			// resultList, while resultList is emptied only on page 1 so that a header refresh
			// replaces the old pages instead of adding to them.
			dataList.clear();
			if (pageNum == 1)
				resultList.clear();
			// Ends whichever refresh animation started this request.
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			SugarValueListResponseBean responseBean = (SugarValueListResponseBean) t;
			List<SugarValueBean> recordList = responseBean.getRecordList();
			// On a non-empty page it appends, rebuilds and advances. For example, after pages 1
			// and 2 of 10 records each, pageNum is 3 and dataList is formatted from 20 records.
			if (recordList != null && !recordList.isEmpty()) {
				resultList.addAll(recordList);
				dataList.addAll(PublicUtil.formatData(resultList, SugarValueBean.class));
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				// An empty page stops auto-loading until the next header refresh and shows the
				// server's message.
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(responseBean.getErrMsg());
				// dataList was emptied above, so on later pages it is rebuilt from the earlier
				// pages to keep rows that are already shown; on page 1 resultList is empty and the
				// list stays blank.
				if (pageNum > 1)
					dataList.addAll(PublicUtil.formatData(resultList, SugarValueBean.class));
				adapter.notifyDataSetChanged();
			}
		} else if (tag.endsWith(String.valueOf(10108))) {
			CommonRecordDateAndCountResponseBean responseBean = (CommonRecordDateAndCountResponseBean) t;
			updateTitle(responseBean.getTotalDay(), responseBean.getTotalRecord());
		}
	}

	@Override
	public void onFailureCallBack (String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
		if (tag.endsWith(String.valueOf(20201))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A first-page failure shows the no-data tip in place of the list, while later pages
			// only toast so the loaded rows stay.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(failureMsg, 0);
			} else
				ToastUtil.showToast(failureMsg);
		} else if (tag.endsWith(String.valueOf(10108))) {
			tv_title.setVisibility(View.GONE);
		}
	}

	private void updateTitle (int date, int count) {
		String title1 = getString(R.string.basic_total_1);
		String title2 = getString(R.string.basic_total_2);
		String title3 = String.format(Locale.getDefault(), getString(R.string.basic_total_3), getString(R.string.sugar));

		SpannableStringBuilder spannable = new SpannableStringBuilder(title1);
		String datestr = String.valueOf(date);
		spannable.append(datestr);
		spannable.append(title2);
		String countStr = String.valueOf(count);
		spannable.append(countStr);
		spannable.append(title3);
		// Each span colors only the number. With a 2-char title1, date 12, a 3-char title2 and
		// count 30, the spans cover [2,4) and [7,9).
		spannable.setSpan(new ForegroundColorSpan(title_color), title1.length(), title1.length() + datestr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(title_color), title1.length() + datestr.length() + title2.length(), title1.length() + title2.length() + datestr.length() + countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_title.setText(spannable);
		tv_title.setVisibility(View.VISIBLE);// 成功后显示标题
	}

	@Override
	public void onClick (View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// Passes this activity as the callback, so the user's choice arrives in
			// onClickCallBack.
			DialogUtil.changeRecordList(this, v, this);
			break;
		default:
			break;
		}
	}

	// 切换记录列表的回调
	@Override
	public void onClickCallBack (Bundle data) {
		MyUtil.showLog("BloodSugarRecordListActivity onClickCallBack data == " + data + " fromClass " + fromClass);
		int type = data.getInt("type");
		// finish() does not return, so the switch below still runs for the chosen type.
		if (fromClass == type) {
			MyUtil.showLog("BloodSugarRecordListActivity onClickCallBack 来源去去处一致  直接 finish");
			finish();
		}
		Bundle bundle = new Bundle();
		// Types 2, 3 and 4 open the diet, sport and medicine lists, each with data=1 in its
		// bundle; any other type does nothing here.
		switch (type) {
		case 2:// 饮食库
			bundle.putInt("data", 1);
			skip(DietRecordListActivity.class, bundle, true);
			break;
		case 3:// 运动库
			bundle.putInt("data", 1);
			skip(SportRecordActivity.class, bundle, true);
			break;
		case 4:// 用药库
			bundle.putInt("data", 1);
			skip(MedicineRecordActivity.class, bundle, true);
			break;

		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh (PullToRefreshView view) {
		// Turns auto-loading back on if an empty page turned it off, then reloads the summary and
		// page 1.
		if (!refresh_layout.isCanAutoRefresh())
			refresh_layout.setCanAutoRefresh(true);
		pageNum = 1;
		loadingTitle();
		requestSugarValueList(false, pageNum);
	}
	@Override
	public void onFooterRefresh (PullToRefreshView view) {
		// pageNum only moves on a non-empty reply, so repeated triggers before a reply ask for the
		// same page again.
		requestSugarValueList(false, pageNum);
	}

	@Override
	public void onScrollBottomRefresh (int firstVisibleItem) {
		requestSugarValueList(false, pageNum);
	}

	private boolean isDeleteLastPosition = false;
	@Override
	public void deleteData (final int position) {
		isDeleteLastPosition = false; // a refused delete may have left it set
		int recordId;
		// Reads the row above, so position must be at least 1.
		if (RecordLayoutType.TYPE_CATEGORY == dataList.get(position - 1).getLayoutType()) {
			// 如果上一位是Title则判断是否为最后一个
			SugarValueBean medicalRecordBean = null;
			try {
				// Reading past the end throws, and the empty catch leaves the bean null, which
				// marks position as the last row.
				medicalRecordBean = dataList.get(position + 1);
			} catch (Exception e) {
			}
			recordId = dataList.get(position).getId();
			// null == medicalRecordBean,表示position为最后一个
			if (null == medicalRecordBean || RecordLayoutType.TYPE_CATEGORY == medicalRecordBean.getLayoutType()) {
				isDeleteLastPosition = true;
			}
		} else {
			recordId = dataList.get(position).getId();
		}
		// The row stays until DeleteUtil calls this callback, and only then is it removed locally.
		DeleteUtil.requestDeleteCollection(this, recordId, 1, 0, new OnClickCallBackListener() {

			@Override
			public void onClickCallBack (Bundle data) {
				do_delete(position);
				SugarUtil.setUpdateSugar(true);
			}
		});
	}

	private void do_delete (int position) {
		// 删除后刷新数据 (from the paged records too, or the next page brings it back)
		resultList.remove(dataList.remove(position));
		// The header is still at position - 1 because removing the record only shifted later rows.
		// For example, with a header at 4 and its only record at 5, row 5 goes first and then row
		// 4.
		if (isDeleteLastPosition) {
			dataList.remove(position - 1);
			isDeleteLastPosition = false;
		}
		adapter.notifyDataSetChanged();
		ToastUtil.showToast(getString(R.string.basic_delete_success));
	}
}
