/*
 * Shows the user's records in a pull-to-refresh ListView, one page at a time. Pulling the header
 * resets pageNum to 1 and fetches the first page, while pulling the footer or scrolling to the
 * bottom fetches the page pageNum points at. Replies come back through onSuccessCallBack and
 * onFailureCallBack and are handled only when the tag ends with 30500. resultList collects raw
 * records across pages, and dataList, which is given to the adapter, is rebuilt from all of
 * resultList through PublicUtil.formatData on each reply.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.mine.adapter.MyRecordsAdapter;
import com.fenrobex.user.twy.module.mine.bean.RecordBean;
import com.fenrobex.user.twy.module.mine.response.MyRecordListResponseBean;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

public class MyRecordsActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener {
    private ListView listView;
    private PullToRefreshView refresh_layout;

    private MyRecordsAdapter adapter;
    /**
     * The next page to request, starting at 1; it only advances after a non-empty page arrives, so
     * a failed or empty page is asked for again.
     */
    private int pageNum = 1;
    /**
     * The formatted rows shown by the adapter; they are cleared and rebuilt on each successful
     * reply, not appended to.
     */
    private List<RecordBean> dataList = new ArrayList<RecordBean>();
    /**
     * The raw records from every page loaded since the last header refresh; it is emptied only
     * when a page-1 reply arrives.
     */
    private List<RecordBean> resultList = new ArrayList<RecordBean>();
    private boolean isDeleteLastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myrecords);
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
        setTitle(getResources().getString(R.string.mine_records));
        setTitleLeft();
    }

    @Override
    public void initView() {
        refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
    }

    @Override
    public void initData() {
        adapter = new MyRecordsAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(dataList);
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
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        // Other requests may share these callbacks, so only replies whose tag ends with the
        // request code used in requestRecordList are handled here.
        if (tag.endsWith(String.valueOf(30500))) {
            // dataList is cleared before it is rebuilt from the whole resultList. For example,
            // page 1 with 10 records and then page 2 with 5 gives resultList 15 records, and
            // dataList is rebuilt from all 15.
            dataList.clear();
            if (pageNum == 1) {
                resultList.clear();
            }
            // Only the direction that started the refresh is closed, so the other indicator is
            // left alone.
            if (refresh_layout.isHead()) {
                refresh_layout.onHeaderRefreshComplete();
            }
            if (refresh_layout.isFoot()) {
                refresh_layout.onFooterRefreshComplete();
            }
            MyRecordListResponseBean responseBean = (MyRecordListResponseBean) t;
            List<RecordBean> recordList = responseBean.getRecordList();
            if (recordList != null && !recordList.isEmpty()) {
                resultList.addAll(recordList);
                dataList.addAll(PublicUtil.formatData(resultList, RecordBean.class));
                adapter.notifyDataSetChanged();
                // Example: after page 1 returns records, pageNum becomes 2, so the next footer
                // pull asks for page 2.
                pageNum++;
                refresh_layout.setCanRefresh();
            } else {
                // An empty page stops auto-loading at the bottom and shows the reply's message;
                // onHeaderRefresh turns auto-loading back on.
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(responseBean.getErrMsg());
                // dataList was cleared above, so on later pages the earlier rows are restored from
                // resultList; on page 1 the list stays empty.
                if (pageNum > 1) {
                    dataList.addAll(PublicUtil.formatData(resultList, RecordBean.class));
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
        if (tag.endsWith(String.valueOf(30500))) {
            // Both indicators are closed without checking which one is active, and pageNum is left
            // unchanged so that a retry asks for the same page.
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();
            if (pageNum == 1) {
                refresh_layout.showNoDataTips(failureMsg, 0);
            } else {
                ToastUtil.showToast(failureMsg);
            }
        }
    }

    private void requestRecordList(boolean showLoading, int page) {
        CommonListRequestBean requestBean = new CommonListRequestBean(30500,
                GlobeConfig.getPatientId(), 0, page);
        RequestAPIUtil.requestAPI(this, requestBean,
                MyRecordListResponseBean.class, showLoading, 30500);
    }

    private void requestDeleteRecord(int position) {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }
        // A header pull always starts again from page 1, and the reply for page 1 then empties
        // resultList.
        pageNum = 1;
        requestRecordList(false, pageNum);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Footer pulls and bottom scrolls request the current pageNum, which already points past
        // the last page that loaded.
        requestRecordList(false, pageNum);
    }

    @Override
    public void onScrollBottomRefresh(int firstVisibleItem) {
        requestRecordList(false, pageNum);
    }
}
