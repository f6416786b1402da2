/*
 * Holds three address strings for one image: thumb, url and small. GoodsEntity uses it singly in
 * img and as a list in pictures.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 图片地址 */
public class PicturesEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String thumb;
	private String url;
	private String small;

	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getSmall() { return small; }
	public void setSmall(String small) { this.small = small; }
}
