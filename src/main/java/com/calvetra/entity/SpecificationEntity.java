/*
 * Serializable bean for one specification: a name, an attr_type String and a ValueEntity list that
 * is null until setValue; getValue returns the stored list, not a copy.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

public class SpecificationEntity implements Serializable{

	private String      name;
	private String      attr_type;
	private List<ValueEntity> value;

	public void setName(String name) {
		this.name = name;
	}

	public void setAttr_type(String attr_type) {
		this.attr_type = attr_type;
	}

	public void setValue(List<ValueEntity> value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getAttr_type() {
		return attr_type;
	}

	public List<ValueEntity> getValue() {
		return value;
	}

}
