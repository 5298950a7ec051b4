/*
 * Holds one sport record as a Serializable bean, with date, time, layout type and record date kept
 * by the base class through its setters. copyFrom copies every field, inherited ones included, and
 * getData returns a fresh copy built that way. compareTo sorts records by date, newest first.
 */
package com.fenrobex.user.twy.module.sport.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;
import com.fenrobex.user.twy.common.enums.RecordLayoutType;

import java.io.Serializable;

public class SportBean extends BaseBean implements Serializable,Comparable<SportBean>{

	private static final long serialVersionUID = 1L;
	private Integer id;
	private Integer step;
	private Integer type;
	private Integer distance;
	private Integer kcal;
	private Integer patientId;
	public SportBean(){}
	public SportBean(Integer id, Integer step, Integer type, Integer distance,
			Integer kcal, String date, String time, Integer patientId,
			RecordLayoutType layoutType, String recorddate) {
		super();
		this.id = id;
		this.step = step;
		this.type = type;
		this.distance = distance;
		this.kcal = kcal;
		setDate(date);
		setTime(time);
		this.patientId = patientId;
		setLayoutType(layoutType);
		setRecordDate(recorddate);
	}

	/**
	 * Copies references only; vo must not be null.
	 */
	public void copyFrom(SportBean vo){
		this.id = vo.id;
		this.step = vo.step;
		this.type = vo.type;
		this.distance = vo.distance;
		this.kcal = vo.kcal;
		setDate(vo.getDate());
		setTime(vo.getTime());
		this.patientId = vo.patientId;
		setLayoutType(vo.getLayoutType());
		setRecordDate(vo.getRecordDate());
	}
	
	public void setData(SportBean vo){
		copyFrom(vo);
	}
	/**
	 * Edits made later to the copy's fields do not reach this bean.
	 */
	public SportBean getData(){
		SportBean nBean = new SportBean();
		nBean.copyFrom(this);
		return nBean;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setStep(Integer step) {
		this.step = step;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setDistance(Integer distance) {
		this.distance = distance;
	}
	public void setKcal(Integer kcal) {
		this.kcal = kcal;
	}
	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}
	public Integer getId() {
		return id;
	}
	public Integer getStep() {
		return step;
	}
	public Integer getType() {
		return type;
	}
	public Integer getDistance() {
		return distance;
	}
	public Integer getKcal() {
		return kcal;
	}
	public Integer getPatientId() {
		return patientId;
	}
	@Override
	public String toString() {
		return "SportBean [id=" + id + ", step=" + step + ", type=" + type
				+ ", distance=" + distance + ", kcal=" + kcal + ", date="
				+ getDate() + ", time=" + getTime() + ", layoutType=" + getLayoutType() + "]";
	}
	
	/**
	 * The date comparison is negated, so a bean whose date compares greater sorts first; a null
	 * date on either side throws.
	 */
	@Override
	public int compareTo(SportBean o) {
		int cTo = getDate().compareTo(o.getDate());
		return 0 - cTo;
	}
	
}
