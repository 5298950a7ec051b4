/*
 * One food's nutrition row: name, category, reference weight, and the energy, protein and fat for
 * that weight. It implements Serializable, and toString returns the bare name for display.
 */
package com.fenrobex.user.twy.module.diet.bean;

import java.io.Serializable;

/**
 * One row of the food nutrition table (dictionary "foods"): energy, protein and fat per
 * foodWeight grams.
 */
public class FoodNutritionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private Integer id;
	private String foodName;
	private Integer foodType;
	/**
	 * Reference weight, in grams, that the energy, protein and fat refer to. Dividing by it gives
	 * per-gram figures; for example, 200 kcal per 100 g is 2 kcal per gram.
	 */
	private Integer foodWeight;
	/**
	 * Boxed Float, so a missing nutrient stays null rather than becoming 0.
	 */
	private Float foodEnergy;
	private Float foodProtein;
	private Float foodFat;

	public FoodNutritionBean() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getFoodName() {
		return foodName;
	}

	public void setFoodName(String foodName) {
		this.foodName = foodName;
	}

	public Integer getFoodType() {
		return foodType;
	}

	public void setFoodType(Integer foodType) {
		this.foodType = foodType;
	}

	public Integer getFoodWeight() {
		return foodWeight;
	}

	public void setFoodWeight(Integer foodWeight) {
		this.foodWeight = foodWeight;
	}

	public Float getFoodEnergy() {
		return foodEnergy;
	}

	public void setFoodEnergy(Float foodEnergy) {
		this.foodEnergy = foodEnergy;
	}

	public Float getFoodProtein() {
		return foodProtein;
	}

	public void setFoodProtein(Float foodProtein) {
		this.foodProtein = foodProtein;
	}

	public Float getFoodFat() {
		return foodFat;
	}

	public void setFoodFat(Float foodFat) {
		this.foodFat = foodFat;
	}

	/**
	 * The food name: the wheel adapter shows items by their string form.
	 */
	@Override
	public String toString() {
		// A null name maps to "", so no item shows the word "null".
		return foodName == null ? "" : foodName;
	}
}
