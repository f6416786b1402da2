/*
 * Middle level of the region tree: a city's id and name plus its DistrictEntity children, sitting
 * in a ProvinceEntity's children list.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

/** 市 */
public class CityEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String region_id;
	private String region_name;
	/**
	 * Stays null until setChildren is called, so code walking down to districts must check for
	 * null.
	 */
	private List<DistrictEntity> children;

	public String getRegion_id() { return region_id; }
	public void setRegion_id(String region_id) { this.region_id = region_id; }
	public String getRegion_name() { return region_name; }
	public void setRegion_name(String region_name) { this.region_name = region_name; }
	public List<DistrictEntity> getChildren() { return children; }
	public void setChildren(List<DistrictEntity> children) { this.children = children; }
}
