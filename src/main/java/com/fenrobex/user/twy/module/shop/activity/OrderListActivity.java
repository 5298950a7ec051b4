/*
 * Shows the patient's orders as a paged, pull-to-refresh list in which each order spans several
 * list rows, and lets the user open or delete an order. Pages are requested with code 21405, and
 * the replies arrive in onSuccessCallBack or onFailureCallBack, which match on that tag.
 * makeDataList flattens each successful page into row descriptors in productOrderList that point
 * back by index into orderDataList, and the adapter reads both lists. A header refresh resets
 * pageNum to 1, footer and bottom-scroll loads ask for pageNum, and a delete rebuilds both lists
 * from scratch.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.adapter.BaseAdapter;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.medicine.util.DeleteUtil;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.adapter.OrderListAdapter;
import com.fenrobex.user.twy.module.shop.bean.DataBean;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.response.OrderListResponseBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
    PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener,
    PullToRefreshView.OnScrollBottomListener, BaseAdapter.OnDeleteListener
{
    private PullToRefreshView refresh_layout;
    private ListView listView;
    private OrderListAdapter adapter;
    /**
     * Next page to request. It starts at 1 and is raised only after a non-empty page arrives, so
     * footer loads fetch the following page.
     */
    private int pageNum = 1;
    private List<OrderBean> orderDataList = new ArrayList<OrderBean>();
    /**
     * Flat rows with one DataBean per list row. Each orderIndex is a position in orderDataList, so
     * the two lists must always be changed together.
     */
    private List<DataBean> productOrderList = new ArrayList<DataBean>();

    @SuppressWarnings(
            { "unchecked" })
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_myrecords);
        // Views must be looked up before initData attaches the adapter and before setListener
        // registers listeners on them.
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Records a usage event each time the screen becomes visible.
        ThirdPartyUtil.addEvent(this, "100524", "2-我的订单");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void initTitle()
    {
        setTitle(getString(R.string.mine_order));
        setTitleLeft();
    }

    @Override
    public void initView()
    {
        refresh_layout = (PullToRefreshView) findViewById(R.id.refresh_layout);
        listView = (ListView) findViewById(R.id.listView);
        listView.setSelector(R.drawable.list_selector);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData()
    {
        adapter = new OrderListAdapter(this);
        adapter.setData(productOrderList, orderDataList);
        listView.setAdapter(adapter);
        // With delete mode on, the adapter reports delete requests back through deleteData.
        adapter.setDelete(true);
        adapter.setDeleteListener(this);
    }

    @Override
    public void setListener()
    {
        refresh_layout.setOnHeaderRefreshListener(this);
        refresh_layout.setOnFooterRefreshListener(this);
        refresh_layout.setOnScrollBottomListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccessCallBack(T t, String tag)
    {
        super.onSuccessCallBack(t, tag);
        // Only replies tagged for the order-list request are handled here.
        if (tag.endsWith(String.valueOf(21405)))
        {
            OrderListResponseBean response = (OrderListResponseBean) t;
            List<OrderBean> recordList = response.getRecordList();
            // An empty page means there is nothing more to load. Bottom auto-loading is turned off
            // until the next header refresh, and the rows already shown are kept.
            if (recordList == null || recordList.isEmpty())
            {
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(response.getErrMsg());
                adapter.notifyDataSetChanged();
            } else
            {
                // A first page replaces everything, whether it comes from the initial load or from
                // a pull-down refresh.
                if (pageNum == 1)
                {
                    orderDataList.clear();
                    productOrderList.clear();
                }
                if (refresh_layout.isHead())
                {
                    // 下拉刷新
                    refresh_layout.onHeaderRefreshComplete();
                }
                if (refresh_layout.isFoot())
                {
                    refresh_layout.onFooterRefreshComplete();
                }
                // makeDataList must run before addAll, because it takes each new order's index
                // from the current size of orderDataList.
                makeDataList(recordList);
                orderDataList.addAll(recordList);
                adapter.notifyDataSetChanged();
                pageNum++;
                refresh_layout.setCanRefresh();
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag)
    {
        super.onFailureCallBack(failureMsg, tag);
        if (tag.endsWith(String.valueOf(21405)))
        {
            // 取消正在刷新操作
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();
            // On the first page the message replaces the list as a no-data tip. On later pages the
            // loaded rows stay and only a toast is shown.
            if (pageNum == 1)
                refresh_layout.showNoDataTips(failureMsg, 0);
            else
                ToastUtil.showToast(failureMsg);
        }
    }

    private void requestOrderList(boolean showLoading, int page)
    {
        // Asks for the given page for the current patient. The reply is matched later by the same
        // 21405 tag.
        CommonListRequestBean sendBean = new CommonListRequestBean(21405, GlobeConfig.getPatientId(), 0,
            page);
        RequestAPIUtil.requestAPI(this, sendBean, OrderListResponseBean.class, showLoading, 21405);
    }

    /**
     * Appends rows for the given orders. For example, starting empty with order A (two products)
     * and order B (none), it produces: header A, product A0, product A1, footer A, separator,
     * header B, footer B, which is seven rows.
     */
    private void makeDataList(List<OrderBean> orderList)
    {
        int startIndex = orderDataList.size();
        for (int i = 0; i < orderList.size(); i++)
        {
            // A separator row (type 0) goes before every order except when the list has no rows
            // yet.
            if (productOrderList.size() > 0)
            {
                DataBean db = new DataBean();
                db.rowType = 0;
                productOrderList.add(db);
            }
            OrderBean orderBean = orderList.get(i);
            DataBean db = new DataBean();
            db.orderIndex = startIndex + i;
            // Type 1 marks the header row of an order.
            db.rowType = 1;
            productOrderList.add(db);
            List<ProductBean> productList = orderBean.getProducts();
            if (productList != null)
            {
                for (int j = 0; j < productList.size(); j++)
                {
                    DataBean db1 = new DataBean();
                    db1.orderIndex = startIndex + i;
                    // Each product becomes a type 2 row that keeps its index within the order's
                    // product list.
                    db1.productIndex = j;
                    db1.rowType = 2;
                    productOrderList.add(db1);
                }
            }
            DataBean db1 = new DataBean();
            db1.orderIndex = startIndex + i;
            // Type 3 closes the order's block of rows.
            db1.rowType = 3;
            productOrderList.add(db1);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view)
    {
        // Undoes the stop set by an earlier empty page so that bottom loading works again after a
        // refresh.
        if (!refresh_layout.isCanAutoRefresh())
        {
            refresh_layout.setCanAutoRefresh(true);
        }
        pageNum = 1;
        requestOrderList(false, pageNum);
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view)
    {
        // pageNum already points past the last loaded page, so this loads the next one.
        requestOrderList(false, pageNum);
    }

    @Override
    public void onScrollBottomRefresh(int firstVisibleItem)
    {
        requestOrderList(false, pageNum);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position counts list header views, so they are subtracted to index productOrderList.
        int dataIdx = position - listView.getHeaderViewsCount();
        if (dataIdx < productOrderList.size())
        {
            DataBean db = productOrderList.get(dataIdx);
            // Separator rows carry no order. Any other row of an order opens that order's detail
            // screen by its id.
            if (db.rowType != 0)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderDataList.get(db.orderIndex).getId());
                skip(OrderDetailActivity.class, bundle, false);
            }
        }
    }

    @Override
    public void deleteData(final int position)
    {
        int dataIdx = position - listView.getHeaderViewsCount();
        if (dataIdx < productOrderList.size())
        {
            DataBean db = productOrderList.get(dataIdx);
            if (db.rowType != 0)
            {
                int recordId = orderDataList.get(productOrderList.get(position).orderIndex).getId();
                // The record is removed locally only inside the callback, so the list stays
                // unchanged unless DeleteUtil invokes it.
                DeleteUtil.requestDeleteCollection(this, recordId, 24, 0,
                    new OnClickCallBackListener()
                    {
                        @Override
                        public void onClickCallBack(Bundle data)
                        {
                            doDelete(position);
                        }
                    });
            }
        }
    }

    private void doDelete(int position)
    {
        List<OrderBean> tmpList = new ArrayList<OrderBean>();
        tmpList.addAll(orderDataList);
        // remove(int) drops the order at that index, not an equal object.
        tmpList.remove(productOrderList.get(position).orderIndex);
        productOrderList.clear();
        // orderDataList is cleared before makeDataList so that row indices restart at 0 and match
        // the positions in tmpList. pageNum is left as it was.
        orderDataList.clear();
        makeDataList(tmpList);
        orderDataList.addAll(tmpList);
        adapter.notifyDataSetChanged();
        int orderChangedNum = MineUtil.getOrderChangedNum();
        // Lowers two order counters kept in MineUtil by one each, so other screens can read the
        // changed count.
        MineUtil.setOrderChangedNum(orderChangedNum - 1);
        int orderChangedNum2 = MineUtil.getMineOrderChangedNum();
        MineUtil.setMineOrderChangedNum(orderChangedNum2 - 1);
        MyUtil.showLog("订单数量改变值  " + MineUtil.getOrderChangedNum());
        ToastUtil.showToast(getString(R.string.basic_delete_success));
    }
}
