/*
 * Holds the province-level regions list, stored and returned by reference with no copy or check.
 */
package com.calvetra.response;

import com.calvetra.entity.ProvinceEntity;

import java.util.List;

public class RegionResponse {
	private List<ProvinceEntity> regions;

	public void setRegions(List<ProvinceEntity> regions) {
		this.regions = regions;
	}

	public List<ProvinceEntity> getRegions() {
		return regions;
	}

}
