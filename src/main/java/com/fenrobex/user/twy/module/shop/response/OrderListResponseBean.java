/*
 * Response holder for a list of OrderBean records; getRecordList returns null until setRecordList
 * is called, and the setter keeps the reference it is given.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;

import java.util.List;

public class OrderListResponseBean extends BaseRespone {
    /*----------sevResponse -----------*/
    private List<OrderBean> recordList;

    public List<OrderBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<OrderBean> recordList) {
        this.recordList = recordList;
    }
}
