/*
 * Request bean pairing a mobile number with the verification code the user typed, for the
 * forgotten-password check step.
 */
package com.calvetra.request;

/** 忘记密码-校验验证码请求 */
public class ForgetPwdCodeRequest {
	private String mobile;
	private String verify_code;

	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getVerify_code() { return verify_code; }
	public void setVerify_code(String verify_code) { this.verify_code = verify_code; }
}
