/*
 * Response holder for a list of ProductBean records; getRecordList returns null until
 * setRecordList is called, and the setter keeps the reference it is given.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;

import java.util.List;

public class ProductListResponseBean extends BaseRespone {
    /*----------sevResponse -----------*/
    private List<ProductBean> recordList;

    public List<ProductBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ProductBean> recordList) {
        this.recordList = recordList;
    }
}
