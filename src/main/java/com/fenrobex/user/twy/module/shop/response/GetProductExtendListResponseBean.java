/*
 * Response holder bundling three lists (products, brands and a second product list) with three
 * integer settings. It can be built empty and filled through setters, or filled in one call by the
 * six-argument constructor; both paths write the same fields. Nothing is validated: lists may be
 * null and the ints default to 0.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;
import com.fenrobex.user.twy.module.shop.bean.ProductBrandBean;

import java.util.List;

public class GetProductExtendListResponseBean extends BaseRespone {
    /*----------sevResponse -----------*/
    private List<ProductBean> recordList;
    private List<ProductBrandBean> brandList;
    /**
     * Holds ProductBean entries of the same type as recordList, but kept as a separate list.
     */
    private List<ProductBean> hserviceList;
    private int voucherCorner;// 跳转专区
    private int orderCorner;// 跳转专区
    private int pointValue;// 积分抵现比率

    public GetProductExtendListResponseBean() {
    }

    /**
     * Assigns each argument to the field of the same name and stores the list references as given.
     * Argument order matters, because three ints sit side by side and swapping two of them would
     * still compile.
     */
    public GetProductExtendListResponseBean(List<ProductBean> recordList, List<ProductBrandBean> brandList,
                                            List<ProductBean> hserviceList, int voucherCorner, int orderCorner,
                                            int pointValue) {
        this.recordList = recordList;
        this.brandList = brandList;
        this.hserviceList = hserviceList;
        this.voucherCorner = voucherCorner;
        this.orderCorner = orderCorner;
        this.pointValue = pointValue;
    }

    public List<ProductBean> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<ProductBean> recordList) {
        this.recordList = recordList;
    }

    public List<ProductBrandBean> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<ProductBrandBean> brandList) {
        this.brandList = brandList;
    }

    public List<ProductBean> getHserviceList() {
        return hserviceList;
    }

    public void setHserviceList(List<ProductBean> hserviceList) {
        this.hserviceList = hserviceList;
    }

    public int getVoucherCorner() {
        return voucherCorner;
    }

    public void setVoucherCorner(int voucherCorner) {
        this.voucherCorner = voucherCorner;
    }

    public int getOrderCorner() {
        return orderCorner;
    }

    public void setOrderCorner(int orderCorner) {
        this.orderCorner = orderCorner;
    }

    public int getPointValue() {
        return pointValue;
    }

    public void setPointValue(int pointValue) {
        this.pointValue = pointValue;
    }
}
