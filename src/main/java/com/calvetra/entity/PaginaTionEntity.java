/*
 * Holds page and count as strings, so paging math needs parsing, for example page "2" becomes 2
 * before asking for page 3.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 分页 */
public class PaginaTionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String page;
	private String count;

	public String getPage() { return page; }
	public void setPage(String page) { this.page = page; }
	public String getCount() { return count; }
	public void setCount(String count) { this.count = count; }
}
