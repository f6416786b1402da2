/*
 * Holds one review as shown: id, author, text, creation time, rating, image strings and
 * re_content, each kept as a string or string list.
 */
package com.calvetra.entity;

import java.io.Serializable;
import java.util.List;

/** 商品评价 */
public class DissEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String author;
	private String content;
	private String create;
	/**
	 * A string, so setRating_bar needs it parsed first, for example "4" to 4.0f.
	 */
	private String comment_rank;
	/**
	 * Stays null until set, so a review without images must be handled before iterating.
	 */
	private List<String> comment_image;
	private String re_content;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getCreate() { return create; }
	public void setCreate(String create) { this.create = create; }
	public String getComment_rank() { return comment_rank; }
	public void setComment_rank(String comment_rank) { this.comment_rank = comment_rank; }
	public List<String> getComment_image() { return comment_image; }
	public void setComment_image(List<String> comment_image) { this.comment_image = comment_image; }
	public String getRe_content() { return re_content; }
	public void setRe_content(String re_content) { this.re_content = re_content; }
}
