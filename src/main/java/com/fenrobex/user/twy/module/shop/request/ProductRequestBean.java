/*
 * Request body naming one product by id for a patient.
 */
package com.fenrobex.user.twy.module.shop.request;

import com.fenrobex.user.twy.base.wapi.BaesRequest;

public class ProductRequestBean extends BaesRequest {

    /*----------request -----------*/
    private int productId;

    public ProductRequestBean() {
    }

    /**
     * The order of the setters does not matter, since each writes a separate field; the action id
     * is fixed to 21402.
     */
    public ProductRequestBean(int patientId, int productId) {
        setProductId(productId);
        setPatientId(patientId);
        setActId(21402);

    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
