/*
 * Holds one doctor's profile fields from the server and lets the same object act as NetEase IM
 * user info. Each field has a plain getter and setter, and getAccount reads the IM account
 * straight from neteaseId, so the two can never differ.
 */
package com.fenrobex.user.twy.common.bean;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;

/**
 * Doctor as sent by the server; the NetEase account (neteaseId) is its NIM account. sex "1" is female,
 * relation 1 means the patient is linked to this doctor.
 */
public class DoctorBean implements NimUserInfo, Serializable {

	/**
	 * A fixed version id lets stored doctors still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String image;
	/**
	 * Kept as text, so compare it with "1" and not the number 1.
	 */
	private String sex;
	private String level;
	private String hospital;
	private String desc;
	private String skill;
	/**
	 * Boxed so that a missing value stays null instead of 0. Unboxing a null into an int throws,
	 * so check for null first.
	 */
	private Integer relation;
	private String neteaseId;

	public DoctorBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public Integer getRelation() {
		return relation;
	}

	public void setRelation(Integer relation) {
		this.relation = relation;
	}

	public String getNeteaseId() {
		return neteaseId;
	}

	public void setNeteaseId(String neteaseId) {
		this.neteaseId = neteaseId;
	}

	/**
	 * This is the account the NimUserInfo interface asks for; it returns neteaseId and has no
	 * field of its own.
	 */
	public String getAccount() {
		return neteaseId;
	}
}
