/*
 * Serializable bean with four order-stage Strings (awaiting payment, awaiting shipment, shipped,
 * finished) and plain accessors; it has no serialVersionUID, so Java derives one from its fields.
 */
package com.calvetra.entity;

import java.io.Serializable;

public class Order_numEntity implements Serializable{

	/**
	 * The values are Strings; parse them before using them as counts.
	 */
	private String      await_pay;
	private String      await_ship;
	private String      finished;
	private String      shipped;


	public void setAwait_ship(String await_ship) {
		this.await_ship = await_ship;
	}

	public void setShipped(String shipped) {
		this.shipped = shipped;
	}

	public void setFinished(String finished) {
		this.finished = finished;
	}

	public void setAwait_pay(String await_pay) {
		this.await_pay = await_pay;
	}

	public String getAwait_ship() {
		return await_ship;
	}

	public String getShipped() {
		return shipped;
	}

	public String getFinished() {
		return finished;
	}

	public String getAwait_pay() {
		return await_pay;
	}
}
