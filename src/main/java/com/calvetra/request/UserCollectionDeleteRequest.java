/*
 * Identifies the entry by a collection record id rather than a goods id, so callers need the
 * record's rec_id along with the session.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

public class UserCollectionDeleteRequest {
    private SessionEntity session;

    private String rec_id;
    

    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
    }

}
