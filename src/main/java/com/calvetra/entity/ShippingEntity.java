/*
 * Bean for one shipping method: id, code, name, fee, formatted fee, insure value and its formatted
 * text, free_money and two flags, all Strings with plain accessors. The is_shipping accessors come
 * first but behave like the rest; nothing converts, validates or derives any field.
 */
package com.calvetra.entity;

/*
 * 配送方式
 * 
 */
public class ShippingEntity {

	private String      shipping_id;
	/**
	 * shipping_fee and format_shipping_fee are set separately, so nothing keeps the raw and
	 * display values in step.
	 */
	private String      shipping_fee;
	/**
	 * support_cod is a String flag compared as text; nothing here converts it.
	 */
	private String      support_cod;
	private String      free_money;
	private String      shipping_code;
	private String      format_shipping_fee;
	private String      insure;
	/**
	 * insure and insure_formated follow the same pattern; each setter writes only its own field.
	 */
	private String      insure_formated;
	private String      shipping_name;
	private String      is_shipping;

	public void setIs_shipping(String is_shipping) {
		this.is_shipping = is_shipping;
	}

	public String getIs_shipping() {
		return is_shipping;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public void setSupport_cod(String support_cod) {
		this.support_cod = support_cod;
	}

	public void setFree_money(String free_money) {
		this.free_money = free_money;
	}

	public void setShipping_code(String shipping_code) {
		this.shipping_code = shipping_code;
	}

	public void setFormat_shipping_fee(String format_shipping_fee) {
		this.format_shipping_fee = format_shipping_fee;
	}

	public void setInsure(String insure) {
		this.insure = insure;
	}

	public void setInsure_formated(String insure_formated) {
		this.insure_formated = insure_formated;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public String getSupport_cod() {
		return support_cod;
	}

	public String getFree_money() {
		return free_money;
	}

	public String getShipping_code() {
		return shipping_code;
	}

	public String getFormat_shipping_fee() {
		return format_shipping_fee;
	}

	public String getInsure() {
		return insure;
	}

	public String getInsure_formated() {
		return insure_formated;
	}

	public String getShipping_name() {
		return shipping_name;
	}
}
