/*
 * Holds a list of city regions and a more string, each set and read through plain accessors with
 * no checks.
 */
package com.calvetra.response;

import com.calvetra.entity.CityEntity;

import java.util.List;

//返回市级的实体类
public class CityReponse {
	private List<CityEntity> regions;
	private String more;

	public void setRegions(List<CityEntity> cities) {
		this.regions = cities;
	}

	public void setMore(String more) {
		this.more = more;
	}

	public List<CityEntity> getRegions() {
		return regions;
	}

	public String getMore() {
		return more;
	}
}
