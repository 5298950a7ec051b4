/*
 * Describes one product: name, description, price and discount, text fields, point cost, quantity,
 * brand and model, several image strings, and an order-line count and thumbnail. copyFrom, setData
 * and getData move all fields together. The getters for id, price, discount and usePoints turn
 * null into 0 or 0f, and the rest return what is stored, including null.
 */
package com.fenrobex.user.twy.module.shop.bean;

import java.io.Serializable;

public class ProductBean implements Serializable{
	
	/**
	 * This is the fixed identifier for Java serialization. Changing it breaks reading previously
	 * serialized ProductBean data.
	 */
	private static final long serialVersionUID = 1736614343711433990L;
	private Integer id;
	private String  name;
	private String  description;
	private Float   price;
	private Float   discount;
	private String  info;
	private String  moreinfo;
	private Integer usePoints;
	/**
	 * quantity and count are separate fields. getQuantity and getCount both return null when
	 * unset, unlike getUsePoints.
	 */
	private Integer quantity;
	private String  brand;
	private String  model;
	private String  image;
	private String  image2;
	private String  image3;
	private String  image4;
	private String  img;
	private String  affinfo;
	private Integer count; // 商品数量
	private String  subImg; // 订单购买商品缩略图地址

	public ProductBean(){}
	
	/**
	 * The arguments map one to one onto the fields in declaration order, from id through subImg.
	 */
	public ProductBean(Integer id, String name,String description, Float price, Float discount,
			String info, String moreinfo, Integer usePoints, Integer quantity,
			String brand, String model, String image, String image2,
			String image3, String image4, String img, String affinfo,Integer count, String subImg) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.price = price;
		this.discount = discount;
		this.info = info;
		this.moreinfo = moreinfo;
		this.usePoints = usePoints;
		this.quantity = quantity;
		this.brand = brand;
		this.model = model;
		this.image = image;
		this.image2 = image2;
		this.image3 = image3;
		this.image4 = image4;
		this.img = img;
		this.affinfo = affinfo;
		this.count = count;
		this.subImg = subImg;
	}
	
	/**
	 * Copies all 19 fields from vo; a null vo throws NullPointerException. A field added to the
	 * class must be added here too, or getData and setData silently drop it.
	 */
	public void copyFrom(ProductBean vo){
		this.id = vo.id;
		this.name = vo.name;
		this.description = vo.description;
		this.price = vo.price;
		this.discount = vo.discount;
		this.info = vo.info;
		this.moreinfo = vo.moreinfo;
		this.usePoints = vo.usePoints;
		this.quantity = vo.quantity;
		this.brand = vo.brand;
		this.model = vo.model;
		this.image = vo.image;
		this.image2 = vo.image2;
		this.image3 = vo.image3;
		this.image4 = vo.image4;
		this.img = vo.img;
		this.affinfo = vo.affinfo;
		this.count = vo.count;
		this.subImg = vo.subImg;
	}
	
	public void setData(ProductBean vo){
		copyFrom(vo);
	}

	public Integer getUsePoints() {
		return usePoints == null? 0: usePoints;
	}

	public void setUsePoints(Integer usePoints) {
		this.usePoints = usePoints;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Every field is an immutable wrapper or String, so the new instance shares no mutable state
	 * with this one.
	 */
	public ProductBean getData(){
		ProductBean vo = new ProductBean();
		vo.copyFrom(this);
		return vo;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public void setDiscount(Float discount) {
		this.discount = discount;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setMoreinfo(String moreinfo) {
		this.moreinfo = moreinfo;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setModel(String model) {
		this.model = model;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setImage3(String image3) {
		this.image3 = image3;
	}

	public void setImage4(String image4) {
		this.image4 = image4;
	}
	public void setAffinfo(String affinfo) {
		this.affinfo = affinfo;
	}
	
	public void setCount(Integer count) {
		this.count = count;
	}
	
	public void setSubImg(String subImg) {
		this.subImg = subImg;
	}

	public Integer getId() {
		// Null becomes 0, so a product whose id was never set reads the same as one with an
		// explicit id of 0.
		return id == null? 0:id;
	}

	public String getName() {
		return name;
	}

	public Float getPrice() {
		// A null price becomes 0f, and getDiscount below does the same. For example, a product
		// with no price set reports 0.0 rather than throwing when the result is unboxed.
		return price == null? 0f:price;
	}

	public Float getDiscount() {
		return discount == null? 0f:discount;
	}

	public String getInfo() {
		return info;
	}

	public String getMoreinfo() {
		return moreinfo;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public String getBrand() {
		return brand;
	}

	public String getModel() {
		return model;
	}

	public String getImage() {
		return image;
	}

	public String getImage2() {
		return image2;
	}

	public String getImage3() {
		return image3;
	}

	public String getImage4() {
		return image4;
	}
	
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAffinfo() {
		return affinfo;
	}

	public Integer getCount() {
		return count;
	}

	public String getSubImg() {
		return subImg;
	}
	
}
