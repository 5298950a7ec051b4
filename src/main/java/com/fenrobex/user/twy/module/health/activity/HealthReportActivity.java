/*
 * Shows the patient's health report: four scores (blood sugar, diet, sport, medication) with a
 * status icon and text each, and a ring that animates to their average. On create it shows the
 * evaluation cached by HealthUtil for the patient id; only when nothing is cached does it send
 * request 20207 with a medication count from the local database. The right title button sends the
 * request again. A successful reply is cached first, then parsed into the four ReportStatusBean
 * fields and drawn by showStatusUI. Leaving by the back key or the left title button returns the
 * last evaluation time and the average score to the caller.
 */
package com.fenrobex.user.twy.module.health.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.pub.StringUtil;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.common.view.RoundProgressBar;
import com.fenrobex.user.twy.module.health.bean.EvaluationBean;
import com.fenrobex.user.twy.module.health.bean.ReportStatusBean;
import com.fenrobex.user.twy.module.health.request.GetEvaluationRequestBean;
import com.fenrobex.user.twy.module.health.response.GetEvaluationResponeBean;
import com.fenrobex.user.twy.module.health.util.HealthUtil;
import com.fenrobex.user.twy.module.medicine.util.MedicalDBUtil;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.sugar.activity.BloodSugarRecordListActivity;
import com.fenrobex.user.twy.module.sugar.activity.SugarLineChartActivity;

/**
 * 健康报告主界面
 * 
 */
public class HealthReportActivity extends BaseActivity {
	private TextView tv_last_result; // 上次评估时间
	private RoundProgressBar mRoundProgressBar; // 圆形环形progressbar
	/**
	 * Indexed by the ordinal of each ReportStatusBean's analysis status, so its three entries must
	 * follow the order in which that enum declares its constants.
	 */
	private int[] statusDrawable;

	private ImageView sugar_img_status; // 血糖状态
	private TextView sugar_tv_status;
	private TextView sugar_tv_progress;
	private ImageView diet_img_status; // 饮食状态
	private TextView diet_tv_status;
	private TextView diet_tv_progress;
	private ImageView sport_img_status; // 运动状态
	private TextView sport_tv_status;
	private TextView sport_tv_progress;
	private ImageView medical_img_status; // 用药状态
	private TextView medical_tv_status;
	private TextView medical_tv_progress;

	private ReportStatusBean sugarStatus; // 血糖
	private ReportStatusBean dietStatus; // 饮食
	private ReportStatusBean sportStatus; // 运动
	private ReportStatusBean medicalStatus; // 用药

	/**
	 * Shared counter that the animation threads in setRoundProgress advance; showStatusUI resets
	 * it to 0 before starting them.
	 */
	private int progress; // 进度
	/**
	 * Integer average of the four scores, returned to the caller as a float under "value".
	 */
	private int value; // 总进度
	private String format;
	private String sugar_normal;
	private String diet_normal;
	private String sport_normal;
	private String medical_normal;
	private String status_analysing;

	/**
	 * Set only when a non-empty time is shown; it stays null in the result if none ever was.
	 */
	private String lastTime; // 上次健康评估时间

	/**
	 * Medication count for the latest week, read once in initData and sent with every evaluation
	 * request from this screen.
	 */
	private int medicalcount = 0;

	public HealthReportActivity() {
		// All four statuses start as AnalysisNormal, and that is what gets drawn when there is no
		// cached evaluation and no reply yet.
		sugarStatus = new ReportStatusBean(ReportStatusBean.ReportStatusType.AnalysisNormal);
		dietStatus = new ReportStatusBean(ReportStatusBean.ReportStatusType.AnalysisNormal);
		sportStatus = new ReportStatusBean(ReportStatusBean.ReportStatusType.AnalysisNormal);
		medicalStatus = new ReportStatusBean(ReportStatusBean.ReportStatusType.AnalysisNormal);
		statusDrawable = new int[] { R.drawable.report_status_analysying, R.drawable.report_status_error, R.drawable.report_status_normal };
	}

	private enum AnalysisType {
		TYPE_SUGAR, TYPE_DIET, TYPE_SPORT, TYPE_MEDICAL;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_healthreport);
		initTitle();
		initView();
		initData();
		// When a cached evaluation exists, no network request is made on create.
		EvaluationBean bean = HealthUtil.getHealthReportResult(GlobeConfig.getPatientId());
		if (bean != null) {
			initReportStatus(bean);
		} else {
			getHealthEvaluation();
		}
		// Runs in both branches; without a cache it draws the initial statuses, and a later reply
		// draws the screen again.
		showStatusUI(bean != null ? bean.getEvaluationTime() : null);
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The result is set and finish() is called before super.onKeyDown handles the key.
			setResultBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initTitle() {
		setTitle(getResources().getString(R.string.sugar_report_title));
		setTitleLeft();
		setTitleRight(getString(R.string.sugar_report_judge));
	}

