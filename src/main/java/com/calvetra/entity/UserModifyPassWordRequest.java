/*
 * Bundles a SessionEntity with the old and new password strings as one request. Nothing here
 * checks that the two differ or that either is non-empty.
 */
package com.calvetra.entity;

import java.io.Serializable;

/** 修改密码请求 */
public class UserModifyPassWordRequest implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the session object given to the setter, not a copy.
	 */
	private SessionEntity session;
	private String oldpassword;
	private String password;

	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
	public String getOldpassword() { return oldpassword; }
	public void setOldpassword(String oldpassword) { this.oldpassword = oldpassword; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
