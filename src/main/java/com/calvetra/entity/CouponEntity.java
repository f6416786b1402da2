/*
 * Describes one coupon: id, type name, face value, minimum order amount, validity dates and a used
 * marker, all as strings.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 优惠券 */
public class CouponEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bonus_id;
	private String type_name;
	private String type_money;
	/**
	 * Amounts are text, so compare them only after parsing: as strings "100" sorts before "20",
	 * though 100 is the larger threshold.
	 */
	private String min_goods_amount;
	/**
	 * Dates are kept as strings, so checking whether a coupon is current means parsing both bounds
	 * first.
	 */
	private String use_start_date;
	private String use_end_date;
	private String used;

	public String getBonus_id() { return bonus_id; }
	public void setBonus_id(String bonus_id) { this.bonus_id = bonus_id; }
	public String getType_name() { return type_name; }
	public void setType_name(String type_name) { this.type_name = type_name; }
	public String getType_money() { return type_money; }
	public void setType_money(String type_money) { this.type_money = type_money; }
	public String getMin_goods_amount() { return min_goods_amount; }
	public void setMin_goods_amount(String min_goods_amount) { this.min_goods_amount = min_goods_amount; }
	public String getUse_start_date() { return use_start_date; }
	public void setUse_start_date(String use_start_date) { this.use_start_date = use_start_date; }
	public String getUse_end_date() { return use_end_date; }
	public void setUse_end_date(String use_end_date) { this.use_end_date = use_end_date; }
	public String getUsed() { return used; }
	public void setUsed(String used) { this.used = used; }
}
