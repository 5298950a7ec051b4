/*
 * Shows one knowledge article in a WebView, with buttons to bookmark it as a collection item and
 * to share it. onCreate builds the views, then reads the launching Intent's "data" bundle, asks
 * the server whether the article is already collected, and loads the page. The request methods
 * send numbered requests, and onSuccessCallBack tells their replies apart by the number at the end
 * of the tag. Each reply updates the collect button's tag (1 or 0), a collected-count held in
 * MineUtil, and the hasOperation flag, which decides the activity result. Images are saved on
 * DownLoadThread workers, and DownloadUtil reports back through onComplete.
 */
package com.fenrobex.user.twy.module.knowledge.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.DownloadUtil;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.SocialSharingUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.knowledge.request.AddCollectionRequestBean;
import com.fenrobex.user.twy.module.knowledge.request.KnowledgeCollectCheckRequestBean;
import com.fenrobex.user.twy.module.knowledge.response.KnowledgeCollectCheckResponsebean;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.DeleteRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.FilePathUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

/**
 * Registers itself as the DownloadUtil listener in initData, so both the cover-image download and
 * long-press image saves report to onComplete.
 */
public class KnowledgeDetailActivity extends BaseActivity implements DownloadUtil.OnDownLoadFinishedListener{
    
    private WebView webView;
    private RelativeLayout error_layout;
    private TextView  tv_error;
    private ProgressBar progressBar;
    private WebSettings settings;

    /**
     * Set by a long press on an image and not cleared in this class, so it picks which branch
     * onComplete takes.
     */
    protected boolean isLongClick = false;
    private String url, imageUrl, pageTitle,shareImgUrl;// 要加载的url
    /**
     * True when the caller passes "collect", meaning the article was opened from the user's
     * collection and is already collected.
     */
    private boolean fromCollection = false;
    /**
     * Set to true after a delete succeeds and false after an add succeeds, so it holds whether the
     * last change was a removal.
     */
    private boolean hasOperation = false;
    private LinearLayout right_layout;
    private ImageButton btn_collect, btn_share;
    private int knowledgeId;
    private FrameLayout progress_layout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: initData uses the buttons, layouts and WebView that initView creates,
        // and setListener needs them to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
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
    public void initTitle() {}


    @Override
    public void initView() {
        right_layout = (LinearLayout) findViewById(R.id.titlebar_right_layout);
        // The buttons are built in code with the ids collect and share so that onClick's switch
        // can match them; the collect icon is set later by setCollectState.
        btn_collect = generateImageButton(0, R.id.collect);
        btn_share = generateImageButton(0, R.id.share);
        btn_share.setImageDrawable(ResLoader.generateClickBgDrawable(this, R.drawable.knowledge_share_normal, R.drawable.knowledge_share_hover, 0));

        progressBar = (ProgressBar) findViewById(R.id.progress);
        progress_layout = (FrameLayout) findViewById(R.id.progress_layout);
        webView = (WebView) findViewById(R.id.webView);

        error_layout = (RelativeLayout) findViewById(R.id.load_error);
        tv_error = (TextView) findViewById(R.id.tv_error);
        initWebView();
    }


    @Override
    public void initData() {
        // The caller must supply a "data" bundle whose "content" holds the page URL.
        Bundle data = getIntent().getBundleExtra("data");
        url = data.getString("content");
        if(TextUtils.isEmpty(url)){
            ToastUtil.showToast(getString(R.string.basic_data_error));
            finish();
        }
        knowledgeId = data.getInt("id", 0);
        imageUrl = data.getString("image", "");
        pageTitle = data.getString("title", getString(R.string.knowledgelib_title));
        DownloadUtil.getInstance().setOnDownLoadFinished(this);
        // The cover image is fetched in the background so it is on disk before sharing; onComplete
        // stores the path in shareImgUrl because isLongClick is still false.
        if (!TextUtils.isEmpty(imageUrl)) {
            new DownLoadThread(imageUrl, FileUtil.getFileName(imageUrl), FilePathUtil.getPicPath()).start();
        }
        // With the title bar hidden, the collect and share buttons are never added and no
        // collection check is sent.
        if (data.getBoolean("hiddentitlebar"))
            findViewById(R.id.titlebar).setVisibility(View.GONE);
        else {
            setTitleLeft();
            fromCollection = data.getBoolean("collect", false);
            setCollectState(fromCollection, false);
            // Opening from the collection already implies collected, so the server check is only
            // needed otherwise.
            if (!fromCollection)
                requestCheckCollection();
            // -2 is WRAP_CONTENT in both directions, and the weight of 1 shares the right-hand
            // title area equally between the two buttons.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2, 1);
            params.setMargins(2, 2, 2, 2);
            right_layout.addView(btn_collect, params);
            right_layout.addView(btn_share, params);
            right_layout.setVisibility(View.VISIBLE);
        }
        progress_layout.setBackgroundColor(getResources().getColor(R.color.default_titlebar));
        
        webView.loadUrl(url);
    }


