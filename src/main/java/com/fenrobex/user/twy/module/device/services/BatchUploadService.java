/*
 * Started service that uploads a batch of glucose records passed in its start intent, then stops
 * itself. onStartCommand reads the list and a type, then sends one JSON request tagged 20211 with
 * the service as its callback. On success it shows a toast and saves sync state through SugarUtil
 * for type 0 or CamcareUtil for type 1, broadcasting for type 1. On failure, type 0 opens a retry
 * screen that carries the records, and every other type broadcasts a failure action.
 */
package com.fenrobex.user.twy.module.device.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.wapi.FenroBexRequestHttp;
import com.fenrobex.user.twy.common.util.MyUtil;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.device.activity.luoshi.SynBSResultActivity;
import com.fenrobex.user.twy.module.device.util.CamcareUtil;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.sugar.bean.SugarValueBean;
import com.fenrobex.user.twy.module.sugar.request.DoSugarListBatchUploadRequestBean;
import com.fenrobex.user.twy.module.sugar.util.SugarUtil;
import com.rh.android.network_common.Interface.IHttpCallBack;
import com.rh.android.network_common.Management.BaseManagment;

import java.util.ArrayList;

public class BatchUploadService extends Service implements IHttpCallBack{
	/**
	 * Set from each start intent and read again in the callbacks, so the callbacks see the list
	 * from the most recent start.
	 */
	private ArrayList<SugarValueBean> recordList = new ArrayList<>();
	private int type = 0;   // 0：OTG   1：剑桥盒子

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, a missing list or an empty list stops the service at once and sends no
		// request.
		if(intent!=null){
			recordList = (ArrayList<SugarValueBean>) intent.getSerializableExtra("recordList");
			type = intent.getIntExtra("type",0);
			if(recordList!=null && recordList.size()>0){
				batchUpload();
			}else {
				stopSelf();
			}
		}else {
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	//批量上传记录
	private void batchUpload() {
		// The whole list goes in one request, and no progress dialog is shown.
		DoSugarListBatchUploadRequestBean requestBean = new DoSugarListBatchUploadRequestBean(recordList);
		FenroBexRequestHttp requestHttp = new FenroBexRequestHttp(CommonResponseBean.class);
		requestHttp.setCallBack(this);
		// Both callbacks match this tag by suffix and ignore responses to other requests.
		requestHttp.setTag(20211);
		requestHttp.setShowDialog(false);
		requestHttp.setJsonObject(requestBean);
		BaseManagment.perHttpJsonRequest(requestHttp, this);
	}
	
	@Override
	public <T> void onSuccessCallBack(T t, String tag) {
		if (tag.endsWith(String.valueOf(20211))) {
			ToastUtil.showToast(this.getString(R.string.otg_syndata_success));
			// Only the first record's time is kept, and for type 0 the remaining count is reset to
			// 0.
			if (0 == type) {
				SugarUtil.setOTGSearchedState(true);
				SugarUtil.setGluACCU_Remain(0);
				SugarUtil.setGluACCU_TIME(recordList.get(0).getTime());
			}else if (1 == type){
				MyUtil.showLog("  上传剑桥血糖仪数据   dataList.get(0).getTime "+recordList.get(0).getTime() +" recordList.get("+(recordList.size()-1) +").getTime() "+ recordList.get(recordList.size()-1).getTime());
				// Saves the first record, its time and the batch size; the log above also prints
				// the last record's time.
				CamcareUtil.setLastSugarRecord(recordList.get(0));
				CamcareUtil.saveCamcareDate(recordList.get(0).getTime());
				CamcareUtil.saveLastSynchCount(recordList.size());
				sendDataBackBroadCast("com.fenrobex.user.twy.bluetooth.ACTION_DATA_UPLOADED");
			}
			// A type other than 0 or 1 saves no state but still stops here.
			stopSelf();
		}
		
	}

	@Override
	public void onFailureCallBack(String failureMsg, String tag) {
		if (tag.endsWith(String.valueOf(20211))) {
			// Both branches stop the service, the retry path inside tryAgain and the broadcast
			// path inside sendDataBackBroadCast.
			if (0 == type) {
				tryAgain(this.getString(R.string.otg_syndata_failed));   // 提示窗
			}else {
				sendDataBackBroadCast("com.fenrobex.user.twy.bluetooth.ACTION_DATA_UPLOAD_FAILED");
			}
		}
		
	}

	@Override
	public void onCancelCallBack(String failureMsg) {
		
	}

	@Override
	public void onStartCallBack(String failureMsg) {
		
	}
	
	/**
	 * 上传失败， 弹出重试框
	 */
	private void tryAgain(String errorInfo) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("title", getString(R.string.otg_syn_fail));
		bundle.putString("errMsg", errorInfo);
		bundle.putBoolean("goSettings", false);
		bundle.putString("tryAgain", getString(R.string.otg_upload_again));
		bundle.putSerializable("data", recordList);
		intent.putExtra("data", bundle);
		// NEW_TASK is needed because the activity is started from a service context, not from an
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(this, SynBSResultActivity.class);
		startActivity(intent);
		stopSelf();
	}
	/**
	 * 跟上传剑桥血糖仪数据有关
	 */
	private void sendDataBackBroadCast(String action) {
		Intent intent = new Intent(action);
		Bundle bundle = new Bundle();
		// The bundle is empty, so receivers get only the action.
		intent.putExtra("data", bundle);
		sendBroadcast(intent);
		stopSelf();
	}
 
}
