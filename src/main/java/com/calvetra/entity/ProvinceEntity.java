/*
 * Top of the region tree: a province's id and name with its CityEntity children, each holding its
 * DistrictEntity list, so a picker walks province, then city, then district.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

/** 省 */
public class ProvinceEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String region_id;
	private String region_name;
	/**
	 * Stays null until setChildren is called.
	 */
	private List<CityEntity> children;

	public String getRegion_id() { return region_id; }
	public void setRegion_id(String region_id) { this.region_id = region_id; }
	public String getRegion_name() { return region_name; }
	public void setRegion_name(String region_name) { this.region_name = region_name; }
	public List<CityEntity> getChildren() { return children; }
	public void setChildren(List<CityEntity> children) { this.children = children; }
}
