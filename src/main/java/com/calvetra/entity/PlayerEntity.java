/*
 * Serializable bean for one player item: action_id and action Strings, a picture object, a
 * description, a URL and a GoodsEntity in info. The setters store values as given, and the getters
 * return the same references.
 */
package com.calvetra.entity;

import java.io.Serializable;

public class PlayerEntity implements Serializable{

	private String      action_id;
	private PicturesEntity     photo;
	private String      description;
	private String      action;
	private String		url;
	/**
	 * info holds a whole GoodsEntity object rather than an id; it is null until setInfo is called.
	 */
	private GoodsEntity		info;

	public void setAction_id(String action_id) {
		this.action_id = action_id;
	}

	public void setPhoto(PicturesEntity photo) {
		this.photo = photo;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction_id() {
		return action_id;
	}

	public PicturesEntity getPhoto() {
		return photo;
	}

	public String getDescription() {
		return description;
	}

	public String getAction() {
		return action;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setInfo(GoodsEntity info) {
		this.info = info;
	}

	public GoodsEntity getInfo() {
		return info;
	}
}
