/*
 * Fragment for the knowledge home screen: a search box, an optional banner carousel and a set of
 * category tiles sit above a content list in one ListView, where the banner and tiles are added as
 * header views. onViewCreated wires the views in a fixed order and then sends request 10211. Its
 * success callback fills catagoryList and contentList in place, relabels the tiles through
 * showCategory and refreshes the adapter. Tile taps, searches and list item taps open the list or
 * detail activity with Bundle extras, and banner auto-scroll is started and stopped with resume
 * and pause.
 */
package com.fenrobex.user.twy.base.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ClearEditText;
import com.fenrobex.user.twy.common.view.autoscrollviewpager.AutoScrollViewPager;
import com.fenrobex.user.twy.common.view.autoscrollviewpager.CircleIndicator;
import com.fenrobex.user.twy.common.view.autoscrollviewpager.ImagePagerAdapter;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledegListActivity;
import com.fenrobex.user.twy.module.knowledge.activity.KnowledgeDetailActivity;
import com.fenrobex.user.twy.module.knowledge.adapter.KnowledgeListAdapter;
import com.fenrobex.user.twy.module.knowledge.bean.CatagoryBean;
import com.fenrobex.user.twy.module.knowledge.bean.ContentBean;
import com.fenrobex.user.twy.module.knowledge.response.CatagoryContentResponseBean;
import com.fenrobex.user.twy.module.login.bean.BannerBean;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康知识首页
 */
