/*
 * Gathers device and client facts into one serializable holder that ClientInitRequestBean carries.
 * Number fields are plain ints that default to 0, and every text field stays null until its setter
 * is called. Nothing in this class checks, trims or formats the values; they are passed on exactly
 * as they were set.
 */
package com.fenrobex.user.twy.module.login.bean;

import java.io.Serializable;

/**
 * Device and client facts sent on start-up (10101).
 */
public class ClientInitBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null if never set, like every text field here.
	 */
	private String uuid;
	private String os;
	/**
	 * An int flag, not a boolean, so it reads as 0 when left unset.
	 */
	private int isfirst;
	private String location;
	private String channel;
	private String mobile;
	/**
	 * Has the same name as the version field in ServerInitBean. LoginDataUtil keeps the last saved
	 * version and returns 0 before any save.
	 */
	private int dicsn;
	private String versionName;
	/**
	 * The version as an int, next to versionName, which holds it as text.
	 */
	private int versionCode;
	private String sdk;
	private String brand;
	private String device;
	private String versionrelease;
	/**
	 * width and height are plain ints and read as 0 when never set.
	 */
	private int width;
	private int height;
	/**
	 * imei and imsi are kept as strings, so any format, or null, passes through unchecked.
	 */
	private String imei;
	private String imsi;
	private String nettype;
	private String ua;
	private String clientsn;
	/**
	 * Plain text like the other identifiers, with no length or format rule applied here.
	 */
	private String deviceTokens;

	/**
	 * Takes no arguments, so a caller fills the bean field by field with the setters.
	 */
	public ClientInitBean() {
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public int getIsfirst() {
		return isfirst;
	}

	public void setIsfirst(int isfirst) {
		this.isfirst = isfirst;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getDicsn() {
		return dicsn;
	}

	public void setDicsn(int dicsn) {
		this.dicsn = dicsn;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getSdk() {
		return sdk;
	}

	public void setSdk(String sdk) {
		this.sdk = sdk;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getDevice() {
		return device;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public String getVersionrelease() {
		return versionrelease;
	}

	public void setVersionrelease(String versionrelease) {
		this.versionrelease = versionrelease;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getNettype() {
		return nettype;
	}

	public void setNettype(String nettype) {
		this.nettype = nettype;
	}

	public String getUa() {
		return ua;
	}

	public void setUa(String ua) {
		this.ua = ua;
	}

	public String getClientsn() {
		return clientsn;
	}

	public void setClientsn(String clientsn) {
		this.clientsn = clientsn;
	}

	public String getDeviceTokens() {
		return deviceTokens;
	}

	public void setDeviceTokens(String deviceTokens) {
		this.deviceTokens = deviceTokens;
	}
}
