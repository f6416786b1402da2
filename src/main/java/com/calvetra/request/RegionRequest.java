/*
 * Request bean asking for regions under the given parent_id.
 */
package com.calvetra.request;

/** 地区请求 */
public class RegionRequest {
	private String parent_id;

	public String getParent_id() { return parent_id; }
	public void setParent_id(String parent_id) { this.parent_id = parent_id; }
}
