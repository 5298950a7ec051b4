package com.fenrobex.user.twy.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.component.netim.session.reminder.ReminderSettings;
import com.fenrobex.user.twy.module.ask.activity.AskDetailsActivity;
import com.fenrobex.user.twy.module.ask.activity.MyAskDoctorActivity;
import com.fenrobex.user.twy.module.ask.activity.MyDoctorActivity;
import com.fenrobex.user.twy.module.ask.activity.QuickAskListActivity;
import com.fenrobex.user.twy.module.ask.adapter.AskDoctorAdapter;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;
import com.fenrobex.user.twy.module.ask.request.PatientSearchQuesionListRequestBean;
import com.fenrobex.user.twy.module.ask.response.PatientPublicQuestionListResponseBean;
import com.fenrobex.user.twy.module.pub.activity.WebViewActivity2;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;

public class AskDoctorFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener,
        PullToRefreshView.OnScrollBottomListener, TextWatcher {

    private View contentView;

    private TextView tv_quickask, tv_doctor, tv_robot;

    private EditText et_search;
    private ImageButton btn_search;

    private PullToRefreshView refresh_layout;
    private ListView listView;
    private Button btn_right;
    private AskDoctorAdapter adapter;

    private int pageNum = 1;
    private List<QuesionBean> questionList = new ArrayList<>();
    private List<QuesionBean> resultList = new ArrayList<>();

    private String keyword;// 搜索关键字
    private String lastKeyWord;// 上一次搜索关键字
    private boolean isSearch = false;

    /**
     * 存储患者未读消息
     */
    private int unread = -1;

    /**
     * 未读消息提示view
     */
    private TextView tv_unread;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            ((MainTabActivity) activity).setOnConnectFragmentActivityListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            TestinAgent.uploadException(mActivity, e.getMessage(), e.getCause());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ask_doctor, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (unread != -1) {
            setUnreadTv(unread);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTitle() {
        setTitle(mActivity.getString(R.string.askdoctor_title));
        btn_right = (Button) contentView.findViewById(R.id.titlebar).findViewById(R.id.btn_right);
        btn_right.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        tv_quickask = (TextView) contentView.findViewById(R.id.fragment_ask_tv_quickask);
        tv_doctor = (TextView) contentView.findViewById(R.id.fragment_ask_tv_doctor);
        tv_robot = (TextView) contentView.findViewById(R.id.fragment_ask_tv_robot);

        View view = contentView.findViewById(R.id.fragment_ask_layout_search);
        et_search = (EditText) view.findViewById(R.id.search_edittext);
        et_search.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_search), 13));
        btn_search = (ImageButton) view.findViewById(R.id.search_imgbtn);

        View refreshView = contentView.findViewById(R.id.refreshViewContainer);
        refresh_layout = (PullToRefreshView) refreshView.findViewById(R.id.refresh_layout);
        listView = (ListView) refreshView.findViewById(R.id.listView);

        tv_unread = (TextView) contentView.findViewById(R.id.tv_unread);
    }

    @Override
    public void initData() {
        btn_right.setText(mActivity.getString(R.string.askdoctor_myqueslist));

        adapter = new AskDoctorAdapter(mActivity);
        adapter.setData(questionList);
        listView.setAdapter(adapter);

        //设置ListView的HeaderView和FooterView的分割线
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
    }

    @Override
    public void setListener() {
        btn_right.setOnClickListener(this);
        et_search.addTextChangedListener(this);
        tv_quickask.setOnClickListener(this);
        tv_doctor.setOnClickListener(this);
        tv_robot.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        refresh_layout.setPauseOnFling(true);
        refresh_layout.setPauseOnScroll(true);
        refresh_layout.setImageLoader(ImageLoaderUtil.getImageLoader());
        refresh_layout.setOnHeaderRefreshListener(this);
        refresh_layout.setOnFooterRefreshListener(this);
        refresh_layout.setOnScrollBottomListener(this);
        btn_search.setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (checkInfo()) {
                        requestSearchQuestion(true, pageNum);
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
            case R.id.btn_right: {
                // 自定义事件统计 我的提问 100223
                ThirdPartyUtil.addEvent(mActivity, "100223", "2-我的提问");
                skip(MyAskDoctorActivity.class, false);
                break;
            }
            case R.id.fragment_ask_tv_quickask: {
                // 自定义事件统计 快速问医 100220
                ThirdPartyUtil.addEvent(mActivity, "100220", "2-快速问医");
                skip(QuickAskListActivity.class, false);
                break;
            }
            case R.id.fragment_ask_tv_doctor: {
                // 自定义事件统计 我的医生 100221
                ThirdPartyUtil.addEvent(mActivity, "100221", "2-我的医生");
                skip(MyDoctorActivity.class, false);
                break;
            }
            case R.id.fragment_ask_tv_robot: {
                // 自定义事件统计 糖小助 100222
                ThirdPartyUtil.addEvent(mActivity, "100222", "2-糖小助");
                skip2Sobot();
                break;
            }
            case R.id.search_imgbtn: {
                if (checkInfo()) {
                    requestSearchQuestion(true, pageNum);
                }
                break;
            }

            default:
                break;
        }
    }

    private void skip2Sobot() {
        Bundle data = new Bundle();
        data.putString("title", getString(R.string.sobot_title));
        data.putString("content", WAPI.WAPI_ROBOT_URL);
        skip(WebViewActivity2.class, data, false);
    }

    /**
     * 检查用户输入
     */
    private boolean checkInfo() {
        keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(getString(R.string.basic_keyword_notnull));
            return false;
        } else if (keyword.equals(lastKeyWord)) {
            return false;
        } else {
            refresh_layout.setCanAutoRefresh(true);
            pageNum = 1;
            isSearch = true;
            return true;
        }
    }

    /**
     * 获取公开问题
     */
    private void requestPublicQuestionList(boolean showLoading,
                                           int pageNum) {
        isSearch = false;
        CommonListRequestBean requestBean = new CommonListRequestBean(
                21201, GlobeConfig.getPatientId(),
                0, pageNum);
        RequestAPIUtil.requestAPI(this, mActivity, requestBean,
                PatientPublicQuestionListResponseBean.class, showLoading,
                21201);
    }

    /**
     * 关键字搜索
     */
    private void requestSearchQuestion(boolean showLoading,
                                       int pageNum) {
        isSearch = true;
        PatientSearchQuesionListRequestBean requestBean = new PatientSearchQuesionListRequestBean(
                21202,
                keyword, pageNum, 0);
        RequestAPIUtil.requestAPI(this, mActivity, requestBean,
                PatientPublicQuestionListResponseBean.class, showLoading,
                21202);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith(String.valueOf(21201)) ||
                tag.endsWith(String.valueOf(21202))) {
            if (tag.endsWith(String.valueOf(21202))) {
                lastKeyWord = keyword;
            }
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
            PatientPublicQuestionListResponseBean response = (PatientPublicQuestionListResponseBean) t;
            List<QuesionBean> recordList = response.getRecordList();
            if (recordList == null || recordList.isEmpty()) {
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(response.getErrMsg());
                if (pageNum > 1) {
                    questionList.addAll(PublicUtil.formatData(resultList, QuesionBean.class));
                }
                adapter.notifyDataSetChanged();
            } else {
                resultList.addAll(recordList);
                questionList.addAll(PublicUtil.formatData(resultList, QuesionBean.class));
                adapter.notifyDataSetChanged();
                pageNum++;
                refresh_layout.setCanRefresh();
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        if (tag.endsWith(String.valueOf(21201)) ||
                tag.endsWith(String.valueOf(21202))) {
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();
            if (pageNum == 1) {
                refresh_layout.showNoDataTips(failureMsg, 0);
            } else {
                ToastUtil.showToast(failureMsg);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            position = position - listView.getHeaderViewsCount();
            if (position < listView.getCount()) {
                QuesionBean qb = questionList.get(position);
                if (qb != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("question", qb);
                    skip(AskDetailsActivity.class, bundle, false);
                }
            }
        } catch (Exception e) {
            ToastUtil.showToast(getString(R.string.basic_data_error));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null || TextUtils.isEmpty(s.toString().trim())) {
            keyword = null;
            lastKeyWord = null;
            pageNum = 1;
            requestPublicQuestionList(true, pageNum);
            isSearch = false;
            refresh_layout.setCanAutoRefresh(true);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }
        pageNum = 1;
        if (isSearch) {
            requestSearchQuestion(false, pageNum);
        } else {
            requestPublicQuestionList(false, pageNum);
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        if (isSearch) {
            requestSearchQuestion(false, pageNum);
        } else {
            requestPublicQuestionList(false, pageNum);
        }
    }

    @Override
    public void onScrollBottomRefresh(int firstVisibleItem) {
        if (isSearch) {
            requestSearchQuestion(false, pageNum);
        } else {
            MyUtil.showLog("askfragment onScrollBottomRefresh 自动加载  pageNUm " + pageNum);
            requestPublicQuestionList(false, pageNum);
        }
    }

    /**
     * FragmentActivity传值回调的方法
     */
    @Override
    public void notifyFragment(Bundle data) {
        super.notifyFragment(data);
        unread = data.getInt("unread");
        setUnreadTv(unread);
    }

    public void setUnreadTv(int num) {
        if (tv_unread != null) {
            tv_unread.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
            if (num > 0) {
                tv_unread.setText(String.valueOf(ReminderSettings.unreadMessageShowRule(num)));
            }
        }
    }
}
