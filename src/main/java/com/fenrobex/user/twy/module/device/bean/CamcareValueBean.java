package com.fenrobex.user.twy.module.device.bean;

/**
 * One parsed packet from the Camcare meter: type 1 a reading, 2 end of transfer, 3 a bad packet.
 * Date parts are the raw bytes (year is two-digit); value1/value2 are the two hex bytes of
 * value x 10.
 */
public class CamcareValueBean {

	private int type;
	/**
	 * Two-digit year, as the meter sends it.
	 */
	private int year;
	private int month;
	private int date;
	private int hour;
	private int minute;
	/**
	 * value1 and value2 form one hex number of value x 10. For example, "00" and "41" give 0x0041
	 * = 65, which is 6.5.
	 */
	private String value1;
	private String value2;

	public CamcareValueBean() {
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	@Override
	public String toString() {
		// The value printed here is the joined raw hex, not the decimal reading.
		return "CamcareValueBean [type=" + type + ", " + year + "-" + month + "-" + date + " " + hour + ":"
				+ minute + ", value=" + value1 + value2 + "]";
	}
}
