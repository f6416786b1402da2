/*
 * Holds a minimum and maximum price as ints, both 0 until set; the setters do not check that min
 * stays at or below max.
 */
package com.calvetra.entity;

public class PriceRangeEntity {

	private int      price_min;
	private int      price_max;


	public void setPrice_min(int price_min) {
		this.price_min = price_min;
	}

	public void setPrice_max(int price_max) {
		this.price_max = price_max;
	}

	public int getPrice_min() {
		return price_min;
	}

	public int getPrice_max() {
		return price_max;
	}


}