    @Override
    public void setListener() {
        btn_collect.setOnClickListener(this);
        btn_share.setOnClickListener(this);
        error_layout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.collect:
            // The tag comes from setCollectState: 1 means collected, so a tap removes it, and 0
            // means a tap adds it; any other value does nothing.
            Integer type = StringUtil.StrTrimInt(btn_collect.getTag());
            if (type == 1)
                requestDeleteCollection();
            else if (type == 0)
                requestAddCollection();
            break;
        case R.id.share:
            MyUtil.showLog("imageUrl "+imageUrl+" shareImgUrl "+shareImgUrl);
            SocialSharingUtil ssu = new SocialSharingUtil(KnowledgeDetailActivity.this);
            // The original image URL is passed for both image arguments; shareImgUrl, the
            // downloaded local copy, only appears in the log line above.
            ssu.setSocialSharingBean(url, pageTitle, "", imageUrl, imageUrl, 1);
            ssu.showShareOptionDialog();
            break;
        case R.id.btn_left:
            finishBack();
            break;
        case R.id.load_error:
            reload();
            break;
        }
    }

    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finishBack finishes the activity and sets any result, and the event still goes on to
            // the superclass handler afterwards.
            finishBack();
        }
        return super.onKeyDown(keyCode, event);        
    }

    @Override
    public void finishBack() {
        super.finishBack();
        // Example: the user opens an article from the collection and removes it, so hasOperation
        // is true and RESULT_OK is returned; if they then add it back, hasOperation becomes false
        // and no result is set.
        if (hasOperation && fromCollection) {
            setResult(RESULT_OK);
        }
        finish();
    }
    
    /**
     * Set by onReceivedError so the onPageFinished that follows a failed load does not hide the
     * error layout again.
     */
    private boolean _loadingError = false;

    /**
     * Clears the error flag before reloading so the next onPageFinished can show the page; both
     * views stay hidden until the load finishes or fails.
     */
    private void reload() {
        _loadingError = false;
        MyUtil.showLog("点击重新加载");
        error_layout.setVisibility(View.INVISIBLE);
        webView.setVisibility(View.INVISIBLE);
        webView.reload();
        progressBar.setVisibility(View.VISIBLE);
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Software rendering is used for this WebView in place of hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);        
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        settings = webView.getSettings();
        
        settings.setAppCachePath(FilePathUtil.getCachePath());

        // 启用缓存
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);

        settings.setDatabaseEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8"); // 设置默认字符编码

        settings.setDomStorageEnabled(true);// 打开本地缓存提供JS调用

        settings.setLoadWithOverviewMode(true);
        // 控制页面是否加载图片
        settings.setLoadsImagesAutomatically(true);

        settings.setNeedInitialFocus(true);
        settings.setBlockNetworkImage(false);
        
        settings.setJavaScriptEnabled(true);// 设置支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(false);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Example: progress 40 makes the bar visible and sets it to 40; progress 100 hides
                // it.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);// 设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not handle the URL itself; this method
                // decides for every URL.
                boolean isExecLoad = true;
                // tel: links open the phone dialer. cmd URLs are never loaded: one containing
                // "return_app" closes this screen and the rest are ignored. Every other URL loads
                // in this same WebView.
                if (url.startsWith("tel:")) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
                }
                else{
                    if(url.startsWith("cmd")){
                        if(url.contains("return_app"))
                            KnowledgeDetailActivity.this.finish();
                    }
                    else
                        view.loadUrl(url);
                }
                
                return isExecLoad;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // No result is shown once the activity is finishing, or when an error has already
                // replaced the page.
                if (isFinishing() || _loadingError) {
                    return;
                }
                showWebLoadingResult(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                if (isFinishing()) {
                    return;
                }

                // Loading is stopped so the broken page is not drawn under the error layout.
                view.stopLoading();
                _loadingError = true;
                showWebLoadingResult(false);
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                // 5 and 8 are the WebView hit types for an image and for an image inside a link;
                // for both, the extra is the address of the pressed image.
                if (hitTestResult != null &&
                        (5 == hitTestResult.getType() || 8 ==hitTestResult.getType())) {
                    isLongClick = true;
                    downloadDialog(hitTestResult.getExtra());
                } 
                // Returning false leaves the long press unconsumed, so the WebView's own
                // long-press handling still runs.
                return false;
            }
        });
    }

    /**
     * true shows the loaded page and hides the error layout; false shows the tap-to-reload
     * message, and tapping it calls reload through onClick. The progress bar is hidden in both
     * cases.
     */
    private void showWebLoadingResult(boolean show) {
        if (show) {
            if (error_layout.getVisibility() == View.VISIBLE) {
                error_layout.setVisibility(View.GONE);
            }
            if (webView.getVisibility() != View.VISIBLE) {
                webView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            tv_error.setText("轻触屏幕重新加载");            
            tv_error.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tv_error.setBackgroundColor(0);
            tv_error.setTextColor(getResources().getColor(R.color.color_text_gray_light));    
            error_layout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * The image and the tag (1 collected, 0 not) always change together. Only when changeNum is
     * true is the shared count moved. Example: the count is 3, an add succeeds and it becomes 4; a
     * later delete brings it back to 3. The server check passes false, so it only syncs the icon.
     */
    private void setCollectState(boolean collected, boolean changeNum) {
        int collectChangedNum = MineUtil.getCollectChangedNum();
        if (collected) {
            btn_collect.setImageResource(R.drawable.knowledge_collect_hover);
            btn_collect.setTag(1);
            if (changeNum)
                collectChangedNum++;
        } else {
            btn_collect.setImageResource(R.drawable.knowledge_collect_normal);
            btn_collect.setTag(0);
            if (changeNum)
                collectChangedNum--;
        }
        MineUtil.setCollectChangedNum(collectChangedNum);
    }
    
    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        
        // Each tag is matched by the number that the request methods below pass to
        // RequestAPIUtil.requestAPI.
        if (tag.endsWith(String.valueOf(10205))) {
            hasOperation = false;
            ToastUtil.showToast(getString(R.string.knowledge_add_collection_success));
            setCollectState(true, true);
        } else if (tag.endsWith(String.valueOf(10107))) {
            hasOperation = true;
            ToastUtil.showToast(getString(R.string.knowledge_cancel_collection_success));
            setCollectState(false, true);
        } else if (tag.endsWith(String.valueOf(10213))) {
            KnowledgeCollectCheckResponsebean responsebean = (KnowledgeCollectCheckResponsebean) t;
            // The article counts as collected only when getIsExist() is exactly 1; any other value
            // shows it as not collected.
            setCollectState(responsebean.getIsExist() == 1, false);
        }
        
    }


    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
    }
    
    private void requestCheckCollection() {
        KnowledgeCollectCheckRequestBean requestBean = new KnowledgeCollectCheckRequestBean(knowledgeId);
        RequestAPIUtil.requestAPI(KnowledgeDetailActivity.this, requestBean,
                KnowledgeCollectCheckResponsebean.class,
                false, 10213);
    }

    private void requestAddCollection() {
        AddCollectionRequestBean sendBean = new AddCollectionRequestBean(
                knowledgeId, GlobeConfig.getPatientId());
        RequestAPIUtil.requestAPI(KnowledgeDetailActivity.this, sendBean,
                CommonResponseBean.class, false, 10205);
    }

    private void requestDeleteCollection() {
        DeleteRequestBean sendBean = new DeleteRequestBean(
                10107, GlobeConfig.getPatientId(),
                knowledgeId, 25);
        RequestAPIUtil.requestAPI(KnowledgeDetailActivity.this, sendBean,
                CommonResponseBean.class, true, 10107);
    }
    
    /**
     * Shows a small cancelable dialog; tapping its text starts a save of the pressed image into
     * the picture folder and closes the dialog, and the result is reported in onComplete.
     */
    public void downloadDialog(final String fileUrl){
        final Dialog dialog = new Dialog(this, R.style.NoTitleDialog);
       
        View view = LayoutInflater.from(this).inflate(
                R.layout.layout_floating, null);
        view.setBackgroundResource(R.drawable.dark_round_shape);
        TextView tv = (TextView) view.findViewById(R.id.floating_tv_content);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setText(getString(R.string.basic_pic_click_save));
        
        tv.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                new DownLoadThread(fileUrl, FileUtil.getFileName(fileUrl), FilePathUtil.getPicPath()).start();
                if(dialog!=null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }
    
    private ImageButton generateImageButton(int resid, int id) {
        ImageButton imgBtn = new ImageButton(this);
        // Passing 0 as resid, as both callers do, clears the button's background.
        imgBtn.setBackgroundResource(resid);
        imgBtn.setId(id);
        return imgBtn;
    }
    /**
     * Runs one DownloadUtil download off the UI thread for the given URL, file name and folder.
     */
    class DownLoadThread extends Thread {

        private String url;
        private String saveName;
        private String savePath;

        public DownLoadThread(String url, String saveName, String savePath) {
            this.url = url;
            this.saveName = saveName;
            this.savePath = savePath;
        }

        @Override
        public void run() {
            super.run();
            // Gives this worker thread its own message loop before startDown runs; Looper.loop
            // then blocks the thread until that looper is quit.
            Looper.prepare();
            DownloadUtil.getInstance().startDown(url, saveName, savePath);
            Looper.loop();
        }

    }


    @Override
    public String getFilePath() {
        // Returns null to the download listener; the saved path arrives in onComplete instead.
        return null;
    }


    @Override
    public void onComplete(String filePath) {
        // A filePath of "error" marks a failed download. In long-press mode the user gets a toast
        // naming the picture folder or saying the download failed; otherwise the path is kept in
        // shareImgUrl without checking it.
        if(isLongClick){
            String msg = String.format(getResources().getString(R.string.knowledge_picSave), FilePathUtil.getPicPath());
            if(filePath.equalsIgnoreCase("error"))
                msg = getString(R.string.basic_download_error);
            ToastUtil.showToast(msg);
        }else{
            shareImgUrl = filePath;
        }
    }

}
