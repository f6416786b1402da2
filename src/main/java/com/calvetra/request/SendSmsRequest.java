/*
 * Request bean naming the mobile number to text and a content string for the message.
 */
package com.calvetra.request;

/** 发送验证码请求 */
public class SendSmsRequest {
	private String mobile;
	private String content;

	public String getMobile() { return mobile; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}
