/*
 * Runs the shop home screen: a list whose two header views are a self-advancing banner carousel
 * and a menu of shortcut buttons with badge counts, followed by rows built from one server
 * response. After the window is attached, showData reads the cart count from the local database
 * and sends request 21414 with a dialog; pulling the header down sends it again without one.
 * onSuccessCallBack stores the point value, the three product lists and the badge counts, then
 * buildItemList flattens the lists into row descriptors for ShopListAdapter. While the activity is
 * resumed, mHandler advances the banner every 5000 ms, and onResume applies cart and order-count
 * flags read from ShopUtil and MineUtil.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.application.MyApplication;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.WAPI;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.view.PullToRefreshView;
import com.fenrobex.user.twy.module.login.bean.BannerBean;
import com.fenrobex.user.twy.module.mine.activity.MyIntegralActivity;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonListRequestBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.adapter.ShopListAdapter;
import com.fenrobex.user.twy.module.shop.adapter.ShopPageAdapter;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBrandBean;
import com.fenrobex.user.twy.module.shop.bean.ShopListItemBean;
import com.fenrobex.user.twy.module.shop.response.GetProductExtendListResponseBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;
import com.rh.android.network_common.xutils.BitmapUtils;
import com.rh.android.network_common.xutils.bitmap.PauseOnScrollListener;
import com.rh.android.network_common.xutils.util.BitmapHelp;
import com.testin.agent.TestinAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own click, list-item and pull-refresh listener, so every button and row event comes
 * back through the methods below.
 */
