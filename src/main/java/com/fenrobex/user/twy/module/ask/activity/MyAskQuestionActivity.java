/*
 * Form for posting a new question. onResume reads GlobeConfig.isBasicInfoComplete each time the
 * screen shows, which decides whether the title-right button submits or opens a dialog leading to
 * MyInfoActivity. Submission sends the trimmed text with tag 21209; on success the box is cleared,
 * RESULT_OK is set and the activity finishes, which MyAskDoctorActivity uses to reload its list. A
 * TextView counter shows the text length while the user types.
 */
package com.fenrobex.user.twy.module.ask.activity;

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
import com.fenrobex.user.twy.common.util.DialogUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.ask.request.AddQuestionRequestBean;
import com.fenrobex.user.twy.module.mine.activity.MyInfoActivity;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

public class MyAskQuestionActivity extends BaseActivity implements TextWatcher {

	private EditText ask_question_content;
	private String question;
	private TextView mtv_now;
	/**
	 * Refreshed in onResume, so completing the info in MyInfoActivity and coming back allows
	 * submitting without reopening this screen.
	 */
	private boolean isBasicInfoCompleted = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_question);
		initTitle();
		initView();
		initData();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isBasicInfoCompleted = GlobeConfig.isBasicInfoComplete();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initTitle() {
		setTitle(getString(R.string.askdoctor_myqueslist));
		setTitleLeft();
		setTitleRight(getString(R.string.basic_finish));
	}

	@Override
	public void initView() {
		ask_question_content = (EditText) findViewById(R.id.ask_question_content);
		mtv_now=(TextView) findViewById(R.id.askquestion_tv_now);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
		ask_question_content.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_right:
			// Without complete basic info, the confirm dialog's OK button opens MyInfoActivity
			// with type 0 and no request is sent.
			if (isBasicInfoCompleted) {
				if (checkInfo()) {
					requestAddQuestion();
				}
			} else {
				DialogUtil.confirmDialog(
						MyAskQuestionActivity.this,
						getString(R.string.basic_notice),
						getString(R.string.askdoctor_applydoctor_info_basic_uncomplete),
						getString(R.string.basic_confirm),
						getString(R.string.basic_cancel),
						new DialogUtil.ConfirmDialog() {

							@Override
							public void onOKClick(Bundle data) {
								Bundle bundle = new Bundle();
								bundle.putInt("type", 0);
								skip(MyInfoActivity.class, bundle, false);
							}

							@Override
							public void onCancleClick() {
							}
						}).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the trimmed text in question; empty or whitespace-only input is refused with a toast.
	 */
	private boolean checkInfo() {
		boolean isRight = true;
		question = ask_question_content.getText().toString().trim();
		if (question.length() < 1) {
			ToastUtil.showToast(getString(R.string.askdoctor_input_askcontent_tips));
			isRight = false;
		}
		return isRight;
	}

	@Override
	public <T> void onSuccessCallBack(T object, String tag) {
		super.onSuccessCallBack(object, tag);
		if (tag.endsWith(String.valueOf(21209))) {
			ask_question_content.setText("");
			// RESULT_OK is what MyAskDoctorActivity checks under request code 301 before reloading
			// its list.
			setResult(RESULT_OK);
			finish();

		}
	}

	@Override
	public void onFailureCallBack(String msg, String tag) {
		super.onFailureCallBack(msg, tag);
		if (tag.endsWith(String.valueOf(21209))) {
		}
	}

	/**
	 * 提交提问
	 * 
	 */
	private void requestAddQuestion() {
		// Sends the question field that checkInfo filled, so checkInfo must run first; the result
		// comes back under tag 21209.
		AddQuestionRequestBean send_bean = new AddQuestionRequestBean(
				GlobeConfig.getPatientId(), question, null, null);
		RequestAPIUtil.requestAPI(this, send_bean, CommonResponseBean.class,
				true, 21209);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Shows the length before the edit; afterTextChanged overwrites it with the final length
		// within the same edit.
		int len = 0;
		if(s!=null)
			len=s.length();
		mtv_now.setText(StringUtil.formatnum(len, "00"));
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The counter therefore shows the untrimmed length, so spaces count even though checkInfo
		// trims them.
		int len = 0;
		if(s!=null)
			len=s.length();
		mtv_now.setText(StringUtil.formatnum(len, "00"));
		
	}
}