public class KnowledgeLibFragment extends
        BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Root view inflated in onCreateView; initTitle and initView look up all their views in it, so
     * it must be set before they run.
     */
    private View contentView;

    // 搜索
    private ClearEditText et_search;
    private ImageButton btn_search;

    // 分类
    private LinearLayout layout_category, layout_diet, layout_jksh, layout_xtjc, layout_rstnb, layout_tnbfz, layout_medical, layout_tnbbfz, layout_empty;
    private TextView tv_diet, tv_jksh, tv_xtjc, tv_rstnb, tv_tnbfz, tv_medical, tv_tnbbfz, tv_empty;
    /**
     * Divider inside the category header, made visible by showCategory only when at least four
     * categories arrive.
     */
    private View cut_horizon;

    // 知识列表
    private ListView listView_content;
    /**
     * Stays null when no type-3 banner exists, and then no banner header is added to the list.
     */
    private RelativeLayout layout_banner;
    /**
     * Null under the same condition as layout_banner, which is why onResume and onPause check it
     * before touching auto-scroll.
     */
    private AutoScrollViewPager viewPager;

    /**
     * Written by checkInfo and read by skip2SearchList, so checkInfo must succeed before a search
     * is launched.
     */
    private String keyword;

    /**
     * The same list instance is handed to the adapter in initData and is only changed with clear
     * and addAll, so the adapter keeps seeing the current data; assigning a new list here would
     * leave the adapter on the old one.
     */
    private List<ContentBean> contentList = new ArrayList<ContentBean>();
    /**
     * Holds eight maps in a fixed order, each with "layout" and "tv" keys; entry i is paired with
     * category i of the response in showCategory.
     */
    private List<HashMap<String, View>> categoryViewList = new ArrayList<HashMap<String, View>>();
    private List<CatagoryBean> catagoryList = new ArrayList<CatagoryBean>();
    private KnowledgeListAdapter contentAdapter;
    /**
     * Starts true, but has no effect until a pager exists; initViewPager sets it false when only
     * one banner is found.
     */
    private boolean isInfiniteLoop = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root parameters are not resolved against the
        // container.
        contentView = inflater.inflate(R.layout.act_knowledgelib, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView creates the views that initData stores and setListener binds,
        // and the request is sent last so the adapter already exists when the callback arrives.
        initTitle();
        initView();
        initData();
        setListener();
        requestKnowledgeList();
    }


    @Override
    public void onResume() {
        super.onResume();
        if (isInfiniteLoop && viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isInfiniteLoop && viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void initTitle() {
        View layout_search = contentView.findViewById(R.id.layout_search);
        et_search = (ClearEditText) layout_search.findViewById(R.id.search_edittext);
        et_search.setHint(StringUtil.fromatETHint(
                mActivity.getString(R.string.et_hint_search), 13));
        btn_search = (ImageButton) layout_search.findViewById(R.id.search_imgbtn);
    }

    @Override
    public void initView() {
        // Must run before the header views are added below, because it is what creates
        // layout_banner.
        initViewPager();

        layout_category = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_knowledge_category, null);
        layout_diet = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_diet);
        tv_diet = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_diet);

        layout_jksh = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_jksh);
        tv_jksh = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_jksh);

        layout_medical = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_medical);
        tv_medical = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_medical);

        layout_rstnb = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_rstnb);
        tv_rstnb = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_rstnb);

        cut_horizon = layout_category.findViewById(R.id.knowledgelib_cut_horizon);

        layout_tnbbfz = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_tnbbfz);
        tv_tnbbfz = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_tnbbfz);

        layout_tnbfz = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_tnbfz);
        tv_tnbfz = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_tnbfz);

        layout_xtjc = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_xtjc);
        tv_xtjc = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_xtjc);

        layout_empty = (LinearLayout) layout_category.findViewById(R.id.knowledgelib_layout_empty);
        tv_empty = (TextView) layout_category.findViewById(R.id.knowledgelib_tv_empty);
        // The empty tile is disabled and setListener never registers a click listener on it.
        layout_empty.setEnabled(false);

        listView_content = (ListView) contentView.findViewById(R.id.knowledgelib_content);

        // The banner header is added before the category header so it appears on top; both count
        // toward getHeaderViewsCount used in onItemClick.
        if (layout_banner != null) {
            listView_content.addHeaderView(layout_banner);
        }
        listView_content.addHeaderView(layout_category);
    }

    @Override
    public void initData() {
        // Cleared first so a repeated call does not append a second set of eight tile maps.
        categoryViewList.clear();
        HashMap<String, View> mapDiet = new HashMap<String, View>();
        mapDiet.put("layout", layout_diet);
        mapDiet.put("tv", tv_diet);
        categoryViewList.add(mapDiet);

        HashMap<String, View> mapJksh = new HashMap<String, View>();
        mapJksh.put("layout", layout_jksh);
        mapJksh.put("tv", tv_jksh);
        categoryViewList.add(mapJksh);

        HashMap<String, View> mapXtjc = new HashMap<String, View>();
        mapXtjc.put("layout", layout_xtjc);
        mapXtjc.put("tv", tv_xtjc);
        categoryViewList.add(mapXtjc);

        HashMap<String, View> mapRstnb = new HashMap<String, View>();
        mapRstnb.put("layout", layout_rstnb);
        mapRstnb.put("tv", tv_rstnb);
        categoryViewList.add(mapRstnb);

        HashMap<String, View> mapTnbfz = new HashMap<String, View>();
        mapTnbfz.put("layout", layout_tnbfz);
        mapTnbfz.put("tv", tv_tnbfz);
        categoryViewList.add(mapTnbfz);

        HashMap<String, View> mapMedical = new HashMap<String, View>();
        mapMedical.put("layout", layout_medical);
        mapMedical.put("tv", tv_medical);
        categoryViewList.add(mapMedical);

        HashMap<String, View> mapTnbbfz = new HashMap<String, View>();
        mapTnbbfz.put("layout", layout_tnbbfz);
        mapTnbbfz.put("tv", tv_tnbbfz);
        categoryViewList.add(mapTnbbfz);

        // The empty slot also carries the divider under "cut", although showCategory reads
        // cut_horizon from the field directly.
        HashMap<String, View> mapEmpty = new HashMap<String, View>();
        mapEmpty.put("layout", layout_empty);
        mapEmpty.put("tv", tv_empty);
        mapEmpty.put("cut", cut_horizon);
        categoryViewList.add(mapEmpty);

        contentAdapter = new KnowledgeListAdapter(mActivity, true);
        contentAdapter.setData(contentList);

        listView_content.setAdapter(contentAdapter);
    }

    @Override
    public void setListener() {
        listView_content.setOnItemClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Triggers on the IME send action or any Enter key event; when checkInfo fails it
                // has already shown a toast. Returning false leaves the default editor handling in
                // place.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && checkInfo()) {
                    skip2SearchList();
                }
                return false;
            }
        });

        // The button and the seven category tiles all route to onClick below.
        btn_search.setOnClickListener(this);

        layout_diet.setOnClickListener(this);
        layout_jksh.setOnClickListener(this);
        layout_medical.setOnClickListener(this);
        layout_rstnb.setOnClickListener(this);
        layout_tnbbfz.setOnClickListener(this);
        layout_tnbfz.setOnClickListener(this);
        layout_xtjc.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.knowledgelib_layout_diet:
            case R.id.knowledgelib_layout_jksh:
            case R.id.knowledgelib_layout_xtjc:
            case R.id.knowledgelib_layout_rstnb:
            case R.id.knowledgelib_layout_tnbfz:
            case R.id.knowledgelib_layout_medical:
            case R.id.knowledgelib_layout_tnbbfz:
                // Each of the seven tiles records the same analytics event through ThirdPartyUtil
                // before opening the list for its category.
                ThirdPartyUtil.addEvent(mActivity, "100320", "知识库分类");
                skip2KnowledgeList(v);
                break;
            case R.id.search_imgbtn:
                if (checkInfo()) {
                    skip2SearchList();
                }
                break;

            default:
                break;
        }
    }

    private void initViewPager() {
        // Reads the cached "banners" dictionary and keeps only entries whose type parses to 3; a
        // null or empty dictionary leaves bannerList empty.
        List<BannerBean> list = DataModule.loadDict("banners", BannerBean.class);
        List<BannerBean> bannerList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (BannerBean bean : list) {
                if (bean != null && StringUtil.StrTrimInt(bean.getType()) == 3) {
                    bannerList.add(bean);
                }
            }
        }
        MyUtil.showLog(" 知识库页面  解析 Banner 结束   " + (bannerList == null ? " 知识库Banner is null  " : bannerList.size()));
        // With no matching banner the method stops here, leaving layout_banner and viewPager null.
        if (bannerList == null || bannerList.size() < 1) {
            return;
        }

        layout_banner = (RelativeLayout) LayoutInflater.from(mActivity).inflate(
                R.layout.layout_banner_viewpager, null);
        viewPager = (AutoScrollViewPager) layout_banner.findViewById(R.id.viewPager);
        int width = AppUtil.getScreenWidth(mActivity);
        // Keeps a 1080:400 aspect with integer division; for example a width of 1080 gives a
        // height of 400 and a width of 720 gives 266.
        int height = width * 400 / 1080;
        // AbsListView.LayoutParams are used because the banner becomes a ListView header.
        AbsListView.LayoutParams layout = new AbsListView.LayoutParams(width, height);
        layout_banner.setLayoutParams(layout);
        // A single banner turns off looping, so auto-scroll is never started for it.
        isInfiniteLoop = bannerList.size() > 1;

        viewPager.setAdapter(new ImagePagerAdapter(mActivity, bannerList).setInfiniteLoop(isInfiniteLoop));
        if (isInfiniteLoop) {
            viewPager.setInterval(2000L);
            viewPager.startAutoScroll();
        }
        // Starts far from position zero at a multiple of the banner count, so the pager can be
        // swiped both ways; with 3 banners the remainder is 0 and the item is 1073741823, with 2
        // banners the remainder is 1 and the item is 1073741822.
        viewPager.setCurrentItem(1073741823 - 1073741823
                % bannerList.size());
        LinearLayout viewGroup = (LinearLayout) layout_banner.findViewById(R.id.viewGroup);
        layout_banner.setVisibility(View.VISIBLE);

        // The indicator is bound to the pager and the dot container and told the real banner
        // count, not the large pager range.
        CircleIndicator indicator = new CircleIndicator(mActivity);
        indicator.setViewPager(viewPager);
        indicator.setPageDotGroup(viewGroup);
        indicator.setItemsCount(bannerList.size());
        indicator.init();
    }

    private boolean checkInfo() {
        // The trimmed text is kept in the keyword field; an empty or whitespace-only entry shows a
        // toast and blocks navigation.
        keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(getString(R.string.basic_keyword_notnull));
            return false;
        }
        return true;
    }

    private void skip2SearchList() {
        // The box is cleared before navigating; the keyword was already captured by checkInfo.
        et_search.setText(null);
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        // A search always passes catagory 0 together with the keyword.
        bundle.putInt("catagory", 0);
        skip(KnowledegListActivity.class, bundle, false);
    }

    /**
     * 分类跳转
     *
     * @param v
     */
    private void skip2KnowledgeList(View v) {
        Bundle bundle = new Bundle();
        // The name and id tags are set only by showCategory, so a tile tapped before the response
        // arrives passes values derived from unset tags.
        bundle.putString("name", StringUtil.StrTrim(v.getTag(R.id.tag_name)));
        bundle.putInt("catagory", StringUtil.StrTrimInt(v.getTag(R.id.tag_id)));
        skip(KnowledegListActivity.class, bundle, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Converts the list position into a contentList index; with banner and category headers
        // present the count is 2, so a tap at position 2 maps to index 0. Header taps become
        // negative and are dropped by the bounds check.
        position -= listView_content.getHeaderViewsCount();
        if (position >= 0 && position < contentList.size()) {
            Bundle bundle = new Bundle();
            bundle.putString("image", contentList.get(position).getImage());
            bundle.putString("title", contentList.get(position).getTitle());
            // The item's URL is passed under the "content" key.
            bundle.putString("content", contentList.get(position).getUrl());
            bundle.putInt("id", StringUtil.StrTrimInt(contentList.get(position).getContentId()));
            skip(KnowledgeDetailActivity.class, bundle, false);
        }
    }

    private void requestKnowledgeList() {
        // Builds request 10211 for the current patient id; the same number is passed as the tag
        // used to match the response.
        CommonRequestBean requestBean = new CommonRequestBean(
                10211, GlobeConfig.getPatientId(), 0);
        RequestAPIUtil.requestAPI(this, mActivity, requestBean,
                CatagoryContentResponseBean.class, true, 10211);
    }

    @Override
    public <T> void onSuccessCallBack(T result, String tag) {
        super.onSuccessCallBack(result, tag);
        // Responses are matched by the tag ending in 10211; any other tag is ignored here.
        if (tag.endsWith(String.valueOf(10211))) {
            CatagoryContentResponseBean bean = (CatagoryContentResponseBean) result;
            List<CatagoryBean> list = bean.getCategoryList();
            // A null or empty category list keeps the tiles from any earlier response rather than
            // clearing them.
            if (list != null && !list.isEmpty()) {
                catagoryList.clear();
                catagoryList.addAll(list);
                showCategory();
            }

            List<ContentBean> contentList2 = bean.getContentList();
            // Likewise, an empty content list leaves the previous items on screen.
            if (contentList2 != null && !contentList2.isEmpty()) {
                contentList.clear();
                contentList.addAll(contentList2);
                contentAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
    }

    private void showCategory() {
        // Only as many tiles as both lists allow are filled; categories beyond the eighth tile are
        // ignored.
        int size = Math.min(categoryViewList.size(), catagoryList.size());
        for (int i = 0; i < size; i++) {
            HashMap<String, View> map = categoryViewList.get(i);
            CatagoryBean mCatagoryBean = catagoryList.get(i);

            View viewLaout = map.get("layout");
            TextView tv = (TextView) map.get("tv");
            tv.setText(mCatagoryBean.getName());

            viewLaout.setTag(R.id.tag_id, mCatagoryBean.getId());
            viewLaout.setTag(R.id.tag_name, mCatagoryBean.getName());
        }

        int length = categoryViewList.size();

        // Fewer than four categories shows the first four tile layouts, with text only on the
        // filled ones; for example 2 categories show tiles 0 to 3 with labels on 0 and 1. Four or
        // more show all eight layouts plus the divider, so 5 categories label tiles 0 to 4.
        if (size < 4) {
            length = 4;
        } else {
            cut_horizon.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < length; i++) {
            HashMap<String, View> map = categoryViewList.get(i);
            View viewLayout = map.get("layout");
            if (viewLayout.getVisibility() != View.VISIBLE) {
                viewLayout.setVisibility(View.VISIBLE);
            }
            if (i < size) {
                View tv = map.get("tv");
                if (tv.getVisibility() != View.VISIBLE) {
                    tv.setVisibility(View.VISIBLE);
                }
            }
        }

        // The whole category header is made visible only after a response with at least one
        // category.
        layout_category.setVisibility(View.VISIBLE);
    }
}
