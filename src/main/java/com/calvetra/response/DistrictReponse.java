/*
 * Same shape as the city holder but for districts: a regions list and a more string, stored as
 * given by one-line setters.
 */
package com.calvetra.response;

import com.calvetra.entity.DistrictEntity;

import java.util.List;

	//返回区级的实体类
	public class DistrictReponse {
		private List<DistrictEntity> regions;
		private String more;
		public void setRegions(List<DistrictEntity> districts) {this.regions=districts;}
		public void setMore(String more) {this.more=more;}
		public List<DistrictEntity> getRegions() {
			return regions;
		}
		public String getMore() {
			return more;}
	}
