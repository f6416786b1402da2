/*
 * Bean pairing a spec_name with a value_id, both Strings, stored and returned unchanged by plain
 * accessors.
 */
package com.calvetra.entity;

public class SpecEntity {
	
	private String spec_name;
	private String value_id;

	public String getSpec_name() {
		return spec_name;
	}

	public void setSpec_name(String spec_name) {
		this.spec_name = spec_name;
	}

	public String getValue_id() {
		return value_id;
	}

	public void setValue_id(String value_id) {
		this.value_id = value_id;
	}

}
