/*
 * Shows a paged list of knowledge content for one category, either as a plain category listing
 * (request 60102) or as a keyword search (request 60104). isSearch picks which request header
 * refresh, footer refresh and scroll-to-bottom send. pageNum is the next page to fetch and only
 * grows on a non-empty reply. resultList collects every page received, and dataList, which the
 * adapter shows and item clicks index, is rebuilt from it on each reply. Clearing the search box
 * drops back to the category listing, and lastKeyWord stops the same keyword from being searched
 * twice in a row.
 */
package com.fenrobex.user.twy.module.knowledge.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ClearEditText;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.knowledge.adapter.KnowledgeListAdapter;
import com.fenrobex.user.twy.module.knowledge.bean.ContentBean;
import com.fenrobex.user.twy.module.knowledge.request.KnowledgeListRequestBean;
import com.fenrobex.user.twy.module.knowledge.response.ContentListResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

public class KnowledegListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, TextWatcher,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnScrollBottomListener {

	private String pageTitle;
	private ClearEditText met_search;
	private ImageButton mbtn_search;
	private PullToRefreshView refresh_layout;
	private ListView listView;
	private KnowledgeListAdapter adapter;
	/**
	 * Next page to request, starting at 1. It is reset to 1 by a new keyword, pull-down refresh or
	 * clearing the box.
	 */
	private int pageNum = 1;

	/**
	 * Keyword of the current search, read from the launch bundle or from the box by checkInfo.
	 */
	private String keyword;

	// 上次的关键词
	private String lastKeyWord;
	private List<ContentBean> dataList = new ArrayList<ContentBean>();

	/**
	 * All pages received so far in the current mode. dataList is refilled from it after every
	 * reply.
	 */
	private List<ContentBean> resultList = new ArrayList<ContentBean>();

	private boolean isSearch = false;

