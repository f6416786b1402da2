/*
 * Request bean for sign-up holding name, password, invite code and verification code as strings.
 * The password is kept exactly as the caller sets it; this class applies no hashing.
 */
package com.calvetra.request;

/** 注册请求 */
public class RegisterRequest {
	private String name;
	private String password;
	private String invite_code;
	private String verify_code;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPassword() { return password; }
	public void setPassword(String password) { this.password = password; }
	public String getInvite_code() { return invite_code; }
	public void setInvite_code(String invite_code) { this.invite_code = invite_code; }
	public String getVerify_code() { return verify_code; }
	public void setVerify_code(String verify_code) { this.verify_code = verify_code; }
}
