/*
 * Three int counters, point, orderNum and collectionNum, each read and written through its own
 * plain getter and setter pair.
 */
package com.fenrobex.user.twy.module.mine.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

/**
 * Counters on the "mine" tab (21802): points balance, orders and collected articles.
 */
public class MyTotalRecordResponseBean extends BaseRespone {

	/**
	 * Each counter starts at 0 and keeps that value until its setter runs.
	 */
	private int point;
	private int orderNum;
	private int collectionNum;

	public MyTotalRecordResponseBean() {
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}
}
