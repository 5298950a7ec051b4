/*
 * Collects phone numbers to recommend the app to and submits them with request 10105. Numbers are
 * typed and checked one at a time or picked in ContactActivity. They are held in mobileList and
 * mirrored as rows in linear_phone, and each row can remove itself from both. The sendByServer
 * flag, set by whichever send button was pressed, selects the send value in the request and also
 * what happens on success: a server-side send toasts the server's message, while an SMS send opens
 * a messaging app with every number and the recommend link. The screen finishes after the success
 * callback.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.data.DataModule;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ThirdPartyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.ResLoader;
import com.fenrobex.user.twy.module.mine.request.AddRecomentRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的推荐
 */
public class MyRecommendsActivity extends BaseActivity {

    private Button btn_server;
    private Button btn_sms;
    private Button ibtn_add;
    private EditText et_mobile;
    private LinearLayout linear_phone;
    /**
     * Created on the first add or contact pick; each entry has a matching row in linear_phone, and
     * both paths refuse numbers already in the list.
     */
    private List<String> mobileList;
    /**
     * Set just before each request so that onSuccessCallBack knows which send button started it.
     */
    private boolean sendByServer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_recommends);
        initTitle();
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ThirdPartyUtil.addEvent(this, "100526", "2-\u6211\u7684\u63a8\u8350");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initTitle() {
        setTitle(getString(R.string.mine_recommends_title));
        setTitleLeft();
        // This right title button arrives in onClick as R.id.btn_right and opens the contact
        // picker with request code 901.
        setTitleRight(getString(R.string.mine_contact_title));
    }

    public void initView() {
        linear_phone = (LinearLayout) findViewById(R.id.linear_phone);
        btn_server = (Button) findViewById(R.id.recommend_btn_server);
        btn_sms = (Button) findViewById(R.id.recommend_btn_sms);
        ibtn_add = (Button) findViewById(R.id.recommend_btn_add);
        et_mobile = (EditText) findViewById(R.id.recommend_et_content);
    }

    public void initData() {
        ResLoader.setBackgroundDrawable(btn_server, this, R.drawable.recommed_normal, R.drawable.recommed_pressed, 0);
        ResLoader.setBackgroundDrawable(btn_sms, this, R.drawable.fast_recommed_normal, R.drawable.fast_recommed_pressed, 0);
    }

    public void setListener() {
        btn_server.setOnClickListener(this);
        btn_sms.setOnClickListener(this);
        ibtn_add.setOnClickListener(this);
    }

    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_right:
                skipForResult(ContactActivity.class, null, 901);
                break;
            case R.id.recommend_btn_add:
                if (mobileList == null) {
                    mobileList = new ArrayList<String>();
                }
                String mobile = et_mobile.getText().toString().trim();
                // A number must pass StringUtil.checkPhoneNumber and not be in the list yet; once
                // added, the field is cleared for the next entry.
                if (!StringUtil.checkPhoneNumber(mobile)) {
                    ToastUtil.showToast(getString(R.string.login_check_phone));
                    return;
                } else if (mobileList.contains(mobile)) {
                    ToastUtil.showToast(getString(R.string.check_recommend_phone_exist));
                    return;
                }
                mobileList.add(mobile);
                linear_phone.addView(generateMobileLayout(mobile));
                et_mobile.setText("");

                break;
            case R.id.recommend_btn_server:
                if (checkInfo()) {
                    sendByServer = true;
                    requestAddRecommend();
                }
                break;
            case R.id.recommend_btn_sms:
                if (checkInfo()) {
                    sendByServer = false;
                    requestAddRecommend();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Succeeds whenever at least one number has been added, whatever is left in the text field.
     * With an empty list the toast depends on the field: an empty field gets the login_check_phone
     * text, and a typed number that was never added gets the mine_recommends_toast text.
     */
    private boolean checkInfo() {
        boolean success = true;
        boolean isETNull = false;
        String mobile = et_mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            isETNull = true;
        }
        if (mobileList == null || mobileList.size() == 0) {
            success = false;
            if (isETNull) {
                ToastUtil.showToast(getString(R.string.login_check_phone));
            } else {
                ToastUtil.showToast(getString(R.string.mine_recommends_toast));
            }
        }
        return success;
    }

    @SuppressWarnings("unchecked")
    public <T> void onSuccessCallBack(T r, String tag) {
        super.onSuccessCallBack(r, tag);
        if (tag.endsWith(String.valueOf(10105))) {
            // For the SMS path the numbers are joined with commas; e.g. ["a","b"] builds "a,b,"
            // and cutting at the last comma leaves "a,b".
            if (!sendByServer) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < mobileList.size(); i++) {
                    sb.append(mobileList.get(i));
                    sb.append(",");
                }
                String phones = sb.toString();
                if (phones.endsWith(",")) {
                    phones = phones.substring(0, (phones.lastIndexOf(",")));
                }
                sendMessage(phones);
            } else {
                CommonResponseBean response = (CommonResponseBean) r;
                ToastUtil.showToast(response.getErrMsg());
            }
        }
        // finish runs after any success callback that reaches this method, whatever its tag.
        finish();
    }

    public void onFailureCallBack(String failureMsg, String tag) {
        super.onFailureCallBack(failureMsg, tag);
    }

    private void requestAddRecommend() {
        // The request's send value is 0 for a server-side send and 1 when the user sends the SMS.
        int send = 1;
        if (sendByServer) {
            send = 0;
        }
        AddRecomentRequestBean requestBean = new AddRecomentRequestBean(GlobeConfig.getPatientId(), 0, mobileList, send);
        RequestAPIUtil.requestAPI(this, requestBean, CommonResponseBean.class, true, 10105);
    }

    private void sendMessage(String phones) {
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the comma-joined
        // numbers, with the recommend link from DataModule as the sms_body text.
        Uri uri = Uri.parse("smsto:" + phones);
        Intent ii = new Intent(Intent.ACTION_SENDTO, uri);
        ii.putExtra("sms_body", DataModule.getInstance().getRecommendUrl());
        startActivity(ii);
    }

    private LinearLayout generateMobileLayout(final String mobile) {
        final LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_add_phone, null);
        TextView tv_num = (TextView) layout.findViewById(R.id.tv_num);
        ImageButton ibtn_delete = (ImageButton) layout.findViewById(R.id.ibtn_delete);
        tv_num.setText(mobile);
        // Removing by value drops the one matching entry; since duplicates are never added, the
        // list and the rows stay in step.
        ibtn_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                linear_phone.removeView(layout);
                mobileList.remove(mobile);
            }
        });
        return layout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 (Activity.RESULT_CANCELED) means the picker returned nothing, so the
        // data intent is not read.
        if (resultCode == 0) {
            return;
        }
        // Picked numbers come back as a string list under "data" inside the "data" bundle; each
        // number not yet present is added and gets a row, so numbers already in the list are
        // skipped.
        if (requestCode == 901) {
            Bundle bundle = data.getBundleExtra("data");
            if (mobileList == null) {
                mobileList = new ArrayList<String>();
            }
            ArrayList<String> list = bundle.getStringArrayList("data");
            for (int i = 0; i < list.size(); i++) {
                if (!mobileList.contains(list.get(i))) {
                    mobileList.add(list.get(i));
                    linear_phone.addView(generateMobileLayout(list.get(i)));
                }
            }
        }
    }
}
