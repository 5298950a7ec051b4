/*
 * Response holder for a list of VoucherBean records; recordList is null until setRecordList is
 * called, and the setter keeps the reference it is given.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.VoucherBean;

import java.util.List;

public class VoucherListResponeBean extends BaseRespone {
    private List<VoucherBean> recordList;

    public List<VoucherBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<VoucherBean> recordList) {
        this.recordList = recordList;
    }


}
