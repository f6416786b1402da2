/*
 * Orders goods categories ascending by id, using the id type's own compareTo.
 */
package com.calvetra.tools;

import com.calvetra.entity.GoodsCategoryEntity;

import java.util.Comparator;

/**
 * 分类排序
 */

public class CategorySort implements Comparator<GoodsCategoryEntity> {
	public int compare(GoodsCategoryEntity v1, GoodsCategoryEntity v2) {
		return v1.getId().compareTo(v2.getId());
	}
	
	

}
