/*
 * Shows one question handed over by another screen: its text, when it was asked, the answer or a
 * grey placeholder, and an adopted marker. onCreate reads the bundle through initData first. If no
 * question arrived, it shows a toast and finishes before any view code runs, so initTitle,
 * initView and setListener can rely on question being non-null.
 */
package com.fenrobex.user.twy.module.ask.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.ask.bean.QuesionBean;

/**
 * One question and the doctor's answer, from the "question" bean in the "data" bundle; "ismy" 1
 * (the patient's own question) titles it as such.
 */
public class AskDetailsActivity extends BaseActivity {

	private QuesionBean question;
	private boolean isMy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_details);
		initData();
		if (question == null) {
			ToastUtil.showToast(getString(R.string.basic_data_error));
			finish();
			return;
		}
		initTitle();
		initView();
		setListener();
	}

	@Override
	public void initTitle() {
		// isMy is true only when the bundle held ismy exactly 1; a missing key or any other value,
		// such as 0, gives the detail title.
		setTitle(getString(isMy ? R.string.askdoctor_myqueslist : R.string.askdoctor_question_detail));
		setTitleLeft();
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.askdetail_tv_question)).setText(question.getQuestion());
		((TextView) findViewById(R.id.askdetail_tv_time)).setText(
				String.format(getString(R.string.askdoctor_question_asked), question.getTime() == null ? "" : question.getTime()));
		TextView tv_answer = (TextView) findViewById(R.id.askdetail_tv_answer);
		if (TextUtils.isEmpty(question.getAnswer())) {
			tv_answer.setText(R.string.askdoctor_item_noanswer);
			tv_answer.setTextColor(getResources().getColor(R.color.color_text_gray_light));
		} else {
			tv_answer.setText(question.getAnswer());
		}
		// Only an adopt value of 1 shows the marker; any other value hides it with GONE, so it
		// takes no space.
		findViewById(R.id.askdetail_tv_adopt).setVisibility(question.getAdopt() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void initData() {
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			question = (QuesionBean) data.getSerializable("question");
			isMy = data.getInt("ismy", 0) == 1;
		}
	}

	@Override
	public void setListener() {
	}
}
