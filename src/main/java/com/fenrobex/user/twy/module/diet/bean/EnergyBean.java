package com.fenrobex.user.twy.module.diet.bean;

/**
 * Energy, protein and fat one picked food adds to the meal, keyed by the food id (fbid).
 */
public class EnergyBean {

	/**
	 * fbid is an Integer, so a food with no id keeps null rather than 0.
	 */
	private Integer fbid;
	private float energy;
	private float protein;
	private float fat;

	public EnergyBean() {
	}

	public Integer getFbid() {
		return fbid;
	}

	public void setFbid(Integer fbid) {
		this.fbid = fbid;
	}

	public float getEnergy() {
		return energy;
	}

	public void setEnergy(float energy) {
		this.energy = energy;
	}

	public float getProtein() {
		return protein;
	}

	public void setProtein(float protein) {
		this.protein = protein;
	}

	public float getFat() {
		return fat;
	}

	public void setFat(float fat) {
		this.fat = fat;
	}

	@Override
	public String toString() {
		return "EnergyBean [fbid=" + fbid + ", energy=" + energy + ", protein="
				+ protein + ", fat=" + fat + "]";
	}
}
