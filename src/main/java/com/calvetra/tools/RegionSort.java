/*
 * Orders provinces ascending by region id parsed as an integer; a non-numeric id throws
 * NumberFormatException.
 */
package com.calvetra.tools;

import com.calvetra.entity.ProvinceEntity;

import java.util.Comparator;

/**
 * 地区排序
 */

public class RegionSort implements Comparator<ProvinceEntity> {
	public int compare(ProvinceEntity v1, ProvinceEntity v2) {
		return Integer.parseInt(v1.getRegion_id()) - Integer.parseInt(v2.getRegion_id());
	}
	
	

}
