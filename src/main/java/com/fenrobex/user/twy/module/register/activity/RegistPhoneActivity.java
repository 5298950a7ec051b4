/*
 * Handles the first registration step: the user enters a name, mobile number, password and an SMS
 * verification code, and the screen submits them to the server. Tapping the code button validates
 * the number, sends a request tagged 10104 and starts a 60-second countdown that keeps the button
 * disabled. Tapping next runs checkInfo, which fills the mobile, username, password and verify
 * fields that requestRegister then sends with tag 20101. Results come back through
 * onSuccessCallBack and onFailureCallBack, which match on the tag's suffix. A successful
 * registration saves the patient and moves on to RegistInformationActivity.
 */
package com.fenrobex.user.twy.module.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.common.bean.PatientBean;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.PwdInputFilterUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ClearEditText;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.register.request.RegisterRequestBean;
import com.fenrobex.user.twy.module.register.request.SendVerifyRequestBean;
import com.fenrobex.user.twy.module.register.response.PatientResponseBean;
import com.fenrobex.user.twy.module.register.response.SendVerifyResponseBean;
import com.rh.android.network_common.Management.BaseManagment;

import java.util.Locale;

//注册 第一步  手机号发送验证码 和 输入姓名
public class RegistPhoneActivity extends BaseActivity implements ClearEditText.OnEdittextFocusChangedListener
{
    /**
     * Each input field has an icon beside it, which onFocusChange swaps between its focused and
     * unfocused image.
     */
    private ImageView img_name, img_mobile, img_vcode, img_pwd;
    private ClearEditText et_name, et_mobile, et_vcode, et_pwd;
    private Button btn_vocde, btn_next;
    /**
     * These are filled only by checkInfo and read by requestRegister and by the success callback,
     * so they hold the values from the last successful validation.
     */
    private String mobile, username, verify, password;
    private CountDownTimer countDownTimer;
    /**
     * Seconds left before another code can be requested; each timer tick overwrites it, and it is
     * only shown while the button is disabled.
     */
    private int count = 60;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // initView has to run before initData and setListener, because both use the views it looks
        // up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_phone);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    public void initTitle()
    {
        setTitle(getString(R.string.regist));
        setTitleLeft();
    }

    @Override
    public void initView()
    {
        et_name = (ClearEditText) findViewById(R.id.regist_et_name);
        img_name = (ImageView) findViewById(R.id.regist_img_name);
        et_mobile = (ClearEditText) findViewById(R.id.regist_et_mobile);
        img_mobile = (ImageView) findViewById(R.id.regist_img_mobile);
        et_vcode = (ClearEditText) findViewById(R.id.regist_et_vcode);
        img_vcode = (ImageView) findViewById(R.id.regist_img_vcode);
        et_pwd = (ClearEditText) findViewById(R.id.regist_et_pwd);
        img_pwd = (ImageView) findViewById(R.id.regist_img_pwd);
        btn_vocde = (Button) findViewById(R.id.regist_btn_vcode);
        btn_next = (Button) findViewById(R.id.regist_btn_next);
        ResLoader.setBackgroundDrawable(btn_next, this, R.drawable.btn_blue_normal, R.drawable.btn_blue_pressed, 0);
    }

