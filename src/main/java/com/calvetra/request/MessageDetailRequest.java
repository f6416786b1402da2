/*
 * Request bean for one message's details by id, with the session; setSession and setSessionEntity
 * both write the same session field.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/** 站内信详情请求 */
public class MessageDetailRequest {
	private String id;
	private SessionEntity session;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
	public void setSessionEntity(SessionEntity session) { this.session = session; }
}
