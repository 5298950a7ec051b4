/*
 * Response holder for a list of ProductBean records, the same shape as ProductListResponseBean;
 * recordList is null until set and is stored by reference.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;
import com.fenrobex.user.twy.module.shop.bean.ProductBean;

import java.util.List;

public class ProductShopResponseBean extends BaseRespone {
	/*----------sevResponse -----------*/
	private List<ProductBean> recordList;

	public List<ProductBean> getRecordList() {
		return recordList;
	}

	public void setRecordList(List<ProductBean> recordList) {
		this.recordList = recordList;
	}
}
