/*
 * Serializable bean for one order's full details: identifiers, status flags, money amounts,
 * shipping and consignee address, authentication info and the goods lines. Most values are
 * strings; only total_carriage, total_tax and need_auth are numeric. If filled by Gson, which maps
 * JSON keys straight to fields, the getter name getTotal_taxl has no effect on parsing.
 */
package com.calvetra.response;

import com.calvetra.entity.GoodsEntity;
import com.calvetra.entity.authInfoOrderEntity;
import java.io.Serializable;
import java.util.List;

/** 订单详情 (total_tax 由 getTotal_taxl 读取) */
public class OrderDetailReponse implements Serializable {
	/**
	 * Pinned at 1 so Java-serialized instances stay readable after compatible field additions.
	 */
	private static final long serialVersionUID = 1L;
	private String order_id;
	private String order_sn;
	private String add_time;
	/**
	 * The order, pay, shipping and comment statuses are text, so compare them with equals rather
	 * than ==.
	 */
	private String order_status;
	private String pay_status;
	private String shipping_status;
	private String is_comment;
	/**
	 * Amounts are strings and need parsing before any arithmetic.
	 */
	private String goods_amount;
	private String order_amount;
	private String bonus;
	private String express_no;
	private String shipping_name;
	private String pay_name;
	private String consignee;
	private String tel;
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * A boxed Double stays null when the value is missing, so unboxing it throws
	 * NullPointerException.
	 */
	private Double total_carriage;
	/**
	 * A primitive int, so a missing value reads as 0.
	 */
	private int need_auth;
	/**
	 * Java serialization of this bean succeeds only if auth_info, the goods list and every goods
	 * entry are themselves Serializable, since these fields are not transient.
	 */
	private authInfoOrderEntity auth_info;
	/**
	 * May be null when the response lacks the list; callers iterating it must check first.
	 */
	private List<GoodsEntity> goods_list;
	/**
	 * Same null rule as total_carriage; it is read through getTotal_taxl.
	 */
	private Double total_tax;

	public String getOrder_id() { return order_id; }
	public void setOrder_id(String order_id) { this.order_id = order_id; }
	public String getOrder_sn() { return order_sn; }
	public void setOrder_sn(String order_sn) { this.order_sn = order_sn; }
	public String getAdd_time() { return add_time; }
	public void setAdd_time(String add_time) { this.add_time = add_time; }
	public String getOrder_status() { return order_status; }
	public void setOrder_status(String order_status) { this.order_status = order_status; }
	public String getPay_status() { return pay_status; }
	public void setPay_status(String pay_status) { this.pay_status = pay_status; }
	public String getShipping_status() { return shipping_status; }
	public void setShipping_status(String shipping_status) { this.shipping_status = shipping_status; }
	public String getIs_comment() { return is_comment; }
	public void setIs_comment(String is_comment) { this.is_comment = is_comment; }
	public String getGoods_amount() { return goods_amount; }
	public void setGoods_amount(String goods_amount) { this.goods_amount = goods_amount; }
	public String getOrder_amount() { return order_amount; }
	public void setOrder_amount(String order_amount) { this.order_amount = order_amount; }
	public String getBonus() { return bonus; }
	public void setBonus(String bonus) { this.bonus = bonus; }
	public String getExpress_no() { return express_no; }
	public void setExpress_no(String express_no) { this.express_no = express_no; }
	public String getShipping_name() { return shipping_name; }
	public void setShipping_name(String shipping_name) { this.shipping_name = shipping_name; }
	public String getPay_name() { return pay_name; }
	public void setPay_name(String pay_name) { this.pay_name = pay_name; }
	public String getConsignee() { return consignee; }
	public void setConsignee(String consignee) { this.consignee = consignee; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public Double getTotal_carriage() { return total_carriage; }
	public void setTotal_carriage(Double total_carriage) { this.total_carriage = total_carriage; }
	public int getNeed_auth() { return need_auth; }
	public void setNeed_auth(int need_auth) { this.need_auth = need_auth; }
	public authInfoOrderEntity getAuth_info() { return auth_info; }
	public void setAuth_info(authInfoOrderEntity auth_info) { this.auth_info = auth_info; }
	public List<GoodsEntity> getGoods_list() { return goods_list; }
	public void setGoods_list(List<GoodsEntity> goods_list) { this.goods_list = goods_list; }
	public Double getTotal_taxl() { return total_tax; }
	public void setTotal_tax(Double total_tax) { this.total_tax = total_tax; }
}