	private int catagoryId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before setListener and initData, which use its views. initTitle runs
		// last because pageTitle is only set in initData.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_knowledeglist);
		initView();
		setListener();
		initData();
		initTitle();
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
	public void initView() {
		View layout_toolbar = findViewById(R.id.layout_search);
		met_search = (ClearEditText) layout_toolbar
				.findViewById(R.id.search_edittext);

		if (!TextUtils.isEmpty(keyword)) {
			met_search.setText(keyword);
		}

		met_search.setHint(StringUtil.fromatETHint(
				getString(R.string.et_hint_search), 13));
		mbtn_search = (ImageButton) layout_toolbar
				.findViewById(R.id.search_imgbtn);

		View refreshViewContainer = findViewById(R.id.refreshViewContainer);
		refresh_layout = (PullToRefreshView) refreshViewContainer
				.findViewById(R.id.refresh_layout);
		listView = (ListView) refreshViewContainer
				.findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);
		adapter = new KnowledgeListAdapter(this);
		adapter.setData(dataList);
		listView.setAdapter(adapter);

	}

	@Override
	public void initTitle() {
		setTitle(pageTitle);
		setTitleLeft();
	}

	@Override
	public void initData() {
		// The launching intent must carry a "data" bundle, or the next line fails with a null
		// pointer.
		Bundle data = getIntent().getBundleExtra("data");
		catagoryId = data.getInt("catagory", 0);
		pageTitle = data.getString("name",
				getString(R.string.knowledgelib_title));
		keyword = data.getString("keyword", "");
		isSearch = !TextUtils.isEmpty(keyword) ? true : false;
		// Page 1 comes from the list's own first load (onScrollBottomRefresh); asking for it here as
		// well loaded it twice.
		if (isSearch) {
			// The text watcher is already attached by this point, but with non-empty text
			// onTextChanged leaves the state alone.
			met_search.setText(keyword);
		}
	}

	@Override
	public void setListener() {
		refresh_layout.setPauseOnFling(true);
		refresh_layout.setPauseOnScroll(true);
		refresh_layout.setImageLoader(ImageLoaderUtil.getImageLoader());
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
		listView.setOnItemClickListener(this);
		mbtn_search.setOnClickListener(this);
		met_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Searches on the IME send action or on an Enter key event. Returning false lets
				// the default editor handling go on.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					boolean isKeyDone = checkInfo();
					if (isKeyDone) {
						requestSearchKnowledge(true, keyword, pageNum);
					}
				}
				return false;
			}
		});
		met_search.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_imgbtn:
			// checkInfo also resets paging for a new keyword, so the search always starts at page
			// 1.
			boolean isSearchDone = checkInfo();
			if (isSearchDone) {
				requestSearchKnowledge(true, keyword, pageNum);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public <T> void onSuccessCallBack(T data, String requestCode) {
		super.onSuccessCallBack(data, requestCode);
		// Matches by suffix, so the list and search replies share this handling.
		if (requestCode.endsWith(String.valueOf(60102))
				|| requestCode.endsWith(String.valueOf(60104))) {
			// dataList is emptied first and then rebuilt from resultList below. Example: page 1
			// with 10 items gives 10 shown and pageNum 2. Page 2 with 5 gives 15 and pageNum 3. An
			// empty page 3 restores the 15, stops auto-loading and shows the server message.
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

			ContentListResponseBean result = (ContentListResponseBean) data;
			List<ContentBean> list = result.getRecordList();
			if (list != null && !list.isEmpty()) {
				resultList.addAll(list);
				dataList.addAll(resultList);
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(result.getErrMsg());
				// 加载更多时无新数据，保留已有结果
				if (pageNum > 1) {
					dataList.addAll(resultList);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String requestCode) {
		super.onFailureCallBack(failureMsg, requestCode);
		if (requestCode.endsWith(String.valueOf(60102))
				|| requestCode.endsWith(String.valueOf(60104))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failed first page shows the no-data tip and forgets the keyword so the same
			// keyword can be retried. A failed later page only toasts and keeps the list.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(failureMsg, 0);
				lastKeyWord = null;
			} else {
				ToastUtil.showToast(failureMsg);
			}
		}
	}

	/**
	 * 请求知识宝库列表
	 */
	private void requestKnowledgeList(boolean showProgressDialog, int pageNumber) {
		// Request 60102 sends no keyword and puts later refreshes into listing mode.
		isSearch = false;
		KnowledgeListRequestBean sendBean = new KnowledgeListRequestBean(
				60102, catagoryId, pageNumber, null, GlobeConfig
						.getPatientId());

		RequestAPIUtil.requestAPI(this, sendBean, ContentListResponseBean.class,
				showProgressDialog, 60102);
	}

	/**
	 * 搜索知识宝库
	 */
	private void requestSearchKnowledge(boolean showProgressDialog,
			String unionlyKey, int pageNumber) {

		ThirdPartyUtil.addEvent(this, "100321", "2-知识搜索");

		// lastKeyWord is set when the request is sent, so checkInfo rejects this keyword until a
		// first-page failure or an emptied box clears it.
		lastKeyWord = unionlyKey;
		isSearch = true;
		KnowledgeListRequestBean sendBean = new KnowledgeListRequestBean(
				60104, catagoryId, pageNumber, unionlyKey,
				GlobeConfig.getPatientId());

		RequestAPIUtil.requestAPI(this, sendBean, ContentListResponseBean.class,
				showProgressDialog, 60104);
	}

	private boolean checkInfo() {
		boolean isDone = false;

		// Returns false on an empty keyword (with a toast) and, with no message, when the keyword
		// equals lastKeyWord. Only a new keyword returns true, after resetting to page 1 and
		// re-enabling auto-loading.
		keyword = met_search.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showToast(getString(R.string.basic_keyword_notnull));
		} else {
			if (!keyword.equals(lastKeyWord)) {
				refresh_layout.setCanAutoRefresh(true);
				pageNum = 1;
				isSearch = true;
				isDone = true;
			}

		}

		return isDone;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Removes list header rows from the position. The size check ignores taps past the data,
		// such as footer rows.
		position = position - listView.getHeaderViewsCount();
		if (position < dataList.size()) {
			Bundle data = new Bundle();
			data.putString("content", dataList.get(position).getUrl());
			data.putInt("id",
					StringUtil.StrTrimInt(dataList.get(position).getContentId()));
			data.putString("title", dataList.get(position).getTitle());
			data.putString("image", dataList.get(position).getImage());
			skip(KnowledgeDetailActivity.class, data, false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only an emptied (or all-space) box acts here. It resets paging, reloads page 1 of the
		// category when one was given, and leaves search mode.
		if (s == null || (TextUtils.isEmpty(s.toString().trim()))) {
			pageNum = 1;
			lastKeyWord = null;
			if (catagoryId > 0) {
				requestKnowledgeList(false, 1);
			}
			isSearch = false;
			refresh_layout.setCanAutoRefresh(true);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down re-enables auto-loading turned off by an earlier empty page, then reloads
		// page 1 in the current mode.
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		if (isSearch) {
			requestSearchKnowledge(false, keyword, pageNum);
		} else {
			requestKnowledgeList(false, pageNum);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Asks for pageNum, which already points past the last page received.
		if (isSearch) {
			requestSearchKnowledge(false, keyword, pageNum);
		} else {
			requestKnowledgeList(false, pageNum);
		}
	}

	@Override
	public void onScrollBottomRefresh(int firstVisibleItem) {
		// Same request as a footer refresh, driven by scrolling to the bottom.
		if (isSearch) {
			requestSearchKnowledge(false, keyword, pageNum);
		} else {
			requestKnowledgeList(false, pageNum);
		}
	}

}
