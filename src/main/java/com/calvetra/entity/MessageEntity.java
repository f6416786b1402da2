/*
 * One inbox message: id, type, title, time, status and body, all strings with no conversion. type
 * and status carry no meaning in this class, so their codes are set by whoever fills them.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 站内信 */
public class MessageEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String type;
	private String title;
	private String time;
	private String status;
	private String content;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
