/*
 * Orders goods by goods id in descending order, the reverse of the ids' natural ordering.
 */
package com.calvetra.tools;

import com.calvetra.entity.GoodsEntity;

import java.util.Comparator;

public class GoodSort implements Comparator<GoodsEntity> {  
    public int compare(GoodsEntity o1, GoodsEntity o2) {  
    	
    	return o2.getGoods_id().compareTo(o1.getGoods_id());  
    }  
}