public class ShopActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshView.OnHeaderRefreshListener {
    private static final int MSG_CHANGE_PHOTO = 1;
    private static final int PHOTO_CHANGE_TIME = 5000;
    private ShopListAdapter adapter;
    private List<BannerBean> bannerList;
    private List<ProductBrandBean> brandList;
    private Button btn_left;
    private ImageButton btn_search;
    private EditText et_search;
    /**
     * Filled only by onSuccessCallBack; onItemClick indexes this list with the data index of type
     * 3 rows.
     */
    private List<ProductBean> hserviceList;
    private ImageView img_right;
    private ListView listView;
    /**
     * Two rows, each holding one ImageView per banner, built in initViewPager and handed to
     * ShopPageAdapter.
     */
    private ImageView[][] mImageViews;
    private List<ProductBean> recordList;
    private PullToRefreshView refresh_layout;
    /**
     * One indicator dot per banner; setImageBackground highlights the dot for the current banner.
     */
    private ImageView[] tips;
    private TextView tv_coupon_num;
    private TextView tv_order_num;
    private ViewPager viewPager;
    /**
     * Reused across responses; buildItemList clears and refills it, and onItemClick maps list
     * positions into it.
     */
    private List<ShopListItemBean> itemList = new ArrayList();
    /**
     * Stays -1 until the first successful response sets it from the server's order count; onResume
     * adds local changes to whatever value it holds.
     */
    private int ordernumber = -1;
    private int cartNum = 0;
    /**
     * Point value from the last response, passed on by the score button; it stays 0 until a
     * response arrives.
     */
    private int integral = 0;
    /**
     * Assigned in showSuspend during initView, so getDBData must not run before initView.
     */
    TextView tv_cart_num = null;
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Only MSG_CHANGE_PHOTO (1) is handled. It moves the banner forward one page and
                // schedules the next move 5000 ms later, matching PHOTO_CHANGE_TIME. onPause
                // removes this message and onResume schedules it again.
                case MSG_CHANGE_PHOTO:
                    int index = ShopActivity.this.viewPager.getCurrentItem();
                    ShopActivity.this.viewPager.setCurrentItem(index + 1);
                    ShopActivity.this.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
            }
            // Passing every message to super keeps Handler's own dispatch, which is what runs
            // Runnables posted to this handler, such as showData; posted Runnables carry what 0,
            // so the switch above ignores them.
            super.dispatchMessage(msg);
        }
    };
    /**
     * Reads the cart count before starting the network request, so the cart badge shows before the
     * response arrives.
     */
    private Runnable showData = new Runnable() {
        @Override
        public void run() {
            ShopActivity.this.getDBData();
            ShopActivity.this.requestProductExtendList(true);
        }
    };

    /**
     * The order matters: initView creates the views that initData and setListener use, and it adds
     * the list headers before initData sets the adapter, which older ListView versions require.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_shop);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing any pending message first keeps a single auto-advance loop alive, so the banner
        // does not start moving twice as often after repeated resumes.
        if (this.bannerList != null && this.bannerList.size() > 1) {
            this.mHandler.removeMessages(MSG_CHANGE_PHOTO);
            this.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
        }
        // Recounts the cart only when the flag is set, then clears the flag so the same change is
        // not counted again.
        if (ShopUtil.isCartChanged()) {
            getDBData();
            ShopUtil.setCartChanged(false);
        }
        // Adjusts the order badge by the recorded change instead of asking the server again; for
        // example ordernumber 3 and change -5 give -2, which is clamped to 0 and hides the badge,
        // while ordernumber 3 and change 2 show 5.
        int change = MineUtil.getOrderChangedNum();
        MyUtil.showLog("ShopActivity onResume orderChangedNum " + change + " ordernumber " + this.ordernumber);
        if (change != 0) {
            int num = this.ordernumber + change;
            MyUtil.showLog("ShopActivity onResume 计算结果 num = " + num);
            if (num < 0) {
                num = 0;
            }
            // Resetting the shared counter makes each recorded change apply only once.
            MineUtil.setOrderChangedNum(0);
            if (num <= 0) {
                if (this.tv_order_num.getVisibility() != View.GONE) {
                    this.tv_order_num.setVisibility(View.GONE);
                }
                this.ordernumber = 0;
                // Ends onResume early; nothing after this block remains, so only the visible-badge
                // branch is skipped.
                return;
            }
            MyUtil.showLog("显示订单数量  num " + num);
            if (this.tv_order_num.getVisibility() != View.VISIBLE) {
                this.tv_order_num.setVisibility(View.VISIBLE);
            }
            this.tv_order_num.setText(String.valueOf(num));
            this.ordernumber = num;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.mHandler.removeMessages(MSG_CHANGE_PHOTO);
    }

    @Override
    public void initTitle() {
        this.btn_left = (Button) findViewById(R.id.btn_left);
        this.img_right = (ImageView) findViewById(R.id.shop_img_right);
        View search = findViewById(R.id.layout_search);
        this.et_search = (EditText) search.findViewById(R.id.search_edittext);
        this.et_search.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_search), 13));
        this.btn_search = (ImageButton) search.findViewById(R.id.search_imgbtn);
    }

    @Override
    public void initView() {
        View root = findViewById(R.id.refreshViewContainer);
        this.refresh_layout = (PullToRefreshView) root.findViewById(R.id.refresh_layout);
        // With the footer off and automatic refresh off, the only way to reload is pulling the
        // header, which reaches onHeaderRefresh.
        this.refresh_layout.setmFooterAble(false);
        this.refresh_layout.setCanAutoRefresh(false);
        this.listView = (ListView) root.findViewById(R.id.listView);
        RelativeLayout scrollLayout = createScrollImageLayout();
        LinearLayout menuLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_shop_window, (ViewGroup) null);
        // Must run before showData, because it assigns the badge TextViews that getDBData and
        // onSuccessCallBack write to.
        showSuspend(menuLayout);
        // The banner is added first and the menu second, and onItemClick subtracts both when it
        // turns a list position into an itemList index.
        this.listView.addHeaderView(scrollLayout);
        this.listView.addHeaderView(menuLayout);
    }

    @Override
    public void initData() {
        // View.post defers the first load until the decor view is attached, so onCreate returns
        // and the screen can be shown before the database query and the request with its dialog
        // start.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                ShopActivity.this.mHandler.post(ShopActivity.this.showData);
            }
        });
        // The posted Runnable has not run yet at this point, so the adapter exists before any
        // response can reach buildItemList.
        this.adapter = new ShopListAdapter(this);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    public void setListener() {
        this.btn_left.setOnClickListener(this);
        this.img_right.setOnClickListener(this);
        this.listView.setOnItemClickListener(this);
        this.refresh_layout.setOnHeaderRefreshListener(this);
        BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(MyApplication.getInstance().getApplicationContext());
        // Bitmap loading for list rows goes through this listener while the list scrolls, using
        // the flags given here.
        this.listView.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        this.btn_search.setOnClickListener(this);
        this.et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for action id 4 or key code 66 even when the trimmed text is empty,
                // so those events are used up without opening a product list; other events return
                // false and keep their default handling.
                if (actionId == 4 || (event != null && event.getKeyCode() == 66)) {
                    String key = StringUtil.StrTrim(ShopActivity.this.et_search.getText().toString());
                    if (!TextUtils.isEmpty(key)) {
                        ShopActivity.this.et_search.setText("");
                        Bundle data = new Bundle();
                        data.putString("keyword", key);
                        data.putInt("type", 3);
                        // Search results open ProductListActivity with type 3 and the keyword; the
                        // category buttons below use type 1 with a categoryId instead.
                        ShopActivity.this.skip(ProductListActivity.class, data, false);
                        return true;
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void getDBData() {
        // Counts the cart rows stored for the current patient id; Locale.CHINESE fixes how %d is
        // formatted instead of using the device locale.
        String sql = String.format(Locale.CHINESE, "select count(sid) num from shopcart where uid=%d", Integer.valueOf(GlobeConfig.getPatientId()));
        Cursor cursor = MyDBUtil.getInstance().querySQL(sql);
        // A count query returns one row, so moveToFirst is enough; if the cursor is null, cartNum
        // keeps its previous value and the badge is redrawn with it.
        if (cursor != null) {
            cursor.moveToFirst();
            this.cartNum = cursor.getInt(cursor.getColumnIndex("num"));
            cursor.close();
        }
        // A count of zero hides the badge instead of showing "0"; the visibility checks avoid
        // setting a state that is already set.
        if (this.cartNum == 0) {
            if (this.tv_cart_num.getVisibility() != View.GONE) {
                this.tv_cart_num.setVisibility(View.GONE);
                return;
            }
            return;
        }
        if (this.tv_cart_num.getVisibility() != View.VISIBLE) {
            this.tv_cart_num.setVisibility(View.VISIBLE);
        }
        this.tv_cart_num.setText(String.valueOf(this.cartNum));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_imgbtn:
                String key = StringUtil.StrTrim(this.et_search.getText().toString());
                if (!TextUtils.isEmpty(key)) {
                    this.et_search.setText("");
                    Bundle data = new Bundle();
                    data.putString("keyword", key);
                    data.putInt("type", 3);
                    skip(ProductListActivity.class, data, false);
                    return;
                }
                return;
            case R.id.btn_left:
                finish();
                return;
            case R.id.shop_img_right:
                skip(SigninActivity.class, false);
                return;
            // The four category buttons send categoryIds 1, 2, 4 and 3 to the same product list
            // screen with type 1.
            case R.id.shop_img_btn_glu:
                Bundle pccdata = new Bundle();
                pccdata.putInt("categoryId", 1);
                pccdata.putInt("type", 1);
                skip(ProductListActivity.class, pccdata, false);
                return;
            case R.id.shop_img_btn_diet:
                Bundle pccdata2 = new Bundle();
                pccdata2.putInt("categoryId", 2);
                pccdata2.putInt("type", 1);
                skip(ProductListActivity.class, pccdata2, false);
                return;
            case R.id.shop_img_btn_medicalkit:
                Bundle pccdata3 = new Bundle();
                pccdata3.putInt("categoryId", 4);
                pccdata3.putInt("type", 1);
                skip(ProductListActivity.class, pccdata3, false);
                return;
            case R.id.shop_img_btn_healthservice:
                Bundle pccdata4 = new Bundle();
                pccdata4.putInt("categoryId", 3);
                pccdata4.putInt("type", 1);
                skip(ProductListActivity.class, pccdata4, false);
                return;
            case R.id.shop_img_btn_cart:
                skip(CartActivity.class, false);
                return;
            case R.id.shop_img_btn_score:
                Bundle sData = new Bundle();
                // Sends the point value from the last response, which is 0 if no response has
                // arrived yet.
                sData.putInt("data", this.integral);
                skip(MyIntegralActivity.class, sData, false);
                return;
            case R.id.shop_img_btn_coupon:
                skip(MyCouponActivity.class, false);
                return;
            case R.id.shop_img_btn_order:
                skip(OrderListActivity.class, false);
                return;
            default:
                return;
        }
    }

    /**
     * Wires the eight menu buttons back to onClick and keeps the three badge TextViews that the
     * rest of the class updates.
     */
    private void showSuspend(View root) {
        ImageButton imgbtn_glu = (ImageButton) root.findViewById(R.id.shop_img_btn_glu);
        ImageButton imgbtn_diet = (ImageButton) root.findViewById(R.id.shop_img_btn_diet);
        ImageButton imgbtn_medicalkit = (ImageButton) root.findViewById(R.id.shop_img_btn_medicalkit);
        ImageButton imgbtn_healthservice = (ImageButton) root.findViewById(R.id.shop_img_btn_healthservice);
        ImageButton imgbtn_cart = (ImageButton) root.findViewById(R.id.shop_img_btn_cart);
        ImageButton imgbtn_score = (ImageButton) root.findViewById(R.id.shop_img_btn_score);
        ImageButton imgbtn_coupon = (ImageButton) root.findViewById(R.id.shop_img_btn_coupon);
        ImageButton imgbtn_order = (ImageButton) root.findViewById(R.id.shop_img_btn_order);
        this.tv_cart_num = (TextView) root.findViewById(R.id.shop_tv_cart_num);
        this.tv_coupon_num = (TextView) root.findViewById(R.id.shop_tv_cou_num);
        this.tv_order_num = (TextView) root.findViewById(R.id.shop_tv_order_num);
        imgbtn_glu.setOnClickListener(this);
        imgbtn_diet.setOnClickListener(this);
        imgbtn_medicalkit.setOnClickListener(this);
        imgbtn_healthservice.setOnClickListener(this);
        imgbtn_cart.setOnClickListener(this);
        imgbtn_score.setOnClickListener(this);
        imgbtn_coupon.setOnClickListener(this);
        imgbtn_order.setOnClickListener(this);
    }

    private RelativeLayout createScrollImageLayout() {
        RelativeLayout scrollLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_shop_viewpager, (ViewGroup) null);
        this.viewPager = (ViewPager) scrollLayout.findViewById(R.id.viewPager);
        int screenWidth = AppUtil.getScreenWidth(this);
        // Scales the banner height to a 1080:400 width-to-height ratio, multiplying before
        // dividing to keep integer precision: a width of 1080 gives 400, and 720 gives 266.
        int height = (screenWidth * 400) / 1080;
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.viewPager.getLayoutParams();
        rlp.height = height;
        this.viewPager.setLayoutParams(rlp);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, shown behind images still loading.
        this.viewPager.setBackgroundColor(-1);
        initViewPager(scrollLayout);
        return scrollLayout;
    }

    private void initViewPager(View parent) {
        ViewGroup group = (ViewGroup) parent.findViewById(R.id.viewGroup);
        this.viewPager = (ViewPager) parent.findViewById(R.id.viewPager);
        // Only banners whose type trims to 2 are kept; bannerList is created only when the stored
        // list is non-empty, so it can stay null, which onResume checks before restarting the
        // carousel.
        List<BannerBean> listBannerBean = DataModule.loadDict("banners", BannerBean.class);
        if (listBannerBean != null && listBannerBean.size() > 0) {
            if (this.bannerList == null) {
                this.bannerList = new ArrayList();
            }
            for (BannerBean bb : listBannerBean) {
                if (bb != null && StringUtil.StrTrimInt(bb.getType()) == 2) {
                    this.bannerList.add(bb);
                }
            }
        }
        if (this.bannerList == null || this.bannerList.size() <= 0) {
            this.viewPager.setVisibility(View.GONE);
            return;
        }
        this.tips = new ImageView[this.bannerList.size()];
        // With a single banner the dot row is hidden, since there is nothing to page between.
        if (this.bannerList.size() <= 1) {
            group.setVisibility(View.GONE);
        }
        for (int i = 0; i < this.tips.length; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(4, 4, 4, 4);
            imageView.setLayoutParams(lp);
            this.tips[i] = imageView;
            // Called on every pass with index 0; slots not yet created are still null and skipped,
            // so after the loop the first dot is marked selected.
            setImageBackground(0);
            group.addView(imageView);
        }
        // Each banner gets two separate ImageViews, one in each row, and ShopPageAdapter receives
        // both rows together with bannerList.
        this.mImageViews = new ImageView[2][];
        this.mImageViews[0] = new ImageView[this.bannerList.size()];
        this.mImageViews[1] = new ImageView[this.bannerList.size()];
        for (int j = 0; j < this.mImageViews.length; j++) {
            for (int i2 = 0; i2 < this.mImageViews[j].length; i2++) {
                ImageView imageView2 = new ImageView(this);
                LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imageView2.setLayoutParams(lp2);
                final BannerBean bannerBean2 = this.bannerList.get(i2);
                ImageLoaderUtil.display(WAPI.urlFormatRemote(bannerBean2.getImage()), imageView2, R.drawable.default_image);
                imageView2.setContentDescription("R.id.item" + (i2 + 1));
                final String hyperlink = bannerBean2.getHyperlink();
                // Banners without a hyperlink get no click listener, so tapping them does nothing.
                if (!TextUtils.isEmpty(hyperlink)) {
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            PublicUtil.doBannerClick(ShopActivity.this, bannerBean2.getHiddenTitleBar(), hyperlink, null, StringUtil.StrTrimInt(bannerBean2.getType()));
                        }
                    });
                }
                this.mImageViews[j][i2] = imageView2;
            }
        }
        this.viewPager.setAdapter(new ShopPageAdapter(this, this.mImageViews, this.bannerList));
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Page numbers grow past the banner count, so the modulo maps them back to a dot:
                // with 3 banners, page 150 selects dot 0 and page 151 selects dot 1.
                ShopActivity.this.setImageBackground(arg0 % ShopActivity.this.bannerList.size());
            }
        });
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch when there are fewer than two banners, so
                // the pager cannot be swiped.
                if (ShopActivity.this.bannerList.size() == 0 || ShopActivity.this.bannerList.size() == 1) {
                    return true;
                }
                return false;
            }
        });
        // start far from page 0 so the carousel can be swiped both ways
        this.viewPager.setCurrentItem(this.bannerList.size() * 50);
        // Auto-advance starts only with two or more banners, the same condition onResume uses
        // before scheduling again.
        if (this.bannerList.size() > 1) {
            this.mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
        }
    }

    private void setImageBackground(int selectItemsIndex) {
        for (int i = 0; i < this.tips.length; i++) {
            ImageView img = this.tips[i];
            if (img != null) {
                img.setBackgroundResource(i == selectItemsIndex ? R.drawable.medicine_tab_true : R.drawable.medicine_tab_false);
            }
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-to-refresh repeats the same request without the loading dialog; the header is
        // closed in either callback.
        requestProductExtendList(false);
    }

    private void requestProductExtendList(boolean showDialog) {
        // Uses request code 21414 as both the API code and the tag suffix that the callbacks check
        // with endsWith.
        CommonListRequestBean sendBean = new CommonListRequestBean(21414, GlobeConfig.getPatientId(), 0, 0);
        RequestAPIUtil.requestAPI(this, sendBean, GetProductExtendListResponseBean.class, showDialog, 21414);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith(String.valueOf(21414))) {
            // Closes the pull header only if this request came from a pull, so the initial
            // dialog-based load leaves the header untouched.
            if (this.refresh_layout.isHead()) {
                this.refresh_layout.onHeaderRefreshComplete();
            }
            GetProductExtendListResponseBean result = (GetProductExtendListResponseBean) t;
            this.integral = result.getPointValue();
            this.recordList = result.getRecordList();
            this.brandList = result.getBrandList();
            this.hserviceList = result.getHserviceList();
            // The coupon badge shows the server count when it is positive and is hidden otherwise.
            int num = result.getVoucherCorner();
            if (num > 0) {
                this.tv_coupon_num.setText(String.valueOf(num));
                if (this.tv_coupon_num.getVisibility() != View.VISIBLE) {
                    this.tv_coupon_num.setVisibility(View.VISIBLE);
                }
            } else if (this.tv_coupon_num.getVisibility() != View.GONE) {
                this.tv_coupon_num.setVisibility(View.GONE);
            }
            // The server count replaces any local adjustments onResume made to ordernumber
            // earlier.
            this.ordernumber = result.getOrderCorner();
            if (this.ordernumber > 0) {
                this.tv_order_num.setText(String.valueOf(this.ordernumber));
                if (this.tv_order_num.getVisibility() != View.VISIBLE) {
                    this.tv_order_num.setVisibility(View.VISIBLE);
                }
            } else if (this.tv_order_num.getVisibility() != View.GONE) {
                this.tv_order_num.setVisibility(View.GONE);
            }
            buildItemList();
        }
    }

    @Override
    public void onFailureCallBack(String info, String tag) {
        super.onFailureCallBack(info, tag);
        if (tag.endsWith(String.valueOf(21414)) && this.refresh_layout.isHead()) {
            this.refresh_layout.onHeaderRefreshComplete();
        }
    }

    /**
     * Turns the three lists into typed row descriptors: type 0 at index 0, then type 1 at indexes
     * 3, 5, 7 and so on, for recordList; type 2 every third brand; type 3 once per service; type 4
     * separators before the brand and service sections. For example, 7 records, 7 brands and 2
     * services give rows 0:0, 1:3, 1:5, 4, 2:0, 2:3, 2:6, 4, 3:0, 3:1.
     */
    private void buildItemList() {
        this.itemList.clear();
        if (this.recordList != null && this.recordList.size() > 0) {
            ShopListItemBean itemInfo0 = new ShopListItemBean();
            itemInfo0.setItemType(0);
            itemInfo0.setDataIndex(0);
            this.itemList.add(itemInfo0);
            // A recordList with fewer than 4 entries produces only the type 0 row.
            for (int idx = 3; idx < this.recordList.size(); idx += 2) {
                ShopListItemBean itemInfo1 = new ShopListItemBean();
                itemInfo1.setItemType(1);
                itemInfo1.setDataIndex(idx);
                this.itemList.add(itemInfo1);
            }
        }
        if (this.brandList != null && this.brandList.size() > 0) {
            addSeparatorToItemArray();
            for (int idx2 = 0; idx2 < this.brandList.size(); idx2 += 3) {
                ShopListItemBean itemInfo2 = new ShopListItemBean();
                itemInfo2.setItemType(2);
                itemInfo2.setDataIndex(idx2);
                this.itemList.add(itemInfo2);
            }
        }
        if (this.hserviceList != null && this.hserviceList.size() > 0) {
            addSeparatorToItemArray();
            for (int idx3 = 0; idx3 < this.hserviceList.size(); idx3++) {
                ShopListItemBean itemInfo3 = new ShopListItemBean();
                itemInfo3.setItemType(3);
                itemInfo3.setDataIndex(idx3);
                this.itemList.add(itemInfo3);
            }
        }
        // An exception from setData is reported through TestinAgent instead of crashing, and
        // notifyDataSetChanged still runs afterwards.
        try {
            this.adapter.setData(this.itemList, this.brandList, this.recordList, this.hserviceList);
        } catch (Exception e) {
            TestinAgent.uploadException(this, e.getMessage(), e.getCause());
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Separator rows carry no data index; they only mark where a new section begins.
     */
    private void addSeparatorToItemArray() {
        ShopListItemBean itemInfo = new ShopListItemBean();
        itemInfo.setItemType(4);
        this.itemList.add(itemInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
        // Positions include the two header views, so they are subtracted first; header taps give
        // negative indexes and are ignored by the range check.
        int dataIdx = position - this.listView.getHeaderViewsCount();
        if (dataIdx >= 0 && dataIdx < this.itemList.size()) {
            ShopListItemBean itemInfo = this.itemList.get(dataIdx);
            // Only service rows open a detail screen, which receives the ProductBean at that row's
            // index in hserviceList; the other row types do nothing here.
            if (itemInfo.getItemType() == 3) {
                Bundle data = new Bundle();
                data.putSerializable("data", this.hserviceList.get(itemInfo.getDataIndex()));
                skip(ServiceGoHomeActivity.class, data, false);
            }
        }
    }
}
