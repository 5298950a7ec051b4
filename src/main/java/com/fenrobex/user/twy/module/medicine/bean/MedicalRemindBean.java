package com.fenrobex.user.twy.module.medicine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A local medicine reminder: "HH:mm" time, 7-char '0'/'1' weekday mask in routing, the medicines
 * to take (dataList, posted as intake records), and whether today's dose is taken (eated, not
 * stored). parentid is 0 for a reminder the user set and the original's id for a postponed copy.
 * Equal by id; toString lists the stored fields, so equal reminders give equal strings.
 */
public class MedicalRemindBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;
	private String time;
	private String routing;
	private String remark;
	private int parentid;
	/**
	 * Never written to the table; set from MedicineUtil's per-day flag.
	 */
	private boolean eated;
	private List<MedicalRecordBean> dataList;

	public MedicalRemindBean() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRouting() {
		return routing;
	}

	public void setRouting(String routing) {
		this.routing = routing;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public boolean isEated() {
		return eated;
	}

	public void setEated(boolean eated) {
		this.eated = eated;
	}

	public List<MedicalRecordBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<MedicalRecordBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public boolean equals(Object o) {
		// Only id counts, so two unsaved reminders (both id 0) are equal.
		return o instanceof MedicalRemindBean && ((MedicalRemindBean) o).id == id;
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes.
		return id;
	}

	@Override
	public String toString() {
		// eated is left out, so a reminder taken today prints the same as one not taken.
		return "MedicalRemindBean [id=" + id + ", time=" + time + ", routing="
				+ routing + ", remark=" + remark + ", parentid=" + parentid
				+ ", dataList=" + dataList + "]";
	}
}
