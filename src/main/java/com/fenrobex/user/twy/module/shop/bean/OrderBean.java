/*
 * Carries one order: identifiers, status codes, price totals, point and voucher figures, plus
 * references to a DeliverBean, an ExpressBean and a list of ProductBean items. Every field is a
 * nullable wrapper. Most count, status and total getters turn null into 0 or 0f, so callers can
 * unbox them directly. getId, getPatientId, getPayStatus, getVoucherId, getPayMethod and the
 * string and object getters still pass null through. copyFrom, setData and getData move all fields
 * together, and they copy the nested objects only by reference.
 */
package com.fenrobex.user.twy.module.shop.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable{

	/**
	 * This is the fixed identifier for Java serialization. Changing it makes previously serialized
	 * OrderBean data fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -3103819493106212784L;
	private Integer id;// 订单ID
	private Integer patientId;// 患者ID
	private String orderNO;// 订单编号
	private String time;// 下单时间
	private Integer payStatus;// 支付状态
	private Integer orderStatus;// 订单状态
	private Integer usePoints;
	private Integer count;
	private String message;// 买家留言
	private String fullname;// 收货人姓名
	private Float totalPrice;// 总价
	private Float totalPayPrice;// 支付总价
	private Integer totalCount;// 商品的数量总数
	private Float totalDiscount;// 折扣的价格
	private Integer voucherId;// 优惠卷
	private Integer payMethod;// 支付类型
	private DeliverBean deliver;// 送货对象
	private ExpressBean express;// 快递对象
	private List<ProductBean> products;// 商品列表
	/**
	 * totalVoucherPrice is an Integer while the other money totals are Float, so it holds whole
	 * amounts only.
	 */
	private Integer totalVoucherPrice;
	private Integer useTotalpoints;

	public OrderBean() {
	}

	/**
	 * The parameter order differs from the field order: count and usePoints come right after
	 * patientId, ahead of orderNO. Callers passing arguments by position must follow this
	 * signature, not the field list.
	 */
	public OrderBean(Integer id, Integer patientId, Integer count,
					 Integer usePoints, String orderNO, String time, Integer payStatus,
					 Integer orderStatus, String message, String fullname,
					 Float totalPrice, Float totalPayPrice, Integer totalCount,
					 Float totalDiscount, Integer voucherId, Integer payMethod,
					 DeliverBean deliver, ExpressBean express, List<ProductBean> products, Integer totalVoucherPrice, Integer useTotalpoints) {
		this.id = id;
		this.patientId = patientId;
		this.orderNO = orderNO;
		this.time = time;
		this.payStatus = payStatus;
		this.orderStatus = orderStatus;
		this.usePoints = usePoints;
		this.count = count;
		this.message = message;
		this.fullname = fullname;
		this.totalPrice = totalPrice;
		this.totalPayPrice = totalPayPrice;
		this.totalCount = totalCount;
		this.totalDiscount = totalDiscount;
		this.voucherId = voucherId;
		this.payMethod = payMethod;
		this.deliver = deliver;
		this.express = express;
		this.products = products;
		this.totalVoucherPrice = totalVoucherPrice;
		this.useTotalpoints = useTotalpoints;
	}

	/**
	 * Copies all 21 fields from vo. deliver, express and products are shared references, so a
	 * later change to the list or to a nested bean shows in both orders. A field added to the
	 * class must also be added here, or getData and setData drop it.
	 */
	public void copyFrom(OrderBean vo) {
		this.id = vo.id;
		this.patientId = vo.patientId;
		this.orderNO = vo.orderNO;
		this.time = vo.time;
		this.payStatus = vo.payStatus;
		this.orderStatus = vo.orderStatus;
		this.usePoints = vo.usePoints;
		this.count = vo.count;
		this.message = vo.message;
		this.fullname = vo.fullname;
		this.totalPrice = vo.totalPrice;
		this.totalPayPrice = vo.totalPayPrice;
		this.totalCount = vo.totalCount;
		this.totalDiscount = vo.totalDiscount;
		this.voucherId = vo.voucherId;
		this.payMethod = vo.payMethod;
		this.deliver = vo.deliver;
		this.express = vo.express;
		this.products = vo.products;
		this.totalVoucherPrice = vo.totalVoucherPrice;
		this.useTotalpoints = vo.useTotalpoints;
	}

	/**
	 * Same as copyFrom, including the NullPointerException for a null vo.
	 */
	public void setData(OrderBean vo) {
		copyFrom(vo);
	}

	public Integer getUseTotalpoints() {
		// Null is reported as 0, so an unset value and an explicit zero look the same to callers.
		return useTotalpoints == null? 0:useTotalpoints;
	}

	public void setUseTotalpoints(Integer useTotalpoints) {
		this.useTotalpoints = useTotalpoints;
	}

	public Integer getUsePoints() {
		return usePoints == null ? 0 :usePoints;
	}

	public void setUsePoints(Integer usePoints) {
		this.usePoints = usePoints;
	}

	public Integer getCount() {
		return count == null ? 0 : count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	/**
	 * Returns a new OrderBean filled by copyFrom. Scalar edits on the copy stay local, but the
	 * product list and nested beans are still shared with this order.
	 */
	public OrderBean getData() {
		OrderBean vo = new OrderBean();
		vo.copyFrom(this);
		return vo;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public void setOrderNO(String orderNO) {
		this.orderNO = orderNO;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setPayStatus(Integer payStatus) {
		this.payStatus = payStatus;
	}

	public void setOrderStatus(Integer orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public void setTotalPrice(Float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setTotalPayPrice(Float totalPayPrice) {
		this.totalPayPrice = totalPayPrice;
	}

	/** 商品的数量总数 */
	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}

	/** 折扣的价格 */
	public void setTotalDiscount(Float totalDiscount) {
		this.totalDiscount = totalDiscount;
	}

	public void setVoucherId(Integer voucherId) {
		this.voucherId = voucherId;
	}

	public void setDeliver(DeliverBean deliver) {
		this.deliver = deliver;
	}

	public void setExpress(ExpressBean express) {
		this.express = express;
	}

	public void setProducts(List<ProductBean> products) {
		this.products = products;
	}

	public void setPayMethod(Integer payMethod) {
		this.payMethod = payMethod;
	}

	public Integer getId() {
		return id;
	}

	public Integer getPatientId() {
		return patientId;
	}

	public String getOrderNO() {
		return orderNO;
	}

	public String getTime() {
		return time;
	}

	public Integer getPayStatus() {
		return payStatus;
	}

	public Integer getOrderStatus() {
		// This getter turns null into 0, but getPayStatus returns null unchanged, so unboxing its
		// result into an int can throw NullPointerException.
		return orderStatus == null? 0 : orderStatus;
	}

	public String getMessage() {
		return message;
	}

	public String getFullname() {
		return fullname;
	}

	public Float getTotalPrice() {
		// Null becomes 0f; for example, an order with no totalPrice set reports 0.0 instead of
		// null.
		return totalPrice == null ? 0f : totalPrice;
	}

	public Float getTotalPayPrice() {
		return totalPayPrice == null ? 0f : totalPayPrice;
	}

	public Integer getTotalCount() {
		return totalCount == null ? 0 : totalCount;
	}

	public Float getTotalDiscount() {
		return totalDiscount == null ? 0f : totalDiscount;
	}

	public Integer getVoucherId() {
		return voucherId;
	}

	public Integer getPayMethod() {
		return payMethod;
	}

	public DeliverBean getDeliver() {
		return deliver;
	}

	public ExpressBean getExpress() {
		return express;
	}

	public List<ProductBean> getProducts() {
		// Returns the stored list itself, so a caller that changes it alters this order's
		// products.
		return products;
	}

	public Integer getTotalVoucherPrice() {
		return totalVoucherPrice == null? 0 :totalVoucherPrice;
	}

	public void setTotalVoucherPrice(Integer totalVoucherPrice) {
		this.totalVoucherPrice = totalVoucherPrice;
	}
}
