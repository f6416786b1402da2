/*
 * Of its three status Strings, only succeed has a getter and setter.
 */
package com.calvetra.entity;

public class StatusEntity {
	
	private String	succeed;
	private String	error_code;
	private String	error_desc;

	public void setSucceed(String succeed) {
		this.succeed = succeed;
	}

	public String getSucceed() {
		return succeed;
	}

}
