/*
 * Shows the current patient's own questions in a pull-to-refresh list and lets the user search
 * them by keyword. Two requests share the same paging state: requestMyQuestion (tag 21203) and
 * requestSearchQuestion (tag 21202). isSearch chooses between them, and pageNum holds the next
 * page to fetch. onSuccessCallBack merges each page into resultList, skipping repeated ids,
 * rebuilds questionList from it and advances pageNum; an empty page turns auto refresh off.
 * Clearing the search box, or coming back from MyAskQuestionActivity with RESULT_OK, restarts at
 * page 1 of the user's own questions.
 */
package com.fenrobex.user.twy.module.ask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.ask.adapter.AskDoctorAdapter;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;
import com.fenrobex.user.twy.module.ask.request.PatientSearchQuesionListRequestBean;
import com.fenrobex.user.twy.module.ask.response.PatientPublicQuestionListResponseBean;
import com.fenrobex.user.twy.module.login.activity.SplashScreenActivity;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for list taps, the three PullToRefreshView callbacks and
 * search-box text changes, so all list state stays in these fields.
 */
public class MyAskDoctorActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener, TextWatcher {

	private ListView listView;
	private AskDoctorAdapter adapter;
	private PullToRefreshView refresh_layout;
	private EditText et_search;
	private ImageButton btn_search;
	/**
	 * Chooses which request the refresh and scroll callbacks send: true after a search is
	 * accepted, false after the box is cleared or a new question was posted.
	 */
	private boolean isSearch = false;
	/**
	 * Next page to request: starts at 1, is reset to 1 for a fresh list, and is incremented only
	 * after a non-empty page arrives.
	 */
	private int pageNum = 1;
	/**
	 * lastKeyWord is the keyword of the last successful search; checkInfo refuses a new search
	 * whose keyword equals it.
	 */
	private String keyword, lastKeyWord;
	/**
	 * Cleared and refilled on every list response, then adapter.notifyDataSetChanged is called;
	 * the field is never reassigned.
	 */
	private List<QuesionBean> questionList = new ArrayList<QuesionBean>();
	/**
	 * Holds every page received since page 1, without repeated ids; questionList is rebuilt from
	 * it.
	 */
	private List<QuesionBean> resultList = new ArrayList<QuesionBean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_ask_doctor);
		printKeyValue();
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
		setTitle(getString(R.string.askdoctor_myqueslist));
		setTitleLeft(true);
		setTitleRight(getString(R.string.askdoctor_ask_ques));
	}

	@Override
	public void initView() {
		View search_layout = findViewById(R.id.layout_search);
		View refreshViewContainer = findViewById(R.id.refreshViewContainer);
		et_search = (EditText) search_layout.findViewById(R.id.search_edittext);
		et_search.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_search), 13));
		btn_search = (ImageButton) search_layout.findViewById(R.id.search_imgbtn);
		refresh_layout = (PullToRefreshView) refreshViewContainer.findViewById(R.id.refresh_layout);
		listView = (ListView) refreshViewContainer.findViewById(R.id.listView);
		listView.setSelector(R.drawable.list_selector);
		listView.setFooterDividersEnabled(false);
		listView.setHeaderDividersEnabled(false);

	}

	@Override
	public void initData() {
		adapter = new AskDoctorAdapter(this);
		listView.setAdapter(adapter);
		adapter.setData(questionList);
	}

	@Override
	public void setListener() {
		et_search.addTextChangedListener(this);
		btn_search.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		refresh_layout.setOnHeaderRefreshListener(this);
		refresh_layout.setOnFooterRefreshListener(this);
		refresh_layout.setOnScrollBottomListener(this);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the IME send action or an Enter key event submits the search; returning
				// false leaves the event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					if (checkInfo()) {
						// pageNum is already 1 here, because checkInfo reset it when it returned
						// true.
						requestSearchQuestion(false, pageNum, "onEditorAction");
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// When GlobeConfig.restart is 0, back goes through SplashScreenActivity before
			// finishing; otherwise it only finishes.
			if (GlobeConfig.restart == 0) {
				Intent intent = new Intent(MyAskDoctorActivity.this, SplashScreenActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.btn_right:// 提问
			// Request code 301 is matched in onActivityResult, which reloads the user's own
			// questions when the question screen returns RESULT_OK.
			skipForResult(MyAskQuestionActivity.class, null, 301);
			break;
		case R.id.search_imgbtn:
			if (checkInfo()) {
				requestSearchQuestion(false, pageNum, "onclick");
			}
			break;
		}

	}

	/**
	 * Reads the trimmed box text into keyword and returns true only for a non-empty keyword that
	 * differs from lastKeyWord; only then does it reset pageNum, set isSearch and re-enable auto
	 * refresh. Example: searching "fever" again right after a successful "fever" search returns
	 * false with no toast, so nothing is sent.
	 */
	private boolean checkInfo() {
		boolean isRight = false;
		keyword = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.showToast(getString(R.string.basic_keyword_notnull));
		} else {
			if (!keyword.equals(lastKeyWord)) {
				refresh_layout.setCanAutoRefresh(true);
				pageNum = 1;
				isSearch = true;
				isRight = true;
			}
		}
		return isRight;
	}

	@Override
	public <T> void onSuccessCallBack(T object, String tag) {
		super.onSuccessCallBack(object, tag);
		// Both list tags are handled alike; only a search response stores keyword as lastKeyWord,
		// so a search that failed can be sent again with the same word.
		if (tag.endsWith(String.valueOf(21203)) || tag.endsWith(String.valueOf(21202))) {
			if (tag.endsWith(String.valueOf(21202))) {// 搜索
				lastKeyWord = keyword;
			}
			// questionList is always rebuilt from resultList, while resultList is emptied only for
			// a page-1 response, so later pages add to it.
			questionList.clear();
			if (pageNum == 1) {
				resultList.clear();
			}
			if (refresh_layout.isHead()) {
				refresh_layout.onHeaderRefreshComplete();
			}
			if (refresh_layout.isFoot()) {
				refresh_layout.onFooterRefreshComplete();
			}
			PatientPublicQuestionListResponseBean response = (PatientPublicQuestionListResponseBean) object;
			List<QuesionBean> pageInfoList = response.getRecordList();
			if (pageInfoList != null && !pageInfoList.isEmpty()) {
				// Example: page 1 brings ids A,B, giving resultList [A,B] and pageNum 2; page 2
				// brings B,C, giving [A,B,C] and pageNum 3.
				addAll(pageInfoList);
				questionList.addAll(PublicUtil.formatData(resultList, QuesionBean.class));
				adapter.notifyDataSetChanged();
				pageNum++;
				refresh_layout.setCanRefresh();
			} else {
				// Empty page: pageNum is not advanced and auto refresh stops. On page 1 the list
				// stays empty; on later pages the rows already gathered are put back, since
				// questionList was cleared above.
				refresh_layout.setCanAutoRefresh(false);
				refresh_layout.setDoneRefresh(response.getErrMsg());
				if (pageNum > 1) {// 最后一页
					questionList.addAll(PublicUtil.formatData(resultList, QuesionBean.class));
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onFailureCallBack(String msg, String tag) {
		super.onFailureCallBack(msg, tag);
		if (tag.endsWith(String.valueOf(21203)) || tag.endsWith(String.valueOf(21202))) {
			refresh_layout.onHeaderRefreshComplete();
			refresh_layout.onFooterRefreshComplete();
			// A failure on the first page shows a tip in place of the list; on later pages only a
			// toast appears and the current rows stay.
			if (pageNum == 1) {
				refresh_layout.showNoDataTips(msg, 0);
			} else {
				ToastUtil.showToast(msg);
			}
		}
	}

	/**
	 * Appends each item whose id is not yet in resultList, so a repeat within the same page is
	 * also dropped; null or empty input changes nothing.
	 */
	private void addAll(List<QuesionBean> ib) {
		if (ib == null || ib.size() == 0) {
			return;
		}
		if (resultList == null) {
			resultList = new ArrayList<QuesionBean>();
		}
		for (QuesionBean b : ib) {
			boolean isContains = isContains(b);
			if (!isContains) {
				resultList.add(b);
			}
		}
	}

	/**
	 * Linear scan that compares ids with equals; a null bean counts as contained, so addAll skips
	 * it.
	 */
	private boolean isContains(QuesionBean quesionBean) {
		if (quesionBean != null) {
			boolean isContain = false;
			for (QuesionBean bean : resultList) {
				if (quesionBean.getId().equals(bean.getId())) {
					isContain = true;
					break;
				}
			}
			return isContain;
		} else {
			return true;
		}
	}

	/**
	 * 加载我提的问题记录
	 * 
	 */
	private void requestMyQuestion(boolean isShowDialog, int page) {
		// Sends the given page for GlobeConfig.getPatientId(); the reply arrives in
		// onSuccessCallBack or onFailureCallBack with a tag ending in 21203.
		CommonListRequestBean send_bean = new CommonListRequestBean(21203, GlobeConfig.getPatientId(), 0, page);
		RequestAPIUtil.requestAPI(this, send_bean, PatientPublicQuestionListResponseBean.class, isShowDialog, 21203);
	}

	/**
	 * 搜索提问
	 * 
	 */
	private void requestSearchQuestion(boolean isShowDialog, int page, String from) {
		MyUtil.showLog(" 搜索提问   from " + from);
		// Keeps later refresh and scroll loads on the search, not on the user's own list.
		isSearch = true;
		PatientSearchQuesionListRequestBean send_bean = new PatientSearchQuesionListRequestBean(21202, 
				keyword, page, GlobeConfig.getPatientId());
		RequestAPIUtil.requestAPI(this, this, send_bean, PatientPublicQuestionListResponseBean.class, isShowDialog, 21202);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new question was posted: search mode is dropped and page 1 of the user's own questions
		// is reloaded with a dialog.
		if (resultCode == RESULT_OK && requestCode == 301) {// 我要提问回调
			pageNum = 1;
			isSearch = false;
			requestMyQuestion(true, 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			QuesionBean b = null;
			// Subtracts header rows to turn the list position into a questionList index; an
			// out-of-range index or other exception ends in the data-error toast.
			int index = position - listView.getHeaderViewsCount();
			if (index < listView.getCount()) {
				b = questionList.get(index);
				if (b != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("question", b);
					// AskDetailsActivity receives the tapped question together with ismy set to 1.
					bundle.putInt("ismy", 1);
					skip(AskDetailsActivity.class, bundle, false);
				}
			}
		} catch (Exception e) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
		}
	}

	private void printKeyValue() {
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pulling down re-enables the auto refresh that an empty page turned off, then reloads
		// page 1 of whichever list is active.
		if (!refresh_layout.isCanAutoRefresh()) {
			refresh_layout.setCanAutoRefresh(true);
		}
		pageNum = 1;
		if (isSearch) {
			requestSearchQuestion(false, pageNum, "onHeaderRefresh");
		} else {
			requestMyQuestion(false, pageNum);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageNum already points past the last page received, so a footer pull asks for the next
		// page.
		if (isSearch) {
			requestSearchQuestion(false, pageNum, "onFooterRefresh");
		} else {
			requestMyQuestion(false, pageNum);
		}
	}

	@Override
	public void onScrollBottomRefresh(int scrollToposition) {
		// Same choice as onFooterRefresh, triggered by scrolling to the bottom.
		if (isSearch) {
			MyUtil.showLog("onScrollBottomRefresh  搜索");
			requestSearchQuestion(false, pageNum, "onScrollBottomRefresh");
		} else {
			MyUtil.showLog("onScrollBottomRefresh 请求我的提问");
			requestMyQuestion(false, pageNum);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence ss, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable ss) {
		// Only an empty or blank box acts here: both keywords are cleared, so the same word can be
		// searched again, and page 1 of the user's own questions is requested with a dialog.
		// isSearch becomes false right after sending, before any reply arrives.
		if (ss == null || TextUtils.isEmpty(ss.toString().trim())) {
			keyword = null;
			lastKeyWord = null;
			pageNum = 1;
			requestMyQuestion(true, pageNum);
			isSearch = false;
			refresh_layout.setCanAutoRefresh(true);
		}
	}
}