	@Override
	public void initView() {
		mRoundProgressBar = (RoundProgressBar) findViewById(R.id.report_circle_progress);
		tv_last_result = (TextView) findViewById(R.id.report_tv_last);

		sugar_img_status = (ImageView) findViewById(R.id.report_sugar_img_status);
		sugar_tv_status = (TextView) findViewById(R.id.report_sugar_tv_status);
		sugar_tv_progress = (TextView) findViewById(R.id.report_sugar_tv_progress);

		diet_img_status = (ImageView) findViewById(R.id.report_diet_img_status);
		diet_tv_status = (TextView) findViewById(R.id.report_diet_tv_status);
		diet_tv_progress = (TextView) findViewById(R.id.report_diet_tv_progress);

		sport_img_status = (ImageView) findViewById(R.id.report_sport_img_status);
		sport_tv_status = (TextView) findViewById(R.id.report_sport_tv_status);
		sport_tv_progress = (TextView) findViewById(R.id.report_sport_tv_progress);

		medical_img_status = (ImageView) findViewById(R.id.report_medical_img_status);
		medical_tv_status = (TextView) findViewById(R.id.report_medical_tv_status);
		medical_tv_progress = (TextView) findViewById(R.id.report_medical_tv_progress);
		// Listeners are registered from initView, not from onCreate.
		setListener();
	}

	@Override
	public void initData() {
		status_analysing = getResources().getString(R.string.sugar_report_status_analysing);
		format = getResources().getString(R.string.sugar_report_progress);
		sugar_normal = getResources().getString(R.string.sugar_report_sugar);
		diet_normal = getResources().getString(R.string.sugar_report_diet);
		sport_normal = getResources().getString(R.string.sugar_report_sport);
		medical_normal = getResources().getString(R.string.sugar_report_medical);
		medicalcount = MedicalDBUtil.getIntance().selectMedicalCountLatestWeek();
	}

	@Override
	public void setListener() {
		findViewById(R.id.report_line_layout).setOnClickListener(this);
		findViewById(R.id.report_record_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			setResultBack();
			break;
		case R.id.btn_right:
			getHealthEvaluation();
			break;
		case R.id.report_line_layout:
			skip(SugarLineChartActivity.class, false);
			break;
		case R.id.report_record_layout:
			skip(BloodSugarRecordListActivity.class, false);
			break;
		}
	}

	private void setResultBack() {
		Intent in = new Intent();
		Bundle b = new Bundle();
		b.putString("time", lastTime);
		// The int average is stored as a float, so 70 becomes 70.0.
		b.putFloat("value", value);
		in.putExtra("data", b);
		setResult(Activity.RESULT_OK, in);
		finish();
	}

	/**
	 * 获取健康评估系数
	 */
	private void getHealthEvaluation() {
		GetEvaluationRequestBean getEvaluationRequestBean = new GetEvaluationRequestBean(GlobeConfig.getPatientId(), medicalcount);
		// 20207 is both the request code and the tag that onSuccessCallBack matches by suffix.
		RequestAPIUtil.requestAPI(HealthReportActivity.this, getEvaluationRequestBean, GetEvaluationResponeBean.class, true, 20207);

	}

	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		if (tag.endsWith(String.valueOf(20207))) {
			GetEvaluationResponeBean responeBean = (GetEvaluationResponeBean) t;
			if (responeBean != null) {
				EvaluationBean bean = responeBean.getEvalueat();
				if (bean != null) {
					// Caching before drawing lets the next opening of this screen show the result
					// without a request.
					HealthUtil.saveHealthReportResult(bean, GlobeConfig.getPatientId());
					initReportStatus(bean);
					showStatusUI(bean.getEvaluationTime());
				} else {
					// A reply with no evaluation bean only shows a toast; the screen keeps what it
					// had.
					ToastUtil.showToast(getString(R.string.basic_data_error));
				}
			} else {
				ToastUtil.showToast(getString(R.string.basic_data_error));
			}
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}

	/**
	 * 初始化显示内容
	 */
	private void initReportStatus(EvaluationBean bean) {
		// Each score arrives as text and becomes an int, for example "85%" gives 85 and "85" gives
		// 85.
		sugarStatus.setProgress(stringformat(bean.getSugar()));
		dietStatus.setProgress(stringformat(bean.getDiet()));
		medicalStatus.setProgress(stringformat(bean.getMedical()));
		sportStatus.setProgress(stringformat(bean.getSport()));
	}

