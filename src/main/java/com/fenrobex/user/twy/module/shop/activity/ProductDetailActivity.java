/*
 * Shows one shop product. The product comes as a serialized ProductBean in the intent's "data"
 * bundle or, failing that, is fetched from the server by its productId; when neither works, the
 * activity closes with a toast. Once a product is held, updateUI fills the text fields, builds an
 * image pager with one dot per valid image URL, and adds a tappable full-width detail image from
 * the fourth image URL. The buy button sends a one-item list with count 1 to order submission, the
 * add-to-cart button writes to the local cart database, and the title's right button opens the
 * cart. Server replies arrive through the two callbacks and are matched by request code 21402.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.MyDBUtil;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.ImageLoaderUtil;
import com.fenrobex.user.twy.common.pub.ImageUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.activity.PhotoViewActivity;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.adapter.GoodsImagePageAdapter;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.request.ProductRequestBean;
import com.fenrobex.user.twy.module.shop.response.ProductResponseBean;
import com.fenrobex.user.twy.module.shop.util.ShopUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ProductDetailActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * One dot per pager image, in the same order as the pager's pages. It is built in
     * initViewPager and recoloured by setImageBackground, and it stays null when no image URL is
     * valid.
     */
    private ImageView[] pageDotImageViewList = null;
    /**
     * Message code and delay in milliseconds used by mHandler to advance the pager by one page
     * each time it fires.
     */
    private static final int MSG_CHANGE_PHOTO = 1;
    private static final int PHOTO_CHANGE_TIME = 5000;

    private LinearLayout goods_detail_layout;
    /**
     * Full-width detail image created in updateUI; the load listener resizes it through this field
     * and onDestroy hands it to recycleImageView.
     */
    private ImageView goods_detail_imageview = null;
    /**
     * Set from the intent or from the server reply. The display and button handlers read it
     * without a null check, so they rely on it being set before the content is shown.
     */
    private ProductBean product = null;
    private ScrollView scroll_view;

    private Button btn_addtocart;
    private Button btn_buy;
    private RelativeLayout button_bar_layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_detail);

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
        setTitleRight(getString(R.string.shop_shopcar));
    }

    @Override
    public void initView() {
        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_addtocart = (Button) findViewById(R.id.btn_add_to_cart);

        Drawable bkgrd1 = ResLoader.generateClickBgDrawable(this,
                R.drawable.btn_buynow_normal, R.drawable.btn_buynow_pressed, 0);
        Drawable bkgrd2 = ResLoader.generateClickBgDrawable(this,
                R.drawable.btn_cart_normal, R.drawable.btn_cart_pressed, 0);

        // setBackground exists only from API 16, so older devices take the deprecated
        // setBackgroundDrawable path with the same drawables.
        if (Build.VERSION.SDK_INT < 16) {
            btn_buy.setBackgroundDrawable(bkgrd1);
            btn_addtocart.setBackgroundDrawable(bkgrd2);
        } else {
            btn_buy.setBackground(bkgrd1);
            btn_addtocart.setBackground(bkgrd2);
        }

        button_bar_layout = (RelativeLayout) findViewById(R.id.buttonBarLayout);
        scroll_view = (ScrollView) findViewById(R.id.scrollView);
        goods_detail_layout = (LinearLayout) findViewById(R.id.goodsDetailLayout);

    }

    @Override
    public void initData() {
        // Requires a "data" bundle extra, because the next call dereferences it; its "data" key
        // holds the full ProductBean when the caller already has one.
        Bundle data = getIntent().getBundleExtra("data");
        product = (ProductBean) data.getSerializable("data");
        MyUtil.showLog("product:", product);
        if (product != null) {
            showContentUI(true);
            updateUI();
        } else {
            // With no product object, fall back to the id. Only positive ids are fetched; -1 (the
            // default when the key is absent) or 0 closes the screen after a toast.
            int productId = data.getInt("productId", -1);
            if (productId > 0) {
                // updateUI runs later, from onSuccessCallBack, once the reply arrives.
                getGoodsDetail(productId);
            } else {
                showContentUI(false);
                ToastUtil.showToast(getString(R.string.shop_goodsdetail_data_error));
                finish();
            }
        }
    }

    @Override
    public void setListener() {

        btn_addtocart.setOnClickListener(this);
        btn_buy.setOnClickListener(this);

    }

    /**
     * Switches the bottom button bar and the scrolling content together; INVISIBLE keeps their
     * space in the layout, unlike GONE.
     */
    private void showContentUI(boolean shouldShow) {
        button_bar_layout.setVisibility(shouldShow == true ? View.VISIBLE : View.INVISIBLE);
        scroll_view.setVisibility(shouldShow == false ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Fills every product view from the current product, whether it came from initData or from the
     * server callback. Each call appends another detail ImageView and another set of dots to the
     * existing layouts.
     */
    private void updateUI() {
        initViewPager();

        TextView tv = (TextView) findViewById(R.id.tv_goods_discount);
        // Discount and later price are formatted into the layout's format strings using the
        // default locale.
        String s = String.format(Locale.getDefault(), getString(R.string.format_sc_goodsdetail_discount), product.getDiscount());
        tv.setText(s);

        tv = (TextView) findViewById(R.id.tv_goods_name);
        tv.setText(product.getName());

        tv = (TextView) findViewById(R.id.tv_goods_brand);
        tv.setText(product.getBrand());

        tv = (TextView) findViewById(R.id.tv_goods_model);
        tv.setText(product.getModel());

        tv = (TextView) findViewById(R.id.tv_goods_price);
        s = String.format(Locale.getDefault(), getString(R.string.format_sc_goodsdetail_market), product.getPrice());
        tv.setText(s);

        tv = (TextView) findViewById(R.id.tv_goods_desc);
        tv.setText(product.getMoreinfo());

        // If the fourth image URL is valid, it becomes a separate full-width detail image;
        // otherwise the whole detail section is hidden.
        s = product.getImage4();
        if (s != null && StringUtil.isValidURLString(s)) {

            LinearLayout layout = (LinearLayout) goods_detail_layout.findViewById(R.id.goodsDetailImageLayout);

            LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ivLp.gravity = Gravity.CENTER_HORIZONTAL;

            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setBackgroundColor(Color.WHITE);
            layout.addView(iv, ivLp);

            goods_detail_imageview = iv;

            // Tapping the detail area opens the photo viewer with a one-entry list holding only
            // this image, starting at index 0.
            layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.setClass(ProductDetailActivity.this, PhotoViewActivity.class);

                    ArrayList<String> list = new ArrayList<>();
                    list.add(product.getImage4());

                    intent.putExtra("data", list);
                    intent.putExtra("current", 0);
                    startActivity(intent);
                }
            });

            // Only the completion callback does work; the start, failure and cancel callbacks are
            // empty.
            ImageLoaderUtil.displayListener(s, iv, 0, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    // Sizes the view to screen width while keeping the bitmap's aspect ratio. With
                    // a 1080-pixel screen and a 600 x 900 bitmap, the height is 1080 * 900 / 600 =
                    // 1620. Multiplying before dividing keeps integer division from truncating the
                    // ratio.
                    int width = AppUtil.getScreenWidth(ProductDetailActivity.this);
                    int height = width * loadedImage.getHeight() / loadedImage.getWidth();

                    // These are the params attached by addView above, changed in place.
                    LinearLayout.LayoutParams ivLp = (LinearLayout.LayoutParams) goods_detail_imageview.getLayoutParams();
                    ivLp.width = width;
                    ivLp.height = height;
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            goods_detail_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // btn_right is the title bar's right button set up in initTitle, and it opens the
            // cart.
            case R.id.btn_right:
                skip(CartActivity.class, true);
                break;

            case R.id.btn_buy: {
                // Buy now bypasses the cart. The held product object is given count 1 and passed
                // alone, as a one-item list under "data", to order submission.
                ArrayList<ProductBean> productList = new ArrayList<>();
                product.setCount(1);
                productList.add(product);
                Bundle data = new Bundle();
                data.putSerializable("data", productList);
                skip(OrderSubmitActivity.class, data, true);
            }
            break;

            case R.id.btn_add_to_cart:
                onBtnAddtocart();

                break;
        }
    }

    /**
     * * 初始化ViewPager **
     */
    private void initViewPager() {
        // viewGroup holds the page dots; the pager gets a height derived from the screen width.
        ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        int width = AppUtil.getScreenWidth(this);
        // Fixed 4:3 ratio: a 1080-pixel-wide screen gives 1080 * 300 / 400 = 810 pixels.
        int height = width * 300 / 400;

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager
                .getLayoutParams();
        lp.height = height;

        viewPager.setLayoutParams(lp);

        // Collects the first three image URLs in order and skips null or invalid ones, so the
        // pager has zero to three pages.
        List<String> imgList = new ArrayList<>();
        if (product.getImage() != null && StringUtil.isValidURLString(product.getImage()))
            imgList.add(product.getImage());
        if (product.getImage2() != null && StringUtil.isValidURLString(product.getImage2()))
            imgList.add(product.getImage2());
        if (product.getImage3() != null && StringUtil.isValidURLString(product.getImage3()))
            imgList.add(product.getImage3());

        if (imgList.size() >= 1) {

            // A single image needs no position indicator, so the dot row is hidden but still
            // filled.
            if (imgList.size() == 1) {
                group.setVisibility(View.GONE);
            }

            pageDotImageViewList = new ImageView[imgList.size()];

            for (int i = 0; i < imgList.size(); i++) {
                ImageView imageView = new ImageView(ProductDetailActivity.this);
                LinearLayout.LayoutParams paramsTmp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are set in raw pixels.
                paramsTmp.setMargins(4, 4, 4, 4);
                // The first dot starts focused because the pager opens on page 0.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.page_dot_focus);
                } else {
                    imageView.setBackgroundResource(R.drawable.page_dot);
                }
                group.addView(imageView, paramsTmp);
                pageDotImageViewList[i] = imageView;
            }

            viewPager.setAdapter(new GoodsImagePageAdapter(this, imgList));
            // Keeps the dots in step with the pager; page positions equal dot indices because both
            // come from imgList.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    setImageBackground(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } else {
            // With no valid image, both the pager and the dots are hidden and pageDotImageViewList
            // stays null.
            viewPager.setVisibility(View.GONE);
            group.setVisibility(View.GONE);
        }
    }

    /**
     * * 设置图片背景 **
     */
    private void setImageBackground(int selectItemsIndex) {
        // Marks only the dot at the selected index as focused; an index outside the array leaves
        // every dot unfocused.
        for (int i = 0; i < pageDotImageViewList.length; i++) {
            if (i == selectItemsIndex) {
                pageDotImageViewList[i].setBackgroundResource(R.drawable.page_dot_focus);
            } else {
                pageDotImageViewList[i].setBackgroundResource(R.drawable.page_dot);
            }
        }
    }

    @SuppressWarnings("unused")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {

                case MSG_CHANGE_PHOTO:
                    // Each MSG_CHANGE_PHOTO message moves the pager one page forward and queues
                    // the next message PHOTO_CHANGE_TIME ms later, so one posted message keeps the
                    // pager advancing.
                    int index = viewPager.getCurrentItem();
                    viewPager.setCurrentItem(index + 1);
                    mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

                    break;
            }

            super.dispatchMessage(msg);
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccessCallBack(T response, String debugInfo) {
        super.onSuccessCallBack(response, debugInfo);
        // The reply is matched by debugInfo ending with 21402, the code passed in getGoodsDetail;
        // other codes get only the base class handling.
        if (debugInfo.endsWith(String.valueOf(21402))) {
            ProductResponseBean responseBean = (ProductResponseBean) response;

            // A reply without a product closes the screen with the same error toast as a bad
            // intent.
            product = responseBean.getProduct();
            if (product != null) {
                showContentUI(true);
                updateUI();
            } else {
                ToastUtil.showToast(getString(R.string.shop_goodsdetail_data_error));
                finish();
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String debugInfo) {
        super.onFailureCallBack(failureMsg, debugInfo);

        // Any failure of the detail request closes the screen, since there is nothing to show.
        if (debugInfo.endsWith(String.valueOf(21402))) {
            ToastUtil.showToast(getString(R.string.shop_goodsdetail_data_error));
            finish();
        }
    }

    private void getGoodsDetail(int productId) {
        // Sends the patient id from the global config with the product id; the code 21402 comes
        // back as the suffix of debugInfo in the callbacks.
        ProductRequestBean sendBean = new ProductRequestBean(GlobeConfig.getPatientId(), productId);
        RequestAPIUtil.requestAPI(this, sendBean, ProductResponseBean.class, true, 21402);
    }

    private void onBtnAddtocart() {
        // Adds quantity 1. A false result only shows a toast and leaves the cart-changed flag
        // untouched.
        if (!MyDBUtil.getInstance().addToCart(product, 1)) {
            ToastUtil.showToast(getString(R.string.shop_add2cart_failed));
            return;
        }
        // Flags the cart as changed through ShopUtil before the dialog appears.
        ShopUtil.setCartChanged(true);
        // The dialog's OK handler is empty, while its cancel handler opens the cart.
        DialogUtil.confirmDialog(this, getString(R.string.shop_add2cart_success),
                getString(R.string.shop_goshop), getString(R.string.shop_gopayoff),
                new DialogUtil.ConfirmDialog() {

                    @Override
                    public void onOKClick(Bundle data) {
                    }

                    @Override
                    public void onCancleClick() {
                        skip(CartActivity.class, true);
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs only when a product was loaded: removes the detail image URL from the loader cache
        // and passes the detail view to recycleImageView.
        if (product != null) {
            ImageLoaderUtil.removeCache(product.getImage4());
            ImageUtil.recycleImageView(goods_detail_imageview);
        }
    }
}
