/*
 * Holds the signed-in patient's profile as plain fields with getters and setters. DataModule keeps
 * one instance in memory and stores it as JSON, so the field names here are also the keys in that
 * saved JSON.
 */
package com.fenrobex.user.twy.common.bean;

import java.io.Serializable;

/**
 * The logged-in patient. sex 0 male, 1 female; birthday holds the birth year ("yyyy"); height in cm,
 * weight in kg; uplowsetSwitch 0 (or null) lets the doctor's sugar bounds update automatically.
 */
public class PatientBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String nickName;
	private String mobile;
	private String image;
	private String idcard;
	private String illness;
	/**
	 * An int, so a profile without a sex reads as 0, which is male.
	 */
	private int sex;
	private String birthday;
	/**
	 * Stored separately from birthday, and this class never derives one from the other, so anyone
	 * who updates one must update the other.
	 */
	private int age;
	/**
	 * Whole centimetres and kilograms are what DataModule.getBMI takes. For example, 170 and 65f
	 * give 65 / 1.7² = 22.49, which rounds to 22.5; a height of 0 gives a BMI of 0.
	 */
	private int height;
	private float weight;
	/**
	 * Boxed so it can be null. Unboxing it directly throws, so handle null before treating it as
	 * 0.
	 */
	private Integer uplowsetSwitch;

	public PatientBean() {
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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public Integer getUplowsetSwitch() {
		return uplowsetSwitch;
	}

	public void setUplowsetSwitch(Integer uplowsetSwitch) {
		this.uplowsetSwitch = uplowsetSwitch;
	}

	public String getIllness() {
		return illness;
	}

	public void setIllness(String illness) {
		this.illness = illness;
	}
}
