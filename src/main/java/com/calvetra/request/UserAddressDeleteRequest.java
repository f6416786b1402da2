/*
 * Holds the session and the id of one address. The id is a String and is not checked for null or
 * empty.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

public class UserAddressDeleteRequest {

    private SessionEntity session;

    private String address_id;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }
}
