/*
 * Wraps a tracking query reply. success is a string rather than a boolean, so it is tested by
 * text, and data holds the DeliveryBean.
 */
package com.calvetra.activity.shopcartactivity;

import java.io.Serializable;

/** 物流查询整体返回 (success "true" 为成功) */
public class LogisticsResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	private String success;
	private DeliveryBean data;

	public String getSuccess() { return success; }
	public void setSuccess(String success) { this.success = success; }
	public DeliveryBean getData() { return data; }
	public void setData(DeliveryBean data) { this.data = data; }
}
