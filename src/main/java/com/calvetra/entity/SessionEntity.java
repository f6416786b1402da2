/*
 * Holds the uid and sid strings of the login. GlobalApi.getSession returns one, and
 * UserModifyPassWordRequest embeds one.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 登录会话 {uid, sid} */
public class SessionEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String sid;

	public String getUid() { return uid; }
	public void setUid(String uid) { this.uid = uid; }
	public String getSid() { return sid; }
	public void setSid(String sid) { this.sid = sid; }
}
