/*
 * Data holder for one meal record, as exchanged with the server and passed between the diet
 * screens; the time comes from BaseBean. type and heat are Integer, so a missing value stays null,
 * and the diet screens test for that. id and sugar are primitives and default to 0.
 */
package com.fenrobex.user.twy.module.diet.bean;

import com.fenrobex.user.twy.common.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * One meal record: meal type and name, total heat in kcal, the foods in eight category lists,
 * photo URLs joined by '|' in file, and a remark. The record time is BaseBean's time.
 */
public class DietBean extends BaseBean implements Serializable {

	/**
	 * Fixed serialization version id for records placed in bundles.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Server id. It is 0 when unset, which is the value DietActivity sends for a meal not yet
	 * recorded.
	 */
	private int id;
	private String name;
	/**
	 * Meal type, starting at 1. DietActivity uses type - 1 as its row index.
	 */
	private Integer type;
	/**
	 * Energy in kcal. A null value shows as blank and counts as 0 in the day's total.
	 */
	private Integer heat;
	private int sugar;
	private String file;
	private String remark;
	/**
	 * The food category lists hold FoodBean entries. Each list is null until set.
	 */
	private List<FoodBean> guShuList;
	private List<FoodBean> shuCaiList;
	private List<FoodBean> shuiGuoList;
	private List<FoodBean> daDouList;
	private List<FoodBean> ruList;
	private List<FoodBean> rouDanList;
	private List<FoodBean> yingGuoList;
	private List<FoodBean> youZhiList;

	public DietBean() {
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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getHeat() {
		return heat;
	}

	public void setHeat(Integer heat) {
		this.heat = heat;
	}

	public int getSugar() {
		return sugar;
	}

	public void setSugar(int sugar) {
		this.sugar = sugar;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public List<FoodBean> getGuShuList() {
		return guShuList;
	}

	public void setGuShuList(List<FoodBean> guShuList) {
		this.guShuList = guShuList;
	}

	public List<FoodBean> getShuCaiList() {
		return shuCaiList;
	}

	public void setShuCaiList(List<FoodBean> shuCaiList) {
		this.shuCaiList = shuCaiList;
	}

	public List<FoodBean> getShuiGuoList() {
		return shuiGuoList;
	}

	public void setShuiGuoList(List<FoodBean> shuiGuoList) {
		this.shuiGuoList = shuiGuoList;
	}

	public List<FoodBean> getDaDouList() {
		return daDouList;
	}

	public void setDaDouList(List<FoodBean> daDouList) {
		this.daDouList = daDouList;
	}

	public List<FoodBean> getRuList() {
		return ruList;
	}

	public void setRuList(List<FoodBean> ruList) {
		this.ruList = ruList;
	}

	public List<FoodBean> getRouDanList() {
		return rouDanList;
	}

	public void setRouDanList(List<FoodBean> rouDanList) {
		this.rouDanList = rouDanList;
	}

	public List<FoodBean> getYingGuoList() {
		return yingGuoList;
	}

	public void setYingGuoList(List<FoodBean> yingGuoList) {
		this.yingGuoList = yingGuoList;
	}

	public List<FoodBean> getYouZhiList() {
		return youZhiList;
	}

	public void setYouZhiList(List<FoodBean> youZhiList) {
		this.youZhiList = youZhiList;
	}

	@Override
	public String toString() {
		// The time is read through getTime because it belongs to BaseBean. Every food list is
		// printed in full.
		return "DietBean [id=" + id + ", name=" + name + ", type=" + type
				+ ", heat=" + heat + ", sugar=" + sugar + ", time=" + getTime()
				+ ", file=" + file + ", remark=" + remark + ", guShuList="
				+ guShuList + ", shuCaiList=" + shuCaiList + ", shuiGuoList="
				+ shuiGuoList + ", daDouList=" + daDouList + ", ruList=" + ruList
				+ ", rouDanList=" + rouDanList + ", yingGuoList=" + yingGuoList
				+ ", youZhiList=" + youZhiList + "]";
	}
}
