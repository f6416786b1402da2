/*
 * Serializable record of one local image's file path and its selection flag. It does not override
 * equals, so list lookups and removals match by instance, not by path.
 */
package com.calvetra.photoselector.model;

import java.io.Serializable;

/**
 * 本地图片：路径与是否选中
 */
public class PhotoModel implements Serializable {

	private String originalPath;
	private boolean checked;

	public PhotoModel() {
	}

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

	public void setOriginalPath(String originalPath) {
		this.originalPath = originalPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
