/*
 * Body for adding or changing an address: id, recipient name, street text, phone, region ids and a
 * default marker, all strings. It holds region ids only; the names that UserAddressEntity carries
 * are not part of it.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 新增/修改的收货地址 */
public class UserUpdateAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Nothing here sets it, so it stays null until setId is called.
	 */
	private String id;
	private String name;
	private String address;
	private String tel;
	private String country;
	private String province;
	private String city;
	private String district;
	/**
	 * A string marker, like UserAddressEntity.default_address.
	 */
	private String default_address;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
	public String getCountry() { return country; }
	public void setCountry(String country) { this.country = country; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getDefault_address() { return default_address; }
	public void setDefault_address(String default_address) { this.default_address = default_address; }
}
