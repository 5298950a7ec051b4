package com.fenrobex.user.twy.module.mine.request;

import com.fenrobex.user.twy.base.config.GlobeConfig;
import com.fenrobex.user.twy.base.wapi.BaesRequest;

/**
 * Points task list of the current patient (actId 21803).
 */
public class TaskListRequestBean extends BaesRequest {

	public TaskListRequestBean() {
		setActId(21803);
		// The patient id is read when the bean is built, not when it is sent.
		setPatientId(GlobeConfig.getPatientId());
	}
}
