/*
 * Collects a feedback text and posts it to the server. onCreate sets up a title bar with a
 * right-hand submit button, binds the views and registers the activity as its own TextWatcher. A
 * click on btn_right checks the text and sends a FeedbackRequestBean built with the current
 * patient id. A success callback whose tag ends in the same number shows a toast and closes the
 * screen.
 */
package com.fenrobex.user.twy.module.mine.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.mine.request.FeedbackRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

/**
 * 意见反馈: the user types a text (counted as it is typed) and submits it (10103).
 */
public class UserFeedbackActivity extends BaseActivity implements TextWatcher {

	private EditText et_describe;
	private TextView tv_now;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_feedback);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.mine_setting_feedback));
		setTitleLeft();
		setTitleRight(getString(R.string.mine_feedback_submit));
	}

	@Override
	public void initView() {
		et_describe = (EditText) findViewById(R.id.feedback_et_describe);
		tv_now = (TextView) findViewById(R.id.feedback_tv_now);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		// Must run after initView, because et_describe is still null before findViewById has bound
		// it.
		et_describe.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_right) {
			// When the text returned by StrTrim has length 0, a toast is shown and no request is
			// made.
			String content = StringUtil.StrTrim(et_describe.getText());
			if (content.length() == 0) {
				ToastUtil.showToast(getString(R.string.mine_feedback_nocontent));
				return;
			}
			RequestAPIUtil.requestAPI(this, new FeedbackRequestBean(GlobeConfig.getPatientId(), content),
					CommonResponseBean.class, true, 10103);
		}
	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		// Only the reply to the feedback request, matched by its tag ending in 10103, closes the
		// screen; other tags get only the base handling.
		if (tag.endsWith(String.valueOf(10103))) {
			ToastUtil.showToast(getString(R.string.mine_feedback_success));
			finish();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, deletions included, so the counter follows the current length; a
		// null Editable counts as 0 before formatting with the "00" pattern.
		tv_now.setText(StringUtil.formatnum(s == null ? 0 : s.length(), "00"));
	}
}
