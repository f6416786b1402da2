/*
 * Carries only the session and a pagination object, with no filter fields. The pagination is
 * stored by reference, not copied.
 */
package com.calvetra.request;

import com.calvetra.entity.PaginaTionEntity;
import com.calvetra.entity.SessionEntity;

public class UserCollectionRequest {

    private SessionEntity session;

    private PaginaTionEntity pagination; // 分页

    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public PaginaTionEntity getPagination() {
        return pagination;
    }

    public void setPagination(PaginaTionEntity pagination) {
        this.pagination = pagination;
    }
}
