/*
 * Bean with one String per order stage (awaiting payment, shipment or comment, shipped, finished)
 * and a plain getter and setter for each; the values are not parsed, so counts stay text.
 */
package com.calvetra.entity;

public class OrderStateEntity {

	/**
	 * await_comment is the field that Order_numEntity lacks; the other four match it by name.
	 */
	private String      await_comment;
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

	public void setAwait_comment(String await_comment) {
		this.await_comment = await_comment;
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

	public String getAwait_comment() {
		return await_comment;
	}


}
