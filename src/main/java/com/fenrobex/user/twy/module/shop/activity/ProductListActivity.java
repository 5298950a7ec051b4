/*
 * Shows a pageable list of shop products in one of three modes, read from "type" in the intent
 * bundle: 1 lists a category, 2 lists a brand, and 3 lists keyword search results. Each mode sends
 * its own request with a distinct code. One success callback appends results to dataList, which
 * the adapter shares, and advances pageNum after each non-empty page. Pull-down restarts at page
 * 1; pull-up and scrolling to the bottom load the next page for modes 1 and 2, while search loads
 * only once. Tapping a row opens ProductDetailActivity for that product.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.adapter.ProductListAdapter;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.ProductShopBrandRequestBean;
import com.fenrobex.user.twy.module.shop.request.ProductShopRequestBean;
import com.fenrobex.user.twy.module.shop.request.ProductShopSearchRequestBean;
import com.fenrobex.user.twy.module.shop.response.ProductShopResponseBean;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnScrollBottomListener,
        AdapterView.OnItemClickListener {

    private PullToRefreshView refresh_layout;
    private ListView listView;
    private ProductListAdapter adapter;
    /**
     * The same list object is handed to the adapter, so it is only cleared and appended in place,
     * never replaced.
     */
    private List<ProductBean> dataList = new ArrayList<>();
    private int categoryId;
    private int brandId;
    private String keyword;
    /**
     * Next page to request. Header refresh resets it to 1, and each non-empty reply increments it.
     */
    private int pageNum = 1;
    // type: 1 普通列表 2.品牌列表 3.搜索列表
    private int type = 0;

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
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            // A missing or unknown type leaves only the empty list, since none of the refresh
            // handlers sends a request for any other type value.
            type = StringUtil.StrTrimInt(bundle.getInt("type"));
            switch (type) {
                case 1:
                    categoryId = StringUtil.StrTrimInt(bundle.getInt("categoryId"));
                    // Category ids 1 to 4 get fixed titles; other ids keep the default title.
                    if (categoryId == 1) {
                        setTitle("血糖仪&耗材");
                    } else if (categoryId == 2) {
                        setTitle("保健品&食品");
                    } else if (categoryId == 3) {
                        setTitle("健康服务");
                    } else if (categoryId == 4) {
                        setTitle("医疗器械");
                    }

                    break;

                case 2:

                    // Brand mode also reads a keyword, but only brandId and pageNum go into the
                    // request; the title is set later from the first result's brand.
                    brandId = StringUtil.StrTrimInt(bundle.getInt("brandid"));
                    keyword = StringUtil.StrTrim(bundle.getString("keyword"));
                    break;

                case 3:

                    keyword = StringUtil.StrTrim(bundle.getString("keyword"));
                    setTitle(keyword);
                    // Only search sends a request here; the other modes send theirs from the
                    // refresh listeners.
                    requestShopSearchList();
                    break;
            }
        }

        adapter = new ProductListAdapter(this);
        listView.setAdapter(adapter);
        adapter.setData(dataList);
    }

    @Override
    public void setListener() {
        refresh_layout.setOnHeaderRefreshListener(this);
        refresh_layout.setOnFooterRefreshListener(this);
        refresh_layout.setOnScrollBottomListener(this);
        listView.setOnItemClickListener(this);
    }

    private void requestShopList(int page) {
        // Category lists use code 21401, brand lists 21415 and search 21416; both callbacks route
        // on these suffixes of debugInfo.
        ProductShopRequestBean requestBean = new ProductShopRequestBean(GlobeConfig.getPatientId(), categoryId, page);
        RequestAPIUtil.requestAPI(this, this, requestBean, ProductShopResponseBean.class, false, 21401);
    }

    private void requestShopBrandList() {
        // Unlike requestShopList, this reads pageNum directly instead of taking a page argument.
        ProductShopBrandRequestBean requestBrandBean = new ProductShopBrandRequestBean(GlobeConfig.getPatientId(), brandId, pageNum);
        RequestAPIUtil.requestAPI(this, this, requestBrandBean, ProductShopResponseBean.class, false, 21415);
    }

    private void requestShopSearchList() {
        // Search carries no page number, so its results come in a single reply.
        ProductShopSearchRequestBean requestBrandBean = new ProductShopSearchRequestBean(GlobeConfig.getPatientId(), keyword);
        RequestAPIUtil.requestAPI(this, this, requestBrandBean, ProductShopResponseBean.class, false, 21416);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccessCallBack(T response, String debugInfo) {
        super.onSuccessCallBack(response, debugInfo);
        if (debugInfo.endsWith(String.valueOf(21401))
                || debugInfo.endsWith(String.valueOf(21415))
                || debugInfo.endsWith(String.valueOf(21416))) {

            // Page 1 replaces the list and later pages append. For example, after page 1 succeeds
            // pageNum is 2, and the next footer refresh asks for page 2 and appends it.
            if (pageNum == 1) {
                dataList.clear();
            }

            // Ends whichever refresh animation started this request.
            if (refresh_layout.isHead()) {
                refresh_layout.onHeaderRefreshComplete();
            }

            if (refresh_layout.isFoot()) {
                refresh_layout.onFooterRefreshComplete();
            }

            ProductShopResponseBean responseBean = (ProductShopResponseBean) response;
            List<ProductBean> resultList = responseBean.getRecordList();

            // An empty page stops auto-loading and shows the server's message as the end-of-list
            // text. The adapter is still notified, so a list cleared above for page 1 is redrawn
            // empty.
            if (resultList == null || resultList.isEmpty()) {
                refresh_layout.setCanAutoRefresh(false);
                refresh_layout.setDoneRefresh(responseBean.getErrMsg());
                adapter.notifyDataSetChanged();
            } else {
                dataList.addAll(resultList);
                adapter.notifyDataSetChanged();
                // Advances only after a non-empty page, so a failed or empty load asks for the
                // same page next time.
                pageNum++;
                // Search returns everything in one reply, so the list is marked fully loaded
                // straight away.
                if (type == 3) {
                    refresh_layout.setCanAutoRefresh(false);
                    refresh_layout.setDoneRefresh(getString(R.string.basic_data_all_loaded));
                } else {
                    if (type == 2) {
                        // Brand mode titles the screen with the first product's brand name.
                        setTitle(dataList.get(0).getBrand());
                    }
                    refresh_layout.setCanRefresh();
                }
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String debugInfo) {
        super.onFailureCallBack(failureMsg, debugInfo);

        if (debugInfo.endsWith(String.valueOf(21401))
                || debugInfo.endsWith(String.valueOf(21416))
                || debugInfo.endsWith(String.valueOf(21415))) {
            // Ends both refresh states on failure, whichever one was active.
            refresh_layout.onHeaderRefreshComplete();
            refresh_layout.onFooterRefreshComplete();

            // On the first page the failure message fills the empty list area; on later pages the
            // existing rows stay and a toast is shown.
            if (pageNum == 1) {
                refresh_layout.showNoDataTips(failureMsg, 0);
            } else {
                ToastUtil.showToast(failureMsg);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Re-enables the auto loading that an empty reply or a search reply turned off.
        if (!refresh_layout.isCanAutoRefresh()) {
            refresh_layout.setCanAutoRefresh(true);
        }

        pageNum = 1;
        if (type == 2) {
            requestShopBrandList();
        } else if (type == 1) {
            requestShopList(pageNum);
        } else if (type == 3) {
            requestShopSearchList();
        }
    }

    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Type 3 has no branch, so footer loads send no request for search.
        if (type == 2) {
            requestShopBrandList();
        } else if (type == 1) {
            requestShopList(pageNum);
        }
    }

    @Override
    public void onScrollBottomRefresh(int firstVisibleItem) {
        // Same page loading as onFooterRefresh, triggered by reaching the list bottom.
        if (type == 2) {
            requestShopBrandList();
        } else if (type == 1) {
            requestShopList(pageNum);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyUtil.showLog("onitemclick  " + "Position ");
        // Header rows shift positions: with one header, position 3 maps to dataList index 2.
        int dataIdx = position - listView.getHeaderViewsCount();
        // Positions past the data, such as a footer row, are ignored.
        if (dataIdx >= dataList.size()) {
            MyUtil.showLog("dataIdx >= dataList.size " + "直接返回 ");
            return;
        }
        ProductBean product = dataList.get(dataIdx);
        if (product == null) {
            MyUtil.showLog("dataIdx " + "对应 " + "的数据为空 " + "直接返回 ");
            return;
        }
        Bundle data = new Bundle();
        // Bundles the product under "product" and its id, converted by StrTrimInt, under
        // "productId".
        data.putSerializable("product", product);
        data.putInt("productId", StringUtil.StrTrimInt(product.getId()));
        skip(ProductDetailActivity.class, data, false);
    }
}