	private void showStatusUI(String lasttime) {
		// The ring is driven in four steps. With sugar 80, diet 60, sport 40 and medical 100, the
		// targets are 80/4=20, 140/4=35, 180/4=45 and 280/4=70. All four threads start almost at
		// once, because setRoundProgress returns right away.
		sugar_img_status.setBackgroundResource(statusDrawable[sugarStatus.getAnalysisStatus().ordinal()]);
		sugar_tv_progress.setText(String.format(format, sugarStatus.getProgress()));
		sugar_tv_status.setText(getStatusById(sugarStatus.getAnalysisStatus().ordinal(), AnalysisType.TYPE_SUGAR));
		// Resetting to 0 makes the ring count up again from empty for this report.
		progress = 0;
		setRoundProgress(sugarStatus.getProgress() / 4);

		diet_img_status.setBackgroundResource(statusDrawable[dietStatus.getAnalysisStatus().ordinal()]);
		diet_tv_progress.setText(String.format(format, dietStatus.getProgress()));
		diet_tv_status.setText(getStatusById(dietStatus.getAnalysisStatus().ordinal(), AnalysisType.TYPE_DIET));
		setRoundProgress((dietStatus.getProgress() + sugarStatus.getProgress()) / 4);

		sport_img_status.setBackgroundResource(statusDrawable[sportStatus.getAnalysisStatus().ordinal()]);
		sport_tv_progress.setText(String.format(format, sportStatus.getProgress()));
		sport_tv_status.setText(getStatusById(sportStatus.getAnalysisStatus().ordinal(), AnalysisType.TYPE_SPORT));
		setRoundProgress((sportStatus.getProgress() + sugarStatus.getProgress() + dietStatus.getProgress()) / 4);

		medical_img_status.setBackgroundResource(statusDrawable[medicalStatus.getAnalysisStatus().ordinal()]);
		medical_tv_progress.setText(String.format(format, medicalStatus.getProgress()));
		medical_tv_status.setText(getStatusById(medicalStatus.getAnalysisStatus().ordinal(), AnalysisType.TYPE_MEDICAL));
		// Integer division truncates, so 283/4 gives 70.
		value = (sportStatus.getProgress() + sugarStatus.getProgress() + dietStatus.getProgress() + medicalStatus.getProgress()) / 4;
		setRoundProgress(value);
		// With an empty time the label and lastTime keep their previous values.
		if (!TextUtils.isEmpty(lasttime)) {
			tv_last_result.setText(String.format(getString(R.string.sugar_report_last), lasttime));
			tv_last_result.setVisibility(View.VISIBLE);
			lastTime = lasttime;
		}
	}

	private String getStatusById(int analysisStaus, AnalysisType type) {
		// Ordinal 0 (the analysing icon) and any value other than 1 or 2 give the analysing text;
		// 1 and 2 give the per-type normal text.
		String result = status_analysing;
		switch (analysisStaus) {
		case 1:
		case 2:
			if (type == AnalysisType.TYPE_SUGAR) {
				result = sugar_normal;
			} else if (type == AnalysisType.TYPE_DIET) {
				result = diet_normal;
			} else if (type == AnalysisType.TYPE_SPORT) {
				result = sport_normal;
			} else if (type == AnalysisType.TYPE_MEDICAL) {
				result = medical_normal;
			}
			break;
		}
		return result;
	}

	/**
	 * Written only when an animation thread ends, then copied into progress.
	 */
	private int currentProgress = 0;

	/**
	 * Each call starts a thread that advances the shared progress by 1 every 80 ms until it
	 * reaches max. Several calls in a row run at the same time on the same field, and each report
	 * shown redraws the ring from zero.
	 */
	private void setRoundProgress(final int max) {
		MyUtil.showLog("setRoundProgress max = " + max);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The loop condition and the increment both use the shared field, so one thread's
				// steps also move every other running thread toward its own max.
				while (progress < max) {
					progress += 1;
					mRoundProgressBar.setProgress(progress);
					try {
						// 80 ms per step, so reaching 70 from 0 takes about 5.6 seconds.
						Thread.sleep(80);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// When a thread's loop ends, progress is set to that thread's own max.
				currentProgress = max;
				progress = currentProgress;
			}
		}).start();
	}

	/**
	 * Pure digits are parsed whole. Otherwise the text before the last '%' is parsed, so "85%"
	 * gives lastIndexOf 2, substring "85" and 85.
	 */
	private int stringformat(String s) {
		int count;
		if (StringUtil.pureNum(s)) {
			count = Integer.valueOf(s);
		} else {
			int index = s.lastIndexOf('%');
			String num = s.substring(0, index);
			count = Integer.valueOf(num);
		}
		return count;
	}

}
