/*
 * Runs the settings screen: GPS and push toggles saved in GlobeConfig, showing and clearing the
 * cache size, a version check with an update dialog, links to feedback and about pages, and
 * logout. Row clicks go through onClick by view id, and toggle changes go through
 * onCheckedChanged. The version check runs requestUpdate, then onSuccessCallBack for tag 10102,
 * then doClientUpdate, which shows the dialog and on confirm downloads through ClientUpgrade,
 * offering a retry dialog on failure. onCreate must call initView before initData and setListener,
 * because both use the views that initView looks up.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.AppUtil;
import com.fenrobex.user.twy.common.pub.ClientUpgrade;
import com.fenrobex.user.twy.common.pub.FileUtil;
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.login.activity.LoginActivity;
import com.fenrobex.user.twy.module.login.bean.ClientUpdateBean;
import com.fenrobex.user.twy.module.mine.request.ClientUpdateRequestBean;
import com.fenrobex.user.twy.module.mine.response.ClientUpdateResponseBean;
import com.fenrobex.user.twy.module.pub.util.PublicUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

public class MySettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private ToggleButton gps;
    private ToggleButton push;
    private LinearLayout layout_clearCache;
    private LinearLayout layout_feedback;
    private LinearLayout layout_update;
    private LinearLayout layout_aboutus;
    private Button btn_logout;
    private TextView tv_cacheSize;
    /**
     * The last update info from the server, kept so that the retry dialogs can show doClientUpdate
     * again after a failed download.
     */
    private ClientUpdateBean clientUpdateBean;

    /**
     * Cache size in bytes, read in initData and reset to 0 once the cache is cleared.
     */
    private long mcacheSize = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_settings);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends an event id and label to ThirdPartyUtil.addEvent each time the screen becomes
        // visible, not just when it is created.
        ThirdPartyUtil.addEvent(this,"100528","2-设置");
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
        setTitle(getResources().getString(R.string.mine_settings));
    }

    @Override
    public void initView() {
        gps = (ToggleButton) findViewById(R.id.settings_gps);
        push = (ToggleButton) findViewById(R.id.settings_push);
        // The saved states are applied before setListener attaches the change listener, so
        // restoring them shows no toast, logs no event and does not enable or disable push.
        gps.setChecked(GlobeConfig.isGPSEnable());
        push.setChecked(GlobeConfig.isMsgPushEnable());

        layout_clearCache = (LinearLayout) findViewById(R.id.settings_layout_cache);
        // Each row uses the same tv_arrow_left and tv_arrow_right ids, so they are looked up
        // inside the row's own layout to get that row's text views.
        TextView tv_clearCache = (TextView) layout_clearCache.findViewById(R.id.tv_arrow_left);
        tv_clearCache.setText(getString(R.string.mine_setting_clearcache));
        tv_cacheSize = (TextView) layout_clearCache.findViewById(R.id.tv_arrow_right);
        // Clears any drawables the shared row layout puts on this label.
        tv_clearCache.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        layout_feedback = (LinearLayout) findViewById(R.id.settings_layout_feedback);
        TextView tv_feedback = (TextView) layout_feedback.findViewById(R.id.tv_arrow_left);
        tv_feedback.setText(getString(R.string.mine_setting_feedback));

        layout_update = (LinearLayout) findViewById(R.id.settings_layout_version);
        TextView tv_update = (TextView) layout_update.findViewById(R.id.tv_arrow_left);
        tv_update.setText(getString(R.string.mine_setting_versionupdate));
        TextView tv_version = (TextView) layout_update.findViewById(R.id.tv_arrow_right);
        tv_version.setText(String.format(getString(R.string.format_version),
                AppUtil.getVersionName(this)));

        layout_aboutus = (LinearLayout) findViewById(R.id.settings_layout_aboutus);
        TextView tv_aboutus = (TextView) layout_aboutus.findViewById(R.id.tv_arrow_left);
        tv_aboutus.setText(getString(R.string.mine_setting_aboutus));

        btn_logout = (Button) findViewById(R.id.settings_btn_logout);
        ResLoader.setBackgroundDrawable(btn_logout, this,
                R.drawable.btn_confirm_normal, R.drawable.btn_confirm_pressed, 0);
    }

    @Override
    public void initData() {
        // The size is read once here. It is shown only when greater than 0, so an empty cache
        // leaves the right-hand text unset.
        mcacheSize = PublicUtil.getCacheLongSize();
        String cacheSize = FileUtil.formatFileSize(mcacheSize);
        if (mcacheSize > 0) {
            tv_cacheSize.setText(cacheSize);
        }
    }

    @Override
    public void setListener() {
        layout_feedback.setOnClickListener(this);
        layout_clearCache.setOnClickListener(this);
        layout_update.setOnClickListener(this);
        layout_aboutus.setOnClickListener(this);
        gps.setOnCheckedChangeListener(this);
        push.setOnCheckedChangeListener(this);
        btn_logout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settings_layout_cache:
                // The check uses the stored size, not a fresh read. After one clear, mcacheSize is
                // 0, so a second tap shows the no-cache toast without checking the disk again.
                if (mcacheSize > 0) {
                    PublicUtil.cleanAppCache(MySettingsActivity.this);
                    mcacheSize = 0;
                    tv_cacheSize.setText("");
                    ToastUtil.showToast(getString(R.string.mine_settings_cache_cleaned));
                } else {
                    ToastUtil.showToast(getString(R.string.mine_settings_nocache));
                }
                break;
            case R.id.settings_layout_version:
                requestUpdate();
                break;
            case R.id.settings_layout_feedback:
                skip(UserFeedbackActivity.class, false);
                break;
            case R.id.settings_layout_aboutus:
                skip(AboutUsActivity.class, false);
                break;
            case R.id.settings_btn_logout:
                ThirdPartyUtil.addEvent(this,"100535","3-退出当前账号");
                logOut();
                break;
        }
    }

    private void logOut() {
        try {
            // These steps share one try block, so if one throws, the steps after it are skipped
            // and only the stack trace is printed. For example, a failing Tencent logout skips the
            // NIM logout and the login-status reset.
            GlobeConfig.logout();
            ThirdPartyUtil.getTencent(this).logout(this);
            ThirdPartyUtil.getWechat(this, true).unregisterApp();
            ThirdPartyUtil.doNIMLogout();
            DataModule.getInstance().setLoginStatus(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Finishes the instance registered in activityMap under this class name. A missing
            // entry causes a NullPointerException that is caught and ignored, and the jump to
            // LoginActivity still runs.
            Activity activity = DataModule.getInstance().activityMap.get(MySettingsActivity.class
                    .getName());
            activity.finish();
        } catch (Exception e) {
        }
        skip(LoginActivity.class, true);
    }

    @Override
    public <T> void onSuccessCallBack(T t, String tag) {
        super.onSuccessCallBack(t, tag);
        if (tag.endsWith(String.valueOf(10102))) {
            ClientUpdateResponseBean response = (ClientUpdateResponseBean) t;
            // Stored in the field before the dialog opens, because the retry callbacks read the
            // field, not the parameter.
            clientUpdateBean = response.getUpdate();
            doClientUpdate(clientUpdateBean);
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
    }

    private void requestUpdate() {
        ClientUpdateRequestBean sendBean = new ClientUpdateRequestBean(GlobeConfig.getPatientId(),
                0, GlobeConfig.getVersion(this), GlobeConfig.getVersionCode(this),
                GlobeConfig.getChannel(), 10102);
        RequestAPIUtil.requestAPI(this, sendBean, ClientUpdateResponseBean.class, true,
                10102);
    }

    private void doClientUpdate(final ClientUpdateBean updateBean) {
        String okTitle = getString(R.string.update_now);
        String cancelTitle = getString(R.string.basic_next_time);
        // A non-zero isMust marks a forced update. For example, isMust 1 sets the cancel label to
        // an empty string, while 0 keeps the "next time" label.
        if (0 != updateBean.getIsMust()) {
            cancelTitle = "";
        }
        final String downloadUrl = updateBean.getUpdateUrl();
        final ClientUpdateBean bean = updateBean;
        // The dialog is made non-cancelable below, so it can only be closed through its buttons.
        DialogUtil.confirmDialog(this, updateBean.getRemark(), okTitle, cancelTitle,
                new DialogUtil.ConfirmDialog() {
                    @Override
                    public void onOKClick(Bundle data) {
                        ClientUpgrade cu = new ClientUpgrade(MySettingsActivity.this);
                        // The URL and bean are copied into final locals because the anonymous
                        // callbacks below capture them.
                        cu.downloadApk(downloadUrl, new ClientUpgrade.ClientUpgradeCallback() {
                            @Override
                            public void onSuccess() {
                                // After a successful download the settings screen is closed.
                                MySettingsActivity.this.finish();
                            }

                            @Override
                            public void onFailed() {
                                // A forced update gets a retry dialog whose second button uses the
                                // exit label, while an optional one uses the cancel label.
                                if (0 != bean.getIsMust()) {
                                    DialogUtil.confirmDialog(MySettingsActivity.this,
                                            getString(R.string.update_download_failed),
                                            getString(R.string.basic_tryagain),
                                            getString(R.string.basic_exit),
                                            new DialogUtil.ConfirmDialog() {

                                                @Override
                                                public void onOKClick(Bundle data) {
                                                    // Retrying calls doClientUpdate with the stored
                                                    // field, so the update prompt appears again instead
                                                    // of the download restarting directly.
                                                    doClientUpdate(clientUpdateBean);
                                                }

                                                @Override
                                                public void onCancleClick() {

                                                }
                                            }).show();
                                } else {
                                    DialogUtil.confirmDialog(MySettingsActivity.this,
                                            getString(R.string.update_download_failed),
                                            getString(R.string.basic_tryagain),
                                            getString(R.string.basic_cancel),
                                            new DialogUtil.ConfirmDialog() {

                                                @Override
                                                public void onOKClick(Bundle data) {
                                                    doClientUpdate(clientUpdateBean);
                                                }

                                                @Override
                                                public void onCancleClick() {

                                                }
                                            }).show();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (0 != bean.getIsMust()) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancleClick() {
                    }

                }).setCancelable(false)
                .setTitle(getString(R.string.update_title)).show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.settings_gps:
                ThirdPartyUtil.addEvent(this,"100530","3-GPS开关");
                // The GPS toggle only stores the flag in GlobeConfig, after showing a toast and
                // logging an event.
                if (isChecked) {
                    ToastUtil.showToast(getString(R.string.mine_settings_gps_open));
                    GlobeConfig.setGPSState(true);
                } else {
                    ToastUtil.showToast(getString(R.string.mine_settings_gps_close));
                    GlobeConfig.setGPSState(false);
                }
                break;
            case R.id.settings_push:
                ThirdPartyUtil.addEvent(this,"100531","3-消息推送");
                // The flag is saved before the push agent is called, so it stays saved even if
                // enabling or disabling the agent throws.
                if (isChecked) {
                    ToastUtil.showToast(getString(R.string.mine_settings_push_open));
                    GlobeConfig.setMsgPushState(true);
                    // A failure from the push agent is caught and printed, so the toggle stays on
                    // while the agent may not have been enabled.
                    try {
                        ThirdPartyUtil.getUmengPushAgent(this).enable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.showToast(getString(R.string.mine_settings_push_close));
                    GlobeConfig.setMsgPushState(false);
                    try {
                        ThirdPartyUtil.getUmengPushAgent(this).disable();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
        }
    }
}
