/*
 * Bean for one payment method: id, code, name, fee, formatted fee and an is_cod flag, all Strings
 * with plain accessors.
 */
package com.calvetra.entity;

public class PayEntity {

	/**
	 * format_pay_fee and pay_fee are set separately; nothing here derives one from the other.
	 */
	private String      format_pay_fee;
	private String      pay_code;
	private String      pay_name;
	private String      pay_fee;
	private String      pay_id;
	/**
	 * is_cod is a String flag, compared as text, since nothing converts it.
	 */
	private String      is_cod;

	public void setFormat_pay_fee(String format_pay_fee) {
		this.format_pay_fee = format_pay_fee;
	}

	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}

	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public void setIs_cod(String is_cod) {
		this.is_cod = is_cod;
	}

	public String getFormat_pay_fee() {
		return format_pay_fee;
	}

	public String getPay_code() {
		return pay_code;
	}

	public String getPay_name() {
		return pay_name;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public String getPay_id() {
		return pay_id;
	}

	public String getIs_cod() {
		return is_cod;
	}

}
