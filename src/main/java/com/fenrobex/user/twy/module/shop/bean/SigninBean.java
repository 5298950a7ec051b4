/*
 * Adds four int counters for points and days to BaseBean's record data. Because they are
 * primitives, they read as 0 until set and are never null.
 */
package com.fenrobex.user.twy.module.shop.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;

public class SigninBean extends BaseBean {
    private int curPoint;
    private int dayNum;
    private int totalPoint;
    private int maxDay;

    /**
     * Leaves BaseBean's fields to its no-argument constructor and leaves all four counters at 0.
     */
    public SigninBean() {

    }

    /**
     * Passes the time, date and layout values straight to the BaseBean constructor; the four
     * counters stay at 0.
     */
    public SigninBean(String time, String recordDate, String date, RecordLayoutType layoutType) {
        super(time, recordDate, date, layoutType);
    }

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
