/*
 * Holds the session and one goods id, so each request carries exactly one goods item to add.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

public class UserCollectionAddRequest {
    private SessionEntity session;

    private String goods_id;

    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
