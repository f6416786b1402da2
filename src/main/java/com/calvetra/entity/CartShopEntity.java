/*
 * Mutable bean for one shopping-cart line, grouping identifiers, name, attribute text, prices,
 * quantity, flags and images, each reached through a plain getter and setter. Apart from the img
 * picture object and the isChecked flag, every field is a String, and no method converts,
 * validates or derives anything. isChecked is the one field with a default: it starts false and
 * changes only through setIsChecked. ShopCartEntity holds a list of these objects next to a
 * TotalEntity.
 */
package com.calvetra.entity;

public class CartShopEntity {
	
	
	/**
	 * Quantities and prices here are Strings, so they must be parsed before any arithmetic.
	 */
	private String         can_handsel;//是否赠送积分
	private String         extension_code;
	private String         goods_attr;//商品属性颜色等
	/**
	 * Identifier of the chosen attribute values, kept separately from the readable goods_attr
	 * text.
	 */
	private String         goods_attr_id;
	private String         goods_id;
	private String         goods_img;
	private String         goods_name;
	private String         goods_number;//商品数量
	private String         goods_price;//商品价格
	private String         goods_sn;
	private String         group_id;
	/**
	 * is_gift, is_real and is_shipping hold flag values as Strings, so callers compare text;
	 * nothing here turns them into booleans.
	 */
	private String         is_gift;
	private String         is_real;
	private String         is_shipping;
	private String         market_price;//商品市价
	private String         original_img;
	private String         parent_id;
	private String         pid;
	/**
	 * rec_id sits beside goods_id, parent_id, group_id and pid as a separate String id; none is
	 * checked against another.
	 */
	private String         rec_id;
	private String         rec_type;
	private String         subtotal;//价钱
	private String         tax_price;
	/**
	 * Picture object for the line, held apart from the goods_img and original_img strings; it is
	 * null until setImg is called.
	 */
	private PicturesEntity img;
	private boolean        isChecked = false;
	
	public String getTax_price() {
		return tax_price;
	}
	public void setTax_price(String tax_price) {
		this.tax_price = tax_price;
	}
	public void setRec_id(String id){
		this.rec_id=id;
	}
	public void setGoods_id(String id){
		this.goods_id=id;
	}
	public void setGoods_sn(String goods_sn){
		this.goods_sn=goods_sn;
	}
	public void setGroup_id(String id){
		this.group_id=id;
	}
	public void setGoods_name(String goods_name){
		this.goods_name=goods_name;
	}
	public void setMarket_price(String market_price){
		this.market_price=market_price;
	}
	public void setGoods_price(String goods_price){
		this.goods_price=goods_price;
	}
	public void setGoods_number(String goods_number){
		this.goods_number=goods_number;
	}
	public void setIs_real(String is_real){
		this.is_real=is_real;
	}
	public void setExtension_code(String extension_code){
		this.extension_code=extension_code;
	}
	public void setParent_id(String id){
		this.parent_id=id;
	}
	public void setRec_type(String rec_type){
		this.rec_type=rec_type;
	}
	public void setIs_gift(String is_gift){
		this.is_gift=is_gift;
	}
	public void setIs_shipping(String is_shipping){
		this.is_shipping=is_shipping;
	}
	public void setCan_handsel(String can_handsel){
		this.can_handsel=can_handsel;
	}
	public void setGoods_attr_id(String id){
		this.goods_attr_id=id;
	}
	public void setPid(String id){
		this.pid=id;
	}
	/**
	 * subtotal is stored as given; it is not recomputed from goods_price and goods_number here.
	 */
	public void setSubtotal(String subtotal){
		this.subtotal=subtotal;
	}
	public void setGoods_img(String goods_img){
		this.goods_img=goods_img;
	}
	public void setOriginal_img(String original_img){
		this.original_img=original_img;
	}
	
	public String getRec_id() {
		return rec_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getGoods_sn() {
		return goods_sn;
	}
	public String getGroup_id() {
		return group_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public String getMarket_price() {
		return market_price;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public String getGoods_number() {
		return goods_number;
	}
	public String getIs_real() {
		return is_real;
	}
	public String getExtension_code() {
		return extension_code;
	}
	public String getParent_id() {
		return parent_id;
	}
	public String getRec_type() {
		return rec_type;
	}
	public String getIs_gift() {
		return is_gift;
	}
	public String getIs_shipping() {
		return is_shipping;
	}
	public String getCan_handsel() {
		return can_handsel;
	}
	public String getGoods_attr_id() {
		return goods_attr_id;
	}
	public String getPid() {
		return pid;
	}
	public String getSubtotal() {
		return subtotal;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public String getOriginal_img() {
		return original_img;
	}
	public PicturesEntity getImg() {
		return img;
	}
	public void setImg(PicturesEntity img) {
		this.img = img;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	/**
	 * The setter is named setIsChecked while the getter is isChecked(), so callers must use these
	 * exact names.
	 */
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	} 
   
	/**
	 * Returns the attribute text as stored; nothing splits or parses it.
	 */
	public String getGoods_attr() {
		return goods_attr;
	}
	public void setGoods_attr(String goods_attr) {
		this.goods_attr = goods_attr;
	}
	
}
