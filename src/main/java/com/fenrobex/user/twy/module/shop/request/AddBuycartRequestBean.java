/*
 * Request body pairing an order id with a list of BuycartBean records for a given patient.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;
import com.fenrobex.user.twy.module.shop.bean.BuycartBean;

import java.util.List;

public class AddBuycartRequestBean extends BaesRequest {

    /*----------request -----------*/
    private int orderId;
    /**
     * The setter stores the caller's list reference as given, so later edits to that list show up
     * here; null is accepted as well.
     */
    private List<BuycartBean> recordList;

    public AddBuycartRequestBean() {

    }

    /**
     * Sets the patient id, order id and records, but does not call setActId.
     */
    public AddBuycartRequestBean(int patientId, int orderId, List<BuycartBean> recordList) {
        setPatientId(patientId);
        setOrderId(orderId);
        setRecordList(recordList);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public List<BuycartBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<BuycartBean> recordList) {
        this.recordList = recordList;
    }
}
