/*
 * Wraps the session and a UserUpdateAddress object for adding an address. The address is stored by
 * reference, so later edits to that object show up here.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserUpdateAddress;

public class UserAddressAddRequest {
    private SessionEntity session;
    private UserUpdateAddress address;


    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public UserUpdateAddress getAddress() {
        return address;
    }

    public void setAddress(UserUpdateAddress address) {
        this.address = address;
    }
}
