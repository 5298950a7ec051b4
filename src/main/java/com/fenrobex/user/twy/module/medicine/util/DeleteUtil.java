package com.fenrobex.user.twy.module.medicine.util;

import android.app.Activity;
import android.os.Bundle;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.interfaces.OnClickCallBackListener;
import com.fenrobex.user.twy.common.util.ToastUtil;
import com.fenrobex.user.twy.module.pub.request.DeleteRequestBean;
import com.fenrobex.user.twy.module.pub.response.CommonResponseBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;
import com.rh.android.network_common.Interface.IHttpCallBack;

/**
 * Deletes one server record (10107) with its own callback, so the screen's request callbacks are
 * not involved.
 */
public class DeleteUtil {

	/**
	 * Deletes record recordId of recordType (common.constant.Record) for the current patient;
	 * onDeleted is called (with {id}) only once the server has deleted it, a failure is toasted.
	 */
	public static void requestDeleteCollection(Activity context, final int recordId, int recordType, int doctorId,
			final OnClickCallBackListener onDeleted) {
		// 10107 serves both as the act id and as the tag passed to requestAPI.
		DeleteRequestBean request = new DeleteRequestBean(10107, GlobeConfig.getPatientId(), recordId, recordType);
		request.setDoctorId(doctorId);
		IHttpCallBack callBack = new IHttpCallBack() {

			@Override
			public <T> void onSuccessCallBack(T response, String tag) {
				if (onDeleted != null) {
					Bundle data = new Bundle();
					// The id is handed back so the caller can drop that row without reloading.
					data.putInt("id", recordId);
					onDeleted.onClickCallBack(data);
				}
			}

			@Override
			public void onFailureCallBack(String failureMsg, String tag) {
				// On failure onDeleted is not called, so the caller's list stays as it is.
				ToastUtil.showToast(failureMsg);
			}

			@Override
			public void onStartCallBack(String tag) {
			}

			@Override
			public void onCancelCallBack(String tag) {
			}
		};
		RequestAPIUtil.requestAPI(callBack, context, request, CommonResponseBean.class, true, 10107);
	}
}
