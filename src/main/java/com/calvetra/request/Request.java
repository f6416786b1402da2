/*
 * Wrapper carrying an already serialized JSON string as its single field.
 */
package com.calvetra.request;

/** json 包装 */
public class Request {
	private String json;

	public String getJson() { return json; }
	public void setJson(String json) { this.json = json; }
}
