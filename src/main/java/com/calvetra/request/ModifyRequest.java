/*
 * Request bean for updating the profile: a head-image value and true name as strings plus the
 * session. Fields left null are omitted when serialized through JsonUtil.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/** 修改个人资料请求 */
public class ModifyRequest {
	private String user_head;
	private String true_name;
	private SessionEntity session;

	public String getUser_head() { return user_head; }
	public void setUser_head(String user_head) { this.user_head = user_head; }
	public String getTrue_name() { return true_name; }
	public void setTrue_name(String true_name) { this.true_name = true_name; }
	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
}
