/*
 * Pairs the session with a UserAddressEntity. Unlike the add request it uses that entity type
 * rather than UserUpdateAddress, so the two requests are not interchangeable.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserAddressEntity;

/**
 * 更新收货人信息的Request
 */
public class UserAddressRequest {


	private SessionEntity session;
    private UserAddressEntity address;

    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public UserAddressEntity getAddress() {
        return address;
    }

    public void setAddress(UserAddressEntity address) {
        this.address = address;
    }
}
