/*
 * Response holder for a list of ProductCateGoryBean records, extending BaseRespone.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.ProductCateGoryBean;

import java.util.List;

public class GetProductCateGoryBean extends BaseRespone {

    /**
     * Null until set; the setter keeps the list reference it is given.
     */
    private List<ProductCateGoryBean> recordList;

    public List<ProductCateGoryBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ProductCateGoryBean> recordList) {
        this.recordList = recordList;
    }
}
