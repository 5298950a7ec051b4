/*
 * Performs the daily sign-in as soon as the screen opens and shows the outcome. onCreate sends
 * request 10901 with the patient id, and the success callback fills the four text views from
 * SigninResponseBean: today's points or an already-signed note, the day count, the total points
 * and the history maximum day count.
 */
package com.fenrobex.user.twy.module.shop.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.activity.BaseActivity;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.module.mine.util.MineUtil;
import com.fenrobex.user.twy.module.pub.request.CommonRequestBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.fenrobex.user.twy.module.shop.response.SigninResponseBean;

public class SigninActivity extends BaseActivity {
		
	TextView tv_sigined;
	TextView tv_days;
	TextView tv_points;
	TextView tv_history;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_signin);
		
		initTitle(); 
		initView();
		
		requestSignin(true);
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
		setTitle(getString(R.string.sigin_title));
	}

	@Override
	public void initView() {
		tv_sigined = (TextView)findViewById(R.id.signin_tv_sigined);
		tv_days = (TextView)findViewById(R.id.signin_tv_days);
		tv_points = (TextView)findViewById(R.id.signin_tv_points);
		tv_history = (TextView)findViewById(R.id.signin_tv_history);
	}

	@Override
	public void initData() {
	}

	@Override
	public void setListener() {
	}
	
	private void requestSignin(boolean showLoading) {
		CommonRequestBean sendBean = new CommonRequestBean(10901, GlobeConfig.getPatientId(), 0);
    // showLoading is passed straight to requestAPI; onCreate passes true.
    RequestAPIUtil.requestAPI(this, sendBean, SigninResponseBean.class, showLoading, 10901);
	}	
	
	public <T> void onSuccessCallBack(T t, String tag) {
		super.onSuccessCallBack(t, tag);
		if (tag.endsWith(String.valueOf(10901))) {
			SigninResponseBean response = (SigninResponseBean)t;
			
			// curPoint above 0 means points were awarded by this request, so MineUtil is told the
			// points changed and "+n" is shown; 0 shows the already-signed text; a negative value
			// leaves tv_sigined unchanged.
			if(response.getCurPoint() > 0){  //not sigined today.
				MineUtil.setIntegralChanged(true);
				tv_sigined.setText("+" + response.getCurPoint()); //display current today sigin points gotten.
			}
			else if(response.getCurPoint() == 0){
				tv_sigined.setText(getString(R.string.basic_alreadsignin)); //display alreadsignin
			}
			
			// These three fields are filled whatever curPoint is.
			tv_days.setText(response.getDayNum() + ""); //display current sigined days
			tv_points.setText(response.getTotalPoint() + ""); //display total points
			tv_history.setText(response.getMaxDay() + ""); //display history max sigined day
		}
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		super.onFailureCallBack(failureMsg, tag);
	}
}
