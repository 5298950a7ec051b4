/*
 * Carries a set of health record counts plus one float protein value as a response type,
 * inheriting whatever BaseRespone holds. Eight of its nine fields are int counters and
 * proteinValue is the only float. Every field has a plain getter and setter with no checks, so
 * negative counts are stored as given. The no-argument constructor leaves all of them at zero.
 */
package com.fenrobex.user.twy.module.health.bean;

import com.fenrobex.user.twy.base.wapi.BaseRespone;

public class HealthRecordBean extends BaseRespone{
	private int lastWeekSportSpeedNum;	//上周运动速度 次数
	private int sportSpeedNum;			//本周运动速度 次数
	private int lowNum;					//低血糖 次数
	private int normalNum;				//正常 次数
	private int highNum;				//高血糖 次数
	private float proteinValue;			//尿蛋白 值
	private int prescriptionNum;		//处方	次数
	private int medicalNum;				//医嘱	 次数
	private int assayNum;				//化验	 次数
	
	public HealthRecordBean() {
		super();
	}

	/**
	 * Arguments are taken in field declaration order; eight of the nine are int, so a swapped pair
	 * still compiles.
	 */
	public HealthRecordBean(int lastWeekSportSpeedNum, int sportSpeedNum,
			int lowNum, int normalNum, int highNum, float proteinValue,
			int prescriptionNum, int medicalNum, int assayNum) {
		super();
		this.lastWeekSportSpeedNum = lastWeekSportSpeedNum;
		this.sportSpeedNum = sportSpeedNum;
		this.lowNum = lowNum;
		this.normalNum = normalNum;
		this.highNum = highNum;
		this.proteinValue = proteinValue;
		this.prescriptionNum = prescriptionNum;
		this.medicalNum = medicalNum;
		this.assayNum = assayNum;
	}

	public int getLastWeekSportSpeedNum() {
		return lastWeekSportSpeedNum;
	}

	public void setLastWeekSportSpeedNum(int lastWeekSportSpeedNum) {
		this.lastWeekSportSpeedNum = lastWeekSportSpeedNum;
	}

	public int getSportSpeedNum() {
		return sportSpeedNum;
	}

	public void setSportSpeedNum(int sportSpeedNum) {
		this.sportSpeedNum = sportSpeedNum;
	}

	public int getLowNum() {
		return lowNum;
	}

	public void setLowNum(int lowNum) {
		this.lowNum = lowNum;
	}

	public int getNormalNum() {
		return normalNum;
	}

	public void setNormalNum(int normalNum) {
		this.normalNum = normalNum;
	}

	public int getHighNum() {
		return highNum;
	}

	public void setHighNum(int highNum) {
		this.highNum = highNum;
	}

	public float getProteinValue() {
		return proteinValue;
	}

	public void setProteinValue(float proteinValue) {
		this.proteinValue = proteinValue;
	}

	public int getPrescriptionNum() {
		return prescriptionNum;
	}

	public void setPrescriptionNum(int prescriptionNum) {
		this.prescriptionNum = prescriptionNum;
	}

	public int getMedicalNum() {
		return medicalNum;
	}

	public void setMedicalNum(int medicalNum) {
		this.medicalNum = medicalNum;
	}

	public int getAssayNum() {
		return assayNum;
	}

	public void setAssayNum(int assayNum) {
		this.assayNum = assayNum;
	}

	@Override
	public String toString() {
		// Prints only this class's nine fields; super.toString is not called, so nothing from
		// BaseRespone is included.
		return "HealthRecordBean [lastWeekSportSpeedNum="
				+ lastWeekSportSpeedNum + ", sportSpeedNum=" + sportSpeedNum
				+ ", lowNum=" + lowNum + ", normalNum=" + normalNum
				+ ", highNum=" + highNum + ", proteinValue=" + proteinValue
				+ ", prescriptionNum=" + prescriptionNum + ", medicalNum="
				+ medicalNum + ", assayNum=" + assayNum + "]";
	}
}
