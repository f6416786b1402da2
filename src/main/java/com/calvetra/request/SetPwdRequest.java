/*
 * Request bean carrying the mobile number and the new password to set for it.
 */
package com.calvetra.request;

/** 设置新密码请求 */
public class SetPwdRequest {
	private String mobile;
	private String password;

	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
}
