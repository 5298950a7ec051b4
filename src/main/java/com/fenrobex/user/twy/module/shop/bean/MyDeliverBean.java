/*
 * Wraps one DeliverBean with a selection flag and a checkbox-visibility flag, both initially
 * false.
 */
package com.fenrobex.user.twy.module.shop.bean;

public class MyDeliverBean {
    public DeliverBean deliverBean;
    public boolean bSelected = false;
    public boolean bShowCheckbox = false;
}
