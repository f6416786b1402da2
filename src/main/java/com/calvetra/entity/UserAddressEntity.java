/*
 * One saved shipping address: recipient, phone, street text, region ids for country, province,
 * city and district with the matching names, a default marker, and the client-only isCheck flag.
 * Ids and names are separate fields, so setting province alone leaves province_name unchanged
 * until it is set too. UserUpdateAddress carries the same ids but calls the recipient name and
 * holds no region names.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 收货地址; isCheck 只在客户端使用 */
public class UserAddressEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String consignee;
	private String tel;
	private String address;
	private String country;
	private String province;
	private String city;
	private String district;
	private String province_name;
	private String city_name;
	private String district_name;
	/**
	 * A string marker, compared as text rather than read as a boolean.
	 */
	private String default_address;
	/**
	 * Defaults to false; changed only through setIsCheck.
	 */
	private boolean isCheck;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getConsignee() { return consignee; }
	public void setConsignee(String consignee) { this.consignee = consignee; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getProvince_name() { return province_name; }
	public void setProvince_name(String province_name) { this.province_name = province_name; }
	public String getCity_name() { return city_name; }
	public void setCity_name(String city_name) { this.city_name = city_name; }
	public String getDistrict_name() { return district_name; }
	public void setDistrict_name(String district_name) { this.district_name = district_name; }
	public String getDefault_address() { return default_address; }
	public void setDefault_address(String default_address) { this.default_address = default_address; }
	public boolean isCheck() { return isCheck; }
	public void setIsCheck(boolean isCheck) { this.isCheck = isCheck; }
}
