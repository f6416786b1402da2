/*
 * Plain Serializable bean for one selectable specification value: id, label, a raw price and a
 * preformatted price, all kept as strings, plus two client-only fields. The serialVersionUID is
 * pinned at 1, so instances serialized earlier still read back after compatible edits such as
 * adding a field.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 规格值; spec_name、isChecked 只在客户端使用 */
public class ValueEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String label;
	private String price;
	private String format_price;
	private String spec_name;
	private boolean isChecked;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public String getPrice() { return price; }
	public void setPrice(String price) { this.price = price; }
	public String getFormat_price() { return format_price; }
	public void setFormat_price(String format_price) { this.format_price = format_price; }
	public String getSpec_name() { return spec_name; }
	public void setSpec_name(String spec_name) { this.spec_name = spec_name; }
	public boolean isChecked() { return isChecked; }
	public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
}
