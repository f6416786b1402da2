/*
 * Request bean whose only content is the user's session, sent to list coupons.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

/** 优惠券列表请求 */
public class CouponRequest {
	private SessionEntity session;

	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
}
