/*
 * Holds one review to submit: the goods id, the text, the rating as a string and a list of image
 * strings, with no validation here.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

/** 提交的商品评价 */
public class CommentEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String goods_id;
	private String content;
	/**
	 * A string, so a float rating must be turned into text before it is set here.
	 */
	private String comment_rank;
	/**
	 * The setter keeps the caller's list instance, so later changes to that list show up here.
	 */
	private List<String> comment_image;

	public String getGoods_id() { return goods_id; }
	public void setGoods_id(String goods_id) { this.goods_id = goods_id; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getComment_rank() { return comment_rank; }
	public void setComment_rank(String comment_rank) { this.comment_rank = comment_rank; }
	public List<String> getComment_image() { return comment_image; }
	public void setComment_image(List<String> comment_image) { this.comment_image = comment_image; }
}
