/*
 * Pairs a display name with a type code string for one order filter tab, with no checks on either.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 订单分类标签 */
public class OrderType implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String type;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
