/*
 * Wraps a single CartNumEntity under data, which stays null until setData runs.
 */
package com.calvetra.response;

import com.calvetra.entity.CartNumEntity;

public class CartNumResponse {
	private CartNumEntity data;

	public CartNumEntity getData() {
		return data;
	}

	public void setData(CartNumEntity data) {
		this.data = data;
	}

}
