/*
 * Marks one list row. Both indexes start at -1, which is outside any valid list position.
 */
package com.fenrobex.user.twy.module.shop.bean;

public class DataBean {
    public int rowType = 0;
    public int orderIndex = -1;
    public int productIndex = -1;
}
