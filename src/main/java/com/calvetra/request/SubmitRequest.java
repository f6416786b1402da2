/*
 * Collects the values sent when placing an order: the cart record id, the chosen payment and
 * shipping ids, optional bonus and points discounts, invoice details, a buyer message, the
 * session, and an identification value with its name. Every field is either a String or the
 * session object, each with plain accessors and no validation. The caller therefore decides the
 * formats and which fields stay null.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

public class SubmitRequest {

	private String rec_id; // 下单商品的rec_id
	private String pay_id; // 支付方式的id
	private String shipping_id; // 配送方式ID
	/**
	 * Both the bonus id and its serial number are kept, and nothing here checks that they refer to
	 * the same bonus.
	 */
	private String bonus; // 当前使用到的红包id
	private String bonus_sn; // 使用红包的序列号
	/**
	 * The points amount is held as a String, with no parsing or upper bound applied here.
	 */
	private String integral; // 可抵消的积分数量
	private String inv_type; // 发票类型
	private String inv_content; // 发票内容
	private String inv_payee; // 发票抬头
	private String postscript; // 订单留言
	private SessionEntity session;
	/**
	 * These are kept as two independent fields, so setting one never touches the other and callers
	 * set each separately.
	 */
	private String identification;
	private String identification_name;

	public String getIdentification() {
		return identification;
	}

	public void setIdentification(String identification) {
		this.identification = identification;
	}

	public String getIdentification_name() {
		return identification_name;
	}

	public void setIdentification_name(String identification_name) {
		this.identification_name = identification_name;
	}

	public SessionEntity getSession() {
		return session;
	}

	public void setSession(SessionEntity session) {
		this.session = session;
	}

	public String getRec_id() {
		return rec_id;
	}

	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}

	public String getPay_id() {
		return pay_id;
	}

	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getBonus() {
		return bonus;
	}

	public void setBonus(String bonus) {
		this.bonus = bonus;
	}

	public String getBonus_sn() {
		return bonus_sn;
	}

	public void setBonus_sn(String bonus_sn) {
		this.bonus_sn = bonus_sn;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getInv_type() {
		return inv_type;
	}

	public void setInv_type(String inv_type) {
		this.inv_type = inv_type;
	}

	public String getInv_content() {
		return inv_content;
	}

	public void setInv_content(String inv_content) {
		this.inv_content = inv_content;
	}

	public String getInv_payee() {
		return inv_payee;
	}

	public void setInv_payee(String inv_payee) {
		this.inv_payee = inv_payee;
	}

	public String getPostscript() {
		return postscript;
	}

	public void setPostscript(String postscript) {
		this.postscript = postscript;
	}

}
