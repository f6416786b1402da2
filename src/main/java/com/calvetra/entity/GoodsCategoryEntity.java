/*
 * One product category: its id, name, icon string and the GoodsEntity items under it, plus an
 * isChecked selection flag that is written through setIsChecked.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

/** 商品分类 */
public class GoodsCategoryEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String cat_ico;
	/**
	 * Stays null until setChildren is called.
	 */
	private List<GoodsEntity> children;
	/**
	 * Defaults to false for a new object.
	 */
	private boolean isChecked;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getCat_ico() { return cat_ico; }
	public void setCat_ico(String cat_ico) { this.cat_ico = cat_ico; }
	public List<GoodsEntity> getChildren() { return children; }
	public void setChildren(List<GoodsEntity> children) { this.children = children; }
	public boolean isChecked() { return isChecked; }
	public void setIsChecked(boolean isChecked) { this.isChecked = isChecked; }
}
