/*
 * Shared base for the record lists: subclasses supply the adapter, each page request, how to read
 * records from a reply and a record's id, and this class handles paging, the totals title,
 * deleting and switching kinds. onCreate sets up the views and requests the totals. Pages are
 * requested on pull down (reload from page 1), on pull up and on reaching the bottom, all with the
 * listActId tag. Replies pile up in resultList, and showRecords rebuilds dataList, the rows the
 * adapter shows, from it. pageNum is the next page to ask for and only moves on when a page brings
 * records.
 */
package com.fenrobex.user.twy.module.medicine.activity;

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
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.diet.activity.DietRecordListActivity;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.pub.request.GetRecordDateAndCountRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonRecordDateAndCountResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sport.activity.SportRecordActivity;
import com.fenrobex.user.twy.module.sugar.activity.BloodSugarRecordListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged record list of one kind (layout act_bs_recordlist), like SportRecordActivity: the title
 * "最近 N 天，共记录 M 次…" (10108), pages of records under day headers, long press to delete
 * (10107), and btn_right to switch to another kind's list. The intent's Bundle "data" may hold
 * {"data": kind of the list it was opened from}.
 */
public abstract class RecordListActivity<T extends BaseBean> extends BaseActivity implements OnClickCallBackListener,
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener {

	/** Kinds of the record-list switcher (DialogUtil.changeRecordList). */
	public static final int KIND_SUGAR = 1, KIND_DIET = 2, KIND_SPORT = 3, KIND_MEDICAL = 4;

	/**
	 * kind picks the switcher target, recordType is used for the totals and deleting, listActId
	 * tags page requests, and the three resources give the title, the kind name and the colour.
	 */
	private final int kind, recordType, listActId, titleRes, kindRes, colorRes;
	private final Class<T> beanClass;
	private final Class<?> responseClass;
	protected ListView listView;
	/**
	 * Shown rows, day headers included; handed to the adapter once in initView and refilled in
	 * place after that.
	 */
	protected final List<T> dataList = new ArrayList<T>();
	/**
	 * Records from every page loaded so far, in reply order; the only source dataList is rebuilt
	 * from.
	 */
	private final List<T> resultList = new ArrayList<T>();
	private BaseAdapter<T> adapter;
	private PullToRefreshView refresh_layout;
	private TextView tv_title;
	private int title_color;
	/**
	 * Next page to request, counting from 1.
	 */
	private int pageNum = 1;
	/**
	 * Kind of the list this one was opened from, 0 when none.
	 */
	private int fromClass = 0;

	/**
	 * @param recordType common.constant.Record type, for the totals and deleting
	 * @param listActId actId of the page request, also its tag
	 */
	protected RecordListActivity(int kind, int recordType, int listActId, int titleRes, int kindRes, int colorRes,
			Class<T> beanClass, Class<?> responseClass) {
		this.kind = kind;
		this.recordType = recordType;
		this.listActId = listActId;
		this.titleRes = titleRes;
		this.kindRes = kindRes;
		this.colorRes = colorRes;
		this.beanClass = beanClass;
		this.responseClass = responseClass;
	}

	protected abstract BaseAdapter<T> createAdapter();

	/** The request for page pageNum (from 1). */
	protected abstract BaesRequest pageRequest(int pageNum);

	/** The records of a page reply, possibly null. */
	protected abstract List<T> records(Object response);

	protected abstract int recordId(T bean);

	/** Called after a record was deleted. */
	protected void onRecordsChanged() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_bs_recordlist);
		initTitle();
		initView();
		initData();
		setListener();
		// Only the totals are requested here; loading pages is left to the refresh callbacks.
		loadingTitle();
	}

	@Override
	public void initTitle() {
		// Kept so updateTitle can colour the numbers like the title bar.
		title_color = getResources().getColor(colorRes);
		setTitle(getString(titleRes), title_color);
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
		adapter = createAdapter();
		listView.setAdapter(adapter);
		// The adapter is given the shared dataList and switched to delete mode with this activity
		// as its listener.
		adapter.setData(dataList);
		adapter.setDelete(true);
		adapter.setDeleteListener(this);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			// The extra "data" is a Bundle that in turn holds the int "data".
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
		if (v.getId() == R.id.btn_right) {
			DialogUtil.changeRecordList(this, v, this);
		}
	}

	private void loadingTitle() {
		RequestAPIUtil.requestAPI(this, new GetRecordDateAndCountRequestBean(recordType, GlobeConfig.getPatientId(), 10108),
				CommonRecordDateAndCountResponseBean.class, false, 10108);
	}

	/** Reloads the title and the first page. */
	protected void reload() {
		refresh_layout.setCanAutoRefresh(true);
		// pageNum goes back to 1 before the request, so the reply clears the records already
		// loaded.
		pageNum = 1;
		loadingTitle();
		RequestAPIUtil.requestAPI(this, pageRequest(pageNum), responseClass, false, listActId);
	}

	@Override
	public <E> void onSuccessCallBack(E bean, String tag) {
		super.onSuccessCallBack(bean, tag);
		if (tag.endsWith(String.valueOf(listActId))) {
			// Closes whichever refresh indicator is showing.
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			// A reply for page 1 replaces everything loaded; e.g. after reload, pageNum is 1, so
			// the old records go before the new page is added.
			if (pageNum == 1) {
				resultList.clear();
			}
			List<T> recordList = records(bean);
			if (recordList != null && !recordList.isEmpty()) {
				resultList.addAll(recordList);
				// pageNum moves on only when a page brings records; after an empty page it stays
				// put, and auto refresh is turned off.
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				refresh_layout.setCanAutoRefresh(false);
				// The reply's errMsg is shown as the end-of-list text.
				refresh_layout.setDoneRefresh(((BaseRespone) bean).getErrMsg());
			}
			showRecords();
		} else if (tag.endsWith(String.valueOf(10108))) {
			CommonRecordDateAndCountResponseBean responseBean = (CommonRecordDateAndCountResponseBean) bean;
			updateTitle(responseBean.getTotalDay(), responseBean.getTotalRecord());
		}
	}

	@Override
	public void onFailureCallBack(String errMsg, String tag) {
		super.onFailureCallBack(errMsg, tag);
		if (tag.endsWith(String.valueOf(listActId))) {
			// On failure both indicators are closed; a first-page failure shows the message as the
			// empty tip, while a later failure keeps the loaded rows and pageNum.
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(errMsg, 0);
			}
		} else if (tag.endsWith(String.valueOf(10108))) {
			// Without totals the title line is hidden instead of showing stale numbers.
			tv_title.setVisibility(View.GONE);
		}
	}

	/** Rebuilds the rows (day headers included) from all records loaded. */
	private void showRecords() {
		dataList.clear();
		// All of resultList is formatted again each time, so headers stay correct after a delete.
		dataList.addAll(PublicUtil.formatData(resultList, beanClass));
		adapter.notifyDataSetChanged();
	}

	/** "最近 N 天，共记录 M 次<kind>", the numbers coloured. */
	private void updateTitle(int days, int count) {
		// E.g. days 7 and count 12 give basic_total_1, "7", basic_total_2, "12" and basic_total_3
		// filled with the kind name, with only 7 and 12 coloured.
		SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.basic_total_1));
		append(str, String.valueOf(days));
		str.append(getString(R.string.basic_total_2));
		append(str, String.valueOf(count));
		str.append(String.format(getString(R.string.basic_total_3), getString(kindRes)));
		tv_title.setText(str);
		tv_title.setVisibility(View.VISIBLE);
	}

	private void append(SpannableStringBuilder str, String number) {
		// The start is taken before appending and the span is exclusive at both ends, so text
		// appended after it stays uncoloured.
		int start = str.length();
		str.append(number);
		str.setSpan(new ForegroundColorSpan(title_color), start, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/** The record-list switcher: back to the list this one came from, or on to another kind's list. */
	@Override
	public void onClickCallBack(Bundle data) {
		int type = data.getInt("type");
		// Picking the kind that opened this list finishes it and goes back, rather than stacking
		// another copy; e.g. opened from the sugar list with data 1, picking sugar closes this
		// one.
		if (type == fromClass) {
			finish();
			return;
		}
		// An unknown type gives null, and then nothing happens.
		Class<?> target = type == KIND_SUGAR ? BloodSugarRecordListActivity.class
				: type == KIND_DIET ? DietRecordListActivity.class
				: type == KIND_SPORT ? SportRecordActivity.class
				: type == KIND_MEDICAL ? MedicineRecordActivity.class : null;
		// Picking this list's own kind is ignored; the new list gets this kind so picking it there
		// comes straight back.
		if (target != null && type != kind) {
			Bundle bundle = new Bundle();
			bundle.putInt("data", kind);
			skip(target, bundle, true);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		reload();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Both footer refresh and reaching the bottom ask for page pageNum, which only the success
		// handler moves on.
		RequestAPIUtil.requestAPI(this, pageRequest(pageNum), responseClass, false, listActId);
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		RequestAPIUtil.requestAPI(this, pageRequest(pageNum), responseClass, false, listActId);
	}

	@Override
	public void deleteData(int position) {
		// position indexes the shown rows in dataList, and the bean found there is the one removed
		// later.
		final T bean = dataList.get(position);
		DeleteUtil.requestDeleteCollection(this, recordId(bean), recordType, 0, new OnClickCallBackListener() {
			@Override
			public void onClickCallBack(Bundle data) {
				// Only after the delete succeeds: the bean leaves resultList, the rows are
				// rebuilt, the totals are asked for again and subclasses are told; pageNum is left
				// unchanged.
				resultList.remove(bean);
				showRecords();
				loadingTitle();
				ToastUtil.showToast(getString(R.string.basic_delete_success));
				onRecordsChanged();
			}
		});
	}
}
