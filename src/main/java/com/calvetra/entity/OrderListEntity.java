/*
 * Summarises one order for a list: ids, order time, total, separate status strings for the order,
 * payment and shipping, a comment flag, a tracking number and the goods it contains. The three
 * statuses are independent fields, so a screen choosing what to show for an order reads them
 * together.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

/** 订单列表项 */
public class OrderListEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String order_sn;
	private String order_time;
	/**
	 * A string, like the amount that ExternalPartner.getInstance takes.
	 */
	private String total_fee;
	private String order_status;
	private String pay_status;
	private String shipping_status;
	private String is_comment;
	private String express_no;
	/**
	 * Reuses GoodsEntity for each line; stays null until setGoods_list is called.
	 */
	private List<GoodsEntity> goods_list;

	public String getOrder_id() { return order_id; }
	public void setOrder_id(String order_id) { this.order_id = order_id; }
	public String getOrder_sn() { return order_sn; }
	public void setOrder_sn(String order_sn) { this.order_sn = order_sn; }
	public String getOrder_time() { return order_time; }
	public void setOrder_time(String order_time) { this.order_time = order_time; }
	public String getTotal_fee() { return total_fee; }
	public void setTotal_fee(String total_fee) { this.total_fee = total_fee; }
	public String getOrder_status() { return order_status; }
	public void setOrder_status(String order_status) { this.order_status = order_status; }
	public String getPay_status() { return pay_status; }
	public void setPay_status(String pay_status) { this.pay_status = pay_status; }
	public String getShipping_status() { return shipping_status; }
	public void setShipping_status(String shipping_status) { this.shipping_status = shipping_status; }
	public String getIs_comment() { return is_comment; }
	public void setIs_comment(String is_comment) { this.is_comment = is_comment; }
	public String getExpress_no() { return express_no; }
	public void setExpress_no(String express_no) { this.express_no = express_no; }
	public List<GoodsEntity> getGoods_list() { return goods_list; }
	public void setGoods_list(List<GoodsEntity> goods_list) { this.goods_list = goods_list; }
}
