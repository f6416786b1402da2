/*
 * Holds the cart count as a string, so it must be parsed before any arithmetic, for example "3" to
 * 3.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 购物车数量 */
public class CartNumEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String num;

	public String getNum() { return num; }
	public void setNum(String num) { this.num = num; }
}
