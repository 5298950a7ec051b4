/*
 * Request body listing the ProductBean records to prepare payment for, with patient and action ids
 * from BaesRequest.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;

import java.util.List;

public class PayPrepareRequestBean extends BaesRequest {

    /*----------request -----------*/
    private List<ProductBean> recordList;

    public PayPrepareRequestBean() {
    }

    /**
     * Fixes the action id to 21403 and stores the caller's list reference as given; an empty or
     * null list passes through unchecked.
     */
    public PayPrepareRequestBean(int patientId, List<ProductBean> recordList) {
        setPatientId(patientId);
        setRecordList(recordList);
        setActId(21403);
    }

    public List<ProductBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ProductBean> recordList) {
        this.recordList = recordList;
    }
}
