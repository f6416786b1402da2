/*
 * Declares one private list field, data, of DissEntity items.
 */
package com.calvetra.response;

import com.calvetra.entity.DissEntity;

import java.util.List;

// 商品评论接口
public class DissReponse {

	private List<DissEntity> data;
}
