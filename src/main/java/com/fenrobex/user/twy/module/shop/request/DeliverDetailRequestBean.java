/*
 * Request body naming one delivery by its integer id for a patient.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class DeliverDetailRequestBean extends BaesRequest {

    /*----------request -----------*/
    private int deliverId;

    public DeliverDetailRequestBean() {
    }

    /**
     * Does not call setActId. With the no-argument constructor, deliverId keeps Java's default 0
     * until setDeliverId is called.
     */
    public DeliverDetailRequestBean(int patientId, int deliverId) {
        setPatientId(patientId);
        setDeliverId(deliverId);
    }

    public int getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(int deliverId) {
        this.deliverId = deliverId;
    }
}
