/*
 * Response holder for four independent integer fields, each with a plain getter and setter.
 */
package com.fenrobex.user.twy.module.shop.response;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

public class SigninResponseBean extends BaseRespone {
	/*----------sevResponse -----------*/
	private int curPoint;// 给分值
	private int dayNum;// 连续签到几天
	private int totalPoint;// 总积分
	private int maxDay;// 连续签到上限

	public int getCurPoint() {
		return curPoint;
	}

	public void setCurPoint(int curPoint) {
		this.curPoint = curPoint;
	}

	public int getDayNum() {
		return dayNum;
	}

	public void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}

	public int getTotalPoint() {
		return totalPoint;
	}

	public void setTotalPoint(int totalPoint) {
		this.totalPoint = totalPoint;
	}

	public int getMaxDay() {
		return maxDay;
	}

	public void setMaxDay(int maxDay) {
		this.maxDay = maxDay;
	}
}
