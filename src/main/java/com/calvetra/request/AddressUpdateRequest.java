/*
 * Request bean carrying the id of the address to change, the session and the new address. Under a
 * field-based serializer such as Gson, field names become the JSON keys, so renaming one changes
 * the request.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserUpdateAddress;

/** 修改收货地址请求 */
public class AddressUpdateRequest {
	private String address_id;
	private SessionEntity session;
	private UserUpdateAddress address;

	public String getAddress_id() { return address_id; }
	public void setAddress_id(String address_id) { this.address_id = address_id; }
	public SessionEntity getSession() { return session; }
	public void setSession(SessionEntity session) { this.session = session; }
	public UserUpdateAddress getAddress() { return address; }
	public void setAddress(UserUpdateAddress address) { this.address = address; }
}
