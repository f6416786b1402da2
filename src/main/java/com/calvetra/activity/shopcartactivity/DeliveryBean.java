/*
 * Holds the result of one tracking query: the com and nu strings plus the ordered data list of
 * LogisticsInfoEntity steps. It travels as the data field of LogisticsResponse.
 */
package com.calvetra.activity.shopcartactivity;

import com.calvetra.entity.LogisticsInfoEntity;
import java.io.Serializable;
import java.util.List;

/** 物流查询结果 */
public class DeliveryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String com;
	private String nu;
	/**
	 * Stays null until setData is called, so readers must check it before iterating.
	 */
	private List<LogisticsInfoEntity> data;

	public String getCom() { return com; }
	public void setCom(String com) { this.com = com; }
	public String getNu() { return nu; }
	public void setNu(String nu) { this.nu = nu; }
	public List<LogisticsInfoEntity> getData() { return data; }
	public void setData(List<LogisticsInfoEntity> data) { this.data = data; }
}
