/*
 * Response holder pairing one OrderBean with an integer point total, filled either through setters
 * or by the two-argument constructor.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.OrderBean;

public class PayPrepareAndGetOrderResponseBean extends BaseRespone {
    /*----------sevResponse -----------*/
    private int totalPoints;
    private OrderBean order;

    public PayPrepareAndGetOrderResponseBean() {
    }

    /**
     * Copies both arguments straight into the fields; with the no-argument constructor,
     * totalPoints defaults to 0 and order to null.
     */
    public PayPrepareAndGetOrderResponseBean(int totalPoints, OrderBean order) {
        this.totalPoints = totalPoints;
        this.order = order;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public OrderBean getOrder() {
        return order;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }
}
