/*
 * Request that carries an upload record and a patient id; every constructor fixes the act id to
 * 10106.
 */
package com.fenrobex.user.twy.module.pub.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.common.bean.UploadBean;

public class UploadRequestBean extends BaesRequest{

	private UploadBean upload;

	public UploadRequestBean() {
		setActId(10106);
	}

	public UploadRequestBean(UploadBean upload, int patientId) {
		setActId(10106);
		setUpload(upload);
		setPatientId(patientId);
	}
	
	/**
	 * The patient id is read from the global config once, here, so a later change there does not
	 * reach this request.
	 */
	public UploadRequestBean(UploadBean upload) {
		setActId(10106);
		setUpload(upload);
		setPatientId(GlobeConfig.getPatientId());
	}

	public UploadBean getUpload() {
		return upload;
	}

	public void setUpload(UploadBean upload) {
		this.upload = upload;
	}

	@Override
	public String toString() {
		// The base class text follows the upload directly, with no separator between them.
		return "UploadRequestBean [upload=" + upload + super.toString() + "]";
	}

}