    @Override
    public void initData()
    {
        et_name.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_name), 13));
        et_mobile.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_mobile), 13));
        et_vcode.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_sms), 13));
        et_pwd.setHint(StringUtil.fromatETHint(getString(R.string.et_hint_pwd), 13));
    }

    @Override
    public void setListener()
    {
        et_name.setOnEdittextFocusChangedListener(this);
        et_mobile.setOnEdittextFocusChangedListener(this);
        et_vcode.setOnEdittextFocusChangedListener(this);
        et_pwd.setOnEdittextFocusChangedListener(this);

        // Both buttons use this activity as their click listener, so taps arrive in onClick and
        // are routed by view id.
        btn_vocde.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        et_pwd.addTextChangedListener(new PwdInputFilterUtil(et_pwd));
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.regist_btn_vcode:
                // This local variable hides the mobile field, so asking for a code does not change
                // the number that is later registered.
                String mobile = et_mobile.getText().toString().trim();
                if (StringUtil.checkPhoneNumber(mobile))
                {
                    requestSendVerify(mobile);
                    // The countdown starts as soon as the request is sent, not when the server
                    // replies; a failure callback for 10104 stops it again.
                    startTimer();
                } else
                {
                    ToastUtil.showToast("请输入正确的手机号");
                }
                break;
            case R.id.regist_btn_next:
                // checkInfo has to succeed first, because it fills the fields that requestRegister
                // sends.
                if (checkInfo())
                {
                    requestRegister();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        switch (view.getId())
        {
            case R.id.regist_et_name:
                if (hasFocus)
                    img_name.setImageResource(R.drawable.login_username_focus);
                else
                    img_name.setImageResource(R.drawable.login_username_unfocus);
                break;
            case R.id.regist_et_mobile:
                if (hasFocus)
                    img_mobile.setImageResource(R.drawable.mobile_focused);
                else
                    img_mobile.setImageResource(R.drawable.mobile_unfocus);
                break;
            case R.id.regist_et_vcode:
                if (hasFocus)
                    img_vcode.setImageResource(R.drawable.sms_focused);
                else
                    img_vcode.setImageResource(R.drawable.sms_unfocus);
                break;
            case R.id.regist_et_pwd:
                if (hasFocus)
                    img_pwd.setImageResource(R.drawable.login_pwd_focus);
                else
                    img_pwd.setImageResource(R.drawable.login_pwd_unfocus);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onSuccessCallBack(T t, String tag)
    {
        super.onSuccessCallBack(t, tag);
        // The tags are compared by suffix against the numbers given to setTag and requestAPI,
        // 10104 for sending the code and 20101 for registering.
        if (tag.endsWith(String.valueOf(10104)))
        {
            ToastUtil.showToast(getString(R.string.regist_sended_vcode));
        } else if (tag.endsWith(String.valueOf(20101)))
        {
            // The cast relies on requestRegister asking for PatientResponseBean as the response
            // type of the 20101 request.
            PatientResponseBean response = (PatientResponseBean) t;
            PatientBean patient = response.getPatient();
            if (patient != null)
            {
                DataModule.getInstance().saveLoginedUserInfo(patient);
                Bundle data = new Bundle();
                // mobile and username are the fields set by checkInfo just before the register
                // request was sent.
                data.putString("mobile", mobile);
                data.putString("nickname", username);
                data.putInt("patientId", patient.getId());
                // Result code 102 returns the same bundle to whichever screen started this one for
                // a result.
                setResult(102, new Intent().putExtra("data", data));
                skip(RegistInformationActivity.class, data, true);
            } else
            {
                ToastUtil.showToast(getString(R.string.regist_faild));
            }
        }
    }

    @Override
    public void onFailureCallBack(String failureMsg, String tag)
    {
        super.onFailureCallBack(failureMsg, tag);
        if (tag.endsWith(String.valueOf(10104)))
        {
            // countDownTimer was created by startTimer in the same click that sent the request, so
            // this cancels that countdown and re-enables the button at once.
            countDownTimer.cancel();
            updateSendButtonText(true);
        }
    }

    private void requestSendVerify(String mobile)
    {
        SendVerifyRequestBean sendBean = new SendVerifyRequestBean();
        sendBean.setMobile(mobile);
        // The type value is passed through exactly as written, and the server decides what it
        // means.
        sendBean.setType("0");
        FenroBexRequestHttp request = new FenroBexRequestHttp(SendVerifyResponseBean.class);
        request.setJsonObject(sendBean);
        request.setCallBack(this);
        // The tag links this request's replies to the 10104 branches of both callbacks.
        request.setTag(10104);
        BaseManagment.perHttpJsonRequest(request, this);
    }

    private void requestRegister()
    {
        RegisterRequestBean sendBean = new RegisterRequestBean();
        sendBean.setUsername(username);
        sendBean.setMobile(mobile);
        sendBean.setPassword(password);
        sendBean.setVerify(verify);// 验证码

        // Channel and device identifiers from GlobeConfig are sent together with the user's input.
        sendBean.setChannel(GlobeConfig.getChannel());
        sendBean.setUuid(GlobeConfig.getUUID(this));
        sendBean.setImei(GlobeConfig.getIMEI(this));
        sendBean.setImsi(GlobeConfig.getIMSI(this));

        RequestAPIUtil.requestAPI(this, sendBean, PatientResponseBean.class, true, 20101);
    }

    private void updateSendButtonText(boolean showNormal)
    {
        if (showNormal)
        {
            btn_vocde.setText(getResources().getString(R.string.regist_click_code));
            btn_vocde.setEnabled(true);
        } else
        {
            // While disabled the button shows the remaining seconds, for example "42秒后可重发" when
            // count is 42; disabling it prevents a second timer from starting during the
            // countdown.
            String s = String.format(Locale.CHINESE, "%d秒后可重发", count);
            btn_vocde.setText(s);
            btn_vocde.setEnabled(false);
        }
    }

    private void startTimer()
    {
        countDownTimer = new CountDownTimer(60 * 1000, 1000)
        {

            @Override
            public void onTick(long leftTimeInMilliseconds)
            {
                // Integer division drops the fraction, for example 42,300 ms left gives 42
                // seconds; the modulo keeps count between 0 and 59.
                long seconds = leftTimeInMilliseconds / 1000;
                count = (int) (seconds % 60);
                updateSendButtonText(false);
            }

            @Override
            public void onFinish()
            {
                // When the 60 seconds are up, the normal label comes back and the button is
                // enabled again.
                updateSendButtonText(true);
            }
        };
        countDownTimer.start();
    }

    private boolean checkInfo()
    {
        boolean success = true;
        // The checks run in order (name, mobile, password, code) and stop at the first failure,
        // showing a toast that names that field.
        username = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(username))
        {
            success = false;
            ToastUtil.showToast(getString(R.string.check_register_nikename));
            return success;
        }

        // Unlike the code button's check, this number is not trimmed before it is validated and
        // stored.
        mobile = et_mobile.getText().toString();
        if (StringUtil.checkPhoneNumber(mobile))
        {
            success = true;
        } else
        {
            success = false;
            ToastUtil.showToast(getString(R.string.check_login_phone));
            return success;
        }

        password = et_pwd.getText().toString();
        // Only the length is checked here, at least 6 characters; PwdInputFilterUtil, attached in
        // setListener, watches what characters are typed.
        if (password.length() < 6)
        {
            success = false;
            ToastUtil.showToast(getString(R.string.check_register_pwmin6));
            return false;
        } else
        {
            success = true;
        }
        String thisverify = StringUtil.StrTrim(et_vcode.getText());// 获取填写的验证码
        // A blank code is rejected here, but whether the code is correct is left to the server.
        if (thisverify.equals(""))
        {
            success = false;
            ToastUtil.showToast(getString(R.string.check_verify_code_notnull));
            return false;
        }
        verify = thisverify;// 由服务器核对

        return success;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only delegates to the base class, and no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
