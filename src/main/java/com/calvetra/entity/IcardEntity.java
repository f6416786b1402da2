/*
 * One identity record: its id, holder name, id number and is_default marker, all strings with no
 * format checks.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 身份证 */
public class IcardEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String authen_id;
	private String name;
	private String idNo;
	/**
	 * A string marker, so it is tested by comparing text rather than as a boolean.
	 */
	private String is_default;

	public String getAuthen_id() { return authen_id; }
	public void setAuthen_id(String authen_id) { this.authen_id = authen_id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIdNo() { return idNo; }
	public void setIdNo(String idNo) { this.idNo = idNo; }
	public String getIs_default() { return is_default; }
	public void setIs_default(String is_default) { this.is_default = is_default; }
}
