/*
 * One step in DeliveryBean's data list: the status text in context and its time, both strings kept
 * as delivered.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 物流跟踪记录 */
public class LogisticsInfoEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String context;
	private String time;

	public String getContext() { return context; }
	public void setContext(String context) { this.context = context; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
}
