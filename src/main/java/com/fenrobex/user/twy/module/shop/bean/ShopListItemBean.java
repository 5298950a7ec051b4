/*
 * Pairs a row type code with a data index. The fields are package-private, so code in this package
 * can read and write them without the accessors.
 */
package com.fenrobex.user.twy.module.shop.bean;

public class ShopListItemBean {
    int itemType;
    int dataIndex;

    public ShopListItemBean() {

    }

    public ShopListItemBean(int itemType, int dataIndex) {
        this.itemType = itemType;
        this.dataIndex = dataIndex;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
}
