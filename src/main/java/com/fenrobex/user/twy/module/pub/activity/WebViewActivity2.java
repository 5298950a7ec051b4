/*
 * Shows a web page chosen by the Bundle stored under the "data" extra, and lets that page open
 * native screens. The page is either an HTML asset loaded from the asset folder or a remote URL,
 * which is fetched by GET with extra query parameters or by POST with a JSON body of the current
 * user's profile. The WebViewClient intercepts URLs containing "cmd:" and turns them into
 * ActivityBean commands that open other activities or close this one; it loads every other URL
 * itself in the same view. Each successful load is recorded in urlHistroy and sets currentIndex,
 * which the title bar's left button and the back key read together with type to choose between
 * stepping back and finishing. Load errors store errorUrl and show a tap-to-retry layout, and
 * results from the coupon and address screens reload or re-post the page.
 */
package com.fenrobex.user.twy.module.pub.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.activity.MainTabActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.ActivityBean;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.mine.activity.MyRecommendsActivity;
import com.fenrobex.user.twy.module.shop.activity.ProductDetailActivity;
import com.fenrobex.user.twy.module.shop.activity.ServiceGoHomeActivity;
import com.fenrobex.user.twy.module.shop.activity.ShopAddressListActivity;
import com.fenrobex.user.twy.module.shop.bean.DeliverBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class WebViewActivity2 extends BaseActivity {
    /**
     * h5 app 交互协议
     */
    private static final String CMD = "cmd:";
    private WebView webView;
    /**
     * Index in urlHistroy of the last page that finished loading. A value of 0 means the first
     * page, and backward steps are only taken above 0.
     */
    private int currentIndex = 0;
    private ProgressBar progressBar;
    private String title;
    private int color = 0;// 标题栏背景颜色
    private String url;
    /**
     * Set by onReceivedError and cleared before each retry. While it is true, onPageFinished
     * neither shows the page nor records it in the history.
     */
    private boolean _loadingError = false;
    /**
     * The last URL that failed to load. reload() loads it again instead of calling
     * webView.reload(), because after a failure the view holds blank data.
     */
    private String errorUrl;
    /**
     * Distinct URLs in the order they first finished loading. Duplicates are not added again, so
     * revisiting a page gives back its earlier index.
     */
    private List<String> urlHistroy = new ArrayList<String>();
    private RelativeLayout error_layout;
    private FrameLayout progress_layout;
    private TextView tv_error;
    /**
     * Read from the bundle only when the title bar is shown, otherwise it stays 0. With 0, back
     * finishes the activity. With 1, back steps through the web history.
     */
    private int type;
    /**
     * When true, finishSelf opens MainTabActivity instead of simply finishing.
     */
    private boolean fromRegister;

    private boolean isPost;
    /**
     * Sent as "type" in the POST body. It comes from the bundle key "first" and defaults to 1.
     */
    private int zsxnType;

    /**
     * 启动当前页面
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity2.class);
        intent.putExtra("data", bundle);
        context.startActivity(intent);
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // initView must run before initData, which uses webView and progress_layout. setListener
        // runs last because initData may create btn_right.
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        progressBar = findViewById(R.id.progress);
        progress_layout = findViewById(R.id.progress_layout);
        error_layout = findViewById(R.id.load_error);
        tv_error = findViewById(R.id.tv_error);
        initWebView();
    }

    @Override
    public void initData() {
        Bundle b = getIntent().getBundleExtra("data");
        // Without the bundle there is nothing to show, so the page closes through finishSelf.
        if (b == null) {
            ToastUtil.showToast(getString(R.string.basic_data_error));
            finishSelf();
            return;
        }
        MyUtil.showLog("WebViewActivity2 initdata " + b);
        String source = b.getString("source", "");// 数据来源 ：本地或者其他（默认是其他）
        String content = b.getString("content", "");// 文件内容或者url
        // finish() is called here without returning, so the loading steps below still run with the
        // empty content.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getString(R.string.basic_data_error));
            finish();
        }

        title = b.getString("title", null);

        fromRegister = b.getBoolean("fromRegister", false);

        // The title bar is set up only when a title is given and "hiddentitlebar" is not true.
        // Otherwise the bar is hidden and type keeps its default of 0.
        if (title != null && !b.getBoolean("hiddentitlebar")) {
            String strColor = b.getString("color", "");// 标题栏背景颜色值
            try {
                // Color.parseColor throws for an empty or unrecognised string, so a missing
                // "color" falls back to the default title bar colour.
                color = Color.parseColor(strColor);
            } catch (Exception e) {
                color = getResources().getColor(R.color.default_titlebar);
            }
            // 设置字体颜色
            if (color != getResources().getColor(R.color.default_titlebar)) {
                setTitleTextWhite(true, true, true);
            } else {
                setTitleLeft(true);
            }

            setTitle(title, color);
            progress_layout.setBackgroundColor(color);

            type = b.getInt("type", 0);// 0:返回，1：上一步
            String leftText = null;
            if (type == 0) {
                leftText = getString(R.string.basic_back);
                btn_left.setVisibility(View.VISIBLE);
            } else if (type == 1) {
                leftText = getString(R.string.basic_last_step);
            }
            if (!TextUtils.isEmpty(leftText)) {
                btn_left.setText(leftText);
            }

            String right = b.getString("right");
            if (!TextUtils.isEmpty(right)) {
                // btn_right is fetched here so that setListener, which runs afterwards, can attach
                // the click handler.
                btn_right = this.getRightButton();
                btn_right.setText(right);
                btn_right.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.titlebar).setVisibility(View.GONE);
        }
        // For "local", compared without case, content is the name of an asset file. The asset base
        // URL lets relative links inside the HTML resolve to other assets.
        if ("local".equalsIgnoreCase(source)) {
            String html = FileUtil.getFromAssets(getResources(), content);
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", "");
        } else {
            url = content;
            if (url != null && url.contains(" ")) {
                url = url.replace(" ", "");
            }
            MyUtil.showLog("WebViewActiivty2 initData url " + url);

            isPost = b.getBoolean("post", false);
            if (isPost) {
                // 上面界面传过来的Type
                zsxnType = b.getInt("first", 1);
                // The first POST sends an empty address. onActivityResult posts again with the
                // address the user picks.
                doPost("");
            } else {
                Bundle params = b.getBundle("params");// 参数拼接
                if (params != null && !params.isEmpty()) {
                    Set<String> keys = params.keySet();
                    StringBuffer sb = new StringBuffer();
                    sb.append(url);
                    if (!url.contains("?")) {
                        sb.append("?");
                    } else {
                        sb.append("&");
                    }
                    for (String key : keys) {
                        sb.append(key);
                        sb.append("=");
                        sb.append(params.get(key));
                        sb.append("&");
                    }
                    url = sb.toString();
                    sb.setLength(0);
                    if (url.endsWith("?") || url.endsWith("&")) {
                        url = url.substring(0, url.length() - 1);
                    }
                }
                MyUtil.showLog("url " + url);
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Builds the POST body from the user data in GlobeConfig. Sex 0 maps to "男" and any other
     * value to "女", and userName falls back to the nickname when the name is empty. The body is
     * posted to the current url. Any exception is only printed, and nothing is loaded.
     */
    private void doPost(String address) {

        JSONObject map = new JSONObject();
        map.put("userId", GlobeConfig.getPatientId());
        map.put("tel", GlobeConfig.getPatient().getMobile());
        map.put("gender", GlobeConfig.getPatient().getSex() == 0 ? "男" : "女");
        map.put("address", address);
        map.put("type", zsxnType);
        String name = GlobeConfig.getPatient().getName();
        String nickName = GlobeConfig.getPatient().getNickName();
        map.put("userName", (TextUtils.isEmpty(name) ? nickName : name));

        MyUtil.showLog("post 数据   " + map.toString());

        StringEntity se;
        try {
            se = new StringEntity(map.toString(), "UTF-8");
            se.setContentType("application/json");
            // Only the entity's UTF-8 bytes reach postUrl. The content type set on the entity is
            // not part of that request.
            byte[] httpEntity = EntityUtils.toByteArray(se);
            webView.postUrl(url, httpEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        error_layout.setOnClickListener(this);
        // btn_left may be null, for example when the title bar is hidden, so the listeners are
        // attached only when the buttons exist.
        if (btn_left != null) {
            btn_left.setOnClickListener(this);
        }

        if (btn_right != null) {
            btn_right.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                // With type 0 the left button finishes the activity. Otherwise it goes back one
                // page only when currentIndex > 0 and the WebView has history; in any other case
                // the tap does nothing.
                if (type == 0) {
                    finishSelf();
                } else {
                    if (currentIndex > 0 && webView != null && webView.canGoBack()) {
                        error_layout.setVisibility(View.INVISIBLE);
                        webView.goBack();
                    }
                }
                break;

            case R.id.btn_right:
                finishSelf();
                break;
            case R.id.webView:
                Object error = webView.getTag(R.id.error);
                // A tap on the web view reloads it only when the view carries the Integer 1 under
                // the tag R.id.error.
                if (error != null && error instanceof Integer && ((int) error) == 1) {
                    this._loadingError = false;
                    webView.reload();
                }
                break;
            case R.id.load_error:
                reload();
                break;
        }
    }

    /**
     * 正常的finish
     */
    public void finishSelf() {
        // Pages opened from registration continue to the main tabs instead of returning to the
        // screen that opened them.
        if (fromRegister) {
            skip(MainTabActivity.class, true);
        } else {
            super.finish();
        }
    }

    /**
     * Clears the error flag so that the next onPageFinished counts as a success. It also hides the
     * web view until showWebLoadingResult(true) makes it visible again.
     */
    private void reload() {
        this._loadingError = false;
        MyUtil.showLog("点击重新加载");
        error_layout.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        if (errorUrl != null) {
            webView.loadUrl(errorUrl);
        } else {
            webView.reload();
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = findViewById(R.id.webView);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.setOnClickListener(this);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        // LOAD_NO_CACHE makes each load come from the network rather than the HTTP cache.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setLoadsImagesAutomatically(true);// 设置WebView是否应该加载图片资源
        webSetting.setNeedInitialFocus(true);// 设置是否需要设置初始焦点
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webSetting.setAppCachePath(appCacheDir);
        webSetting.setAllowFileAccess(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setBlockNetworkImage(false);

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // 是否允许通过javascript打开新窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(false);

        webView.setWebViewClient(new WebViewClient() {

            // Always returns true, so the WebView never navigates on its own. Command URLs are
            // handled natively, and every other URL is loaded explicitly in this same view. The
            // keyword checks come before JSON parsing, so a command URL containing "get_address"
            // or "return_app" is never parsed.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains(CMD)) {
                    ActivityBean ab = null;
                    try {
                        if (url.contains("get_address")) {
                            ab = new ActivityBean();
                            ab.setType(6);
                        } else if (url.contains("return_app")) {
                            ab = new ActivityBean();
                            ab.setType(4);
                        } else {
                            // For "x?cmd:{"type":1,"data":"42"}", the JSON after the last "cmd:"
                            // becomes an ActivityBean of type 1, which opens product 42.
                            String json = url.substring(url.lastIndexOf(CMD) + CMD.length());
                            ab = new Gson().fromJson(json, ActivityBean.class);
                        }

                        // Unlisted types do nothing. A null bean from empty JSON, malformed JSON,
                        // or non-numeric data for types 1 and 5 all throw into the catch below,
                        // which shows a toast.
                        switch (ab.getType()) {

                            case 1:// 跳转到商品详情页
                                Bundle dData = new Bundle();
                                dData.putInt("productId", Integer.valueOf(ab.getData()));
                                skip(ProductDetailActivity.class, dData, false);
                                break;
                            case 2:// 领取优惠券
                                Intent intent = new Intent();
                                intent.setClass(WebViewActivity2.this, MyInfoActivity.class);
                                intent.putExtra("type", 1);
                                intent.putExtra("voucherId", ab.getVoucherId());
                                // Request code 200 is matched in onActivityResult, which reloads
                                // the page after the coupon screen succeeds.
                                startActivityForResult(intent, 200);
                                break;
                            case 3:// 我的邀请码
                                Intent intent2 = new Intent();
                                intent2.setClass(WebViewActivity2.this, MyRecommendsActivity.class);
                                intent2.putExtra("voucherId", ab.getVoucherId());
                                startActivity(intent2);
                                break;
                            case 4:// 返回APP

                                // The OK result is set only when this page was not opened from
                                // registration, because in that case finishSelf opens the main
                                // tabs instead.
                                if (!fromRegister) {
                                    setResult(RESULT_OK);
                                }

                                finishSelf();
                                break;
                            case 5:

                                Bundle dData2 = new Bundle();
                                dData2.putInt("productId", Integer.valueOf(ab.getData()));
                                skip(ServiceGoHomeActivity.class, dData2, false);
                                break;

                            case 6:

                                Bundle data = new Bundle();
                                // Request code 300 is handled in onActivityResult, which re-posts
                                // the page with the chosen address.
                                skipForResult(ShopAddressListActivity.class, data, 300);
                                break;
                        }

                    } catch (Exception e) {
                        MyUtil.showLog("活动页  点击异常  " + e.getMessage());

                        ToastUtil.showToast(getString(R.string.basic_data_error));
                    }

                } else {
                    view.loadUrl(url);
                }

                return true;
            }

            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            // Ignored once the activity is finishing. Command URLs are shown but not recorded in
            // the history. For type 1, loading A gives index 0 and hides the left button, loading
            // B gives index 1 and shows it, and going back to A hides it again.
            public void onPageFinished(WebView view, String url) {
                if (isFinishing()) {
                    return;
                }

                // 页面加载完毕
                if (!_loadingError) {
                    showWebLoadingResult(true);
                    if (!url.contains(CMD)) {
                        if (!urlHistroy.contains(url)) {
                            urlHistroy.add(urlHistroy.size(), url);
                        }
                        currentIndex = urlHistroy.indexOf(url);
                        MyUtil.showLog(" 页面加载完毕 当前  " + currentIndex);
                        if (btn_left != null) {
                            if (type == 1) {// 历史记录
                                if (currentIndex == 0) {
                                    if (View.INVISIBLE != btn_left.getVisibility()) {
                                        btn_left.setVisibility(View.INVISIBLE);
                                    }
                                } else {
                                    if (btn_left.getVisibility() != View.VISIBLE) {
                                        btn_left.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
                MyUtil.showLog("urlurl", url);
                try {
                    // Reads the single character after "auto_jump=". For "...?auto_jump=1&k=v"
                    // this is "1", which hides the left button. If nothing follows the key, the
                    // substring call throws, and the catch ignores it.
                    if (url.contains("auto_jump=")) {
                        String[] split = url.split("auto_jump=");

                        int x = StringUtil.StrTrimInt(split[1].substring(0, 1));
                        if (x == 1) {
                            if (View.INVISIBLE != btn_left.getVisibility()) {
                                btn_left.setVisibility(View.INVISIBLE);
                            }
                        }
                        MyUtil.showLog("auto_jump", split[1].substring(0, 1));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (isFinishing()) {
                    return;
                }
                MyUtil.showLog("加载失败  onReceivedError " + errorCode + " " + description + " " + failingUrl);
                if (!failingUrl.startsWith(CMD)) {
                    view.stopLoading();
                    errorUrl = failingUrl;
                    _loadingError = true;
                    showWebLoadingResult(false);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // This client replaces the plain WebChromeClient set earlier. It hides the bar at 100 and
        // otherwise shows the bar with the current progress.
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                MyUtil.showLog("WebViewActiivty2 onProgress newProgress " + newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * On failure, the view is first given empty data so that the browser's error page is not shown
     * behind the retry layout. The layout's text then asks the user to tap the screen to reload.
     */
    private void showWebLoadingResult(boolean success) {
        if (success) {
            if (error_layout.getVisibility() == View.VISIBLE) {
                error_layout.setVisibility(View.GONE);
            }
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            webView.loadDataWithBaseURL(null, "", "text.html", "utf-8", null);
            tv_error.setText("轻触屏幕重新加载");
            tv_error.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_error.setBackgroundColor(Color.TRANSPARENT);
            tv_error.setTextColor(getResources().getColor(R.color.color_text_gray_light));
            error_layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 0) {
                webView = null;
                finishSelf();
            } else if (type == 1) {
                if (currentIndex > 0 && webView != null && webView.canGoBack()) {
                    webView.goBack();
                    flag = true;
                } else {
                    webView = null;
                    finishSelf();
                }
            }
        }
        if (flag == false) {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. Request 200 reloads the page, and request 300 reads
        // the DeliverBean returned under "data".
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                // 优惠券成功，WEBVIEW 刷新一下
                webView.reload();
            } else if (requestCode == 300) {
                DeliverBean address = null;
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        address = (DeliverBean) bundle.getSerializable("data");

                    }
                }
                if (address != null) {
                    // Joins the address parts with spaces, as in "Province City Area Street 1".
                    // The page is then POSTed again with this text as the address field.
                    StringBuffer sb = new StringBuffer();
                    sb.append(address.getProvinceName());
                    sb.append(" ");
                    sb.append(address.getCityName());
                    sb.append(" ");
                    sb.append(address.getAreaName());
                    sb.append(" ");
                    sb.append(address.getAddress());
                    doPost(sb.toString());
                    sb.setLength(0);

                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        // stopLoading runs only while the view is still referenced. The back key clears that
        // reference before finishing.
        if (webView != null) {
            webView.stopLoading();
        }
        super.onDestroy();
    }
}
