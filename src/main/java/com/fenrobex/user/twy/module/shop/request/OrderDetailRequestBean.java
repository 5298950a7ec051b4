/*
 * Request body naming one order by id for a patient.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class OrderDetailRequestBean extends BaesRequest {

    /*----------request -----------*/
    private int orderId;

    public OrderDetailRequestBean() {
    }

    /**
     * Fills the patient and order ids and fixes the action id to 21406, so callers never pass it.
     */
    public OrderDetailRequestBean(int patientId, int orderId) {
        setPatientId(patientId);
        setOrderId(orderId);
        setActId(21406);
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
