/*
 * Holds what a checkout check returns: consignee addresses, goods, shipping and payment choices,
 * coupons, invoice content and type lists, points values, price, carriage and tax totals, and an
 * authentication pair with its details. Every field has one getter and one setter that store and
 * return the value as given, with no checks or copies. Unset object fields read as null and the
 * two int flags as 0.
 */
package com.calvetra.response;

import com.calvetra.entity.CouponEntity;
import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.PayEntity;
import com.calvetra.entity.ShippingEntity;
import com.calvetra.entity.UserAddressEntity;
import com.calvetra.entity.authInfoEntity;

import java.util.List;

public class CheckOrderReponse {

	private List<UserAddressEntity> consignee;
	private List<GoodsEntity> goods_list;
	private List<ShippingEntity> shipping_list;
	private List<PayEntity> payment_list;
	/**
	 * The allow flags, points values and goods total are strings, so a caller doing arithmetic or
	 * comparison must parse them, and null or non-numeric text fails there rather than here.
	 */
	private String allow_use_bonus;
	private String allow_use_integral;
	private String order_max_integral;
	private List<CouponEntity> bonus;
	private List<String> inv_content_list;
	private List<String> inv_type_list;
	private String your_integral;
	private String goods_total_price;
	/**
	 * Plain ints default to 0, so an object where these were never set cannot be told apart from
	 * one that was given 0.
	 */
	private int need_auth;
	private int is_auth;
	/**
	 * Boxed Double, so an unset total is null, and unboxing it, as in double c =
	 * getTotal_carriage(), throws NullPointerException.
	 */
	private Double total_carriage;
	private Double total_tax;
	private authInfoEntity auth_info;

	public void setAuth_info(authInfoEntity auth_info) {
		this.auth_info = auth_info;
	}

	public authInfoEntity getAuth_info() {
		return auth_info;
	}

	public void setNeed_auth(int need_auth) {
		this.need_auth = need_auth;
	}

	public int getNeed_auth() {
		return need_auth;
	}

	public void setIs_auth(int is_auth) {
		this.is_auth = is_auth;
	}

	public int getIs_auth() {
		return is_auth;
	}

	public void setTotal_carriage(Double total_carriage) {
		this.total_carriage = total_carriage;
	}

	public Double getTotal_carriage() {
		return this.total_carriage;
	}

	public void setTotal_tax(Double total_tax) {
		this.total_tax = total_tax;
	}

	/**
	 * Read accessor for total_tax, named getTotal_taxl; it returns the same boxed value
	 * setTotal_tax stored, or null if none.
	 */
	public Double getTotal_taxl() {
		return this.total_tax;
	}

	public List<GoodsEntity> getGoods_list() {
		return goods_list;
	}

	/**
	 * Stores the caller's list reference itself, so later edits to that list show through
	 * getGoods_list; the other list setters behave the same way.
	 */
	public void setGoods_list(List<GoodsEntity> goods_list) {
		this.goods_list = goods_list;
	}

	public List<ShippingEntity> getShipping_list() {
		return shipping_list;
	}

	public void setShipping_list(List<ShippingEntity> shipping_list) {
		this.shipping_list = shipping_list;
	}

	public List<PayEntity> getPayment_list() {
		return payment_list;
	}

	public void setPayment_list(List<PayEntity> payment_list) {
		this.payment_list = payment_list;
	}

	public String getAllow_use_bonus() {
		return allow_use_bonus;
	}

	public void setAllow_use_bonus(String allow_use_bonus) {
		this.allow_use_bonus = allow_use_bonus;
	}

	public List<String> getInv_content_list() {
		return inv_content_list;
	}

	public void setInv_content_list(List<String> inv_content_list) {
		this.inv_content_list = inv_content_list;
	}

	public List<String> getInv_type_list() {
		return inv_type_list;
	}

	public void setInv_type_list(List<String> inv_type_list) {
		this.inv_type_list = inv_type_list;
	}

	public String getYour_integral() {
		return your_integral;
	}

	public void setYour_integral(String your_integral) {
		this.your_integral = your_integral;
	}

	public String getOrder_max_integral() {
		return order_max_integral;
	}

	public void setOrder_max_integral(String order_max_integral) {
		this.order_max_integral = order_max_integral;
	}

	public List<CouponEntity> getBonus() {
		return bonus;
	}

	public void setBonus(List<CouponEntity> bonus) {
		this.bonus = bonus;
	}

	public String getGoods_total_price() {
		return goods_total_price;
	}

	public void setGoods_total_price(String goods_total_price) {
		this.goods_total_price = goods_total_price;
	}

	public String getAllow_use_integral() {
		return allow_use_integral;
	}

	public void setAllow_use_integral(String allow_use_integral) {
		this.allow_use_integral = allow_use_integral;
	}

	public List<UserAddressEntity> getConsignee() {
		return consignee;
	}

	public void setConsignee(List<UserAddressEntity> consignee) {
		this.consignee = consignee;
	}
}
