/*
 * Reuses the parent's doctor list with the unfiltered doctor search as its source, a different
 * empty text and a title without the all-doctors button. Replies go through the parent's paging,
 * because the parent also accepts the 21206 tag.
 */
package com.fenrobex.user.twy.module.ask.activity;

import android.text.TextUtils;

import com.fenrobex.user.twy.R;
import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.common.bean.DoctorBean;
import com.fenrobex.user.twy.component.netim.session.SessionHelper;
import com.fenrobex.user.twy.module.ask.request.SearchDoctorListRequest;
import com.fenrobex.user.twy.module.ask.response.DoctorListResponeBean;
import com.fenrobex.user.twy.module.pub.util.RequestAPIUtil;

/**
 * Quick consultation: every doctor (21206 without filters); tapping one of the patient's own
 * doctors opens the chat at once, any other doctor opens the profile to apply first.
 */
public class QuickAskListActivity extends MyDoctorActivity {

	@Override
	public void initTitle() {
		setTitle(getString(R.string.quickask_title));
		setTitleLeft();
	}

	@Override
	protected void requestDoctors(int page) {
		// A null keyword and zeros for province, city, district, hospital and level leave the
		// search unfiltered.
		SearchDoctorListRequest bean = new SearchDoctorListRequest(GlobeConfig.getPatientId(), page, null, 0, 0, 0, 0, 0);
		RequestAPIUtil.requestAPI(this, bean, DoctorListResponeBean.class, false, 21206);
	}

	@Override
	protected String emptyTips() {
		return getString(R.string.basic_norecord_tips);
	}

	@Override
	protected void onDoctorClick(DoctorBean doctor) {
		// Relation is an Integer, so it is checked for null before the comparison; a linked doctor
		// without a chat id falls back to the profile.
		if (doctor.getRelation() != null && doctor.getRelation() == 1 && !TextUtils.isEmpty(doctor.getNeteaseId())) {
			SessionHelper.startP2PSession(this, doctor.getNeteaseId());
		} else {
			super.onDoctorClick(doctor);
		}
	}
}
