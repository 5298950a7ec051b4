/*
 * Request bean that carries a list of account ids to look up. Each instance gets action id 60204
 * from the no-argument constructor, and the two-argument constructor runs that one first through
 * this().
 */
package com.fenrobex.user.twy.component.netim.bean;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

import java.util.List;

public class RequestNimInfoBean extends BaesRequest {
	private List<String> neteaseIdList;

	public RequestNimInfoBean() {
	    super();
	    setActId(60204);
    }
	
	public RequestNimInfoBean(List<String> neteaseIdList, int userType) {
		this();
        this.neteaseIdList = neteaseIdList;
        setUserType(userType);
    }

	public List<String> getNeteaseIdList() {
		return neteaseIdList;
	}

	public void setNeteaseIdList(List<String> neteaseIdList) {
		this.neteaseIdList = neteaseIdList;
	}
	
}
