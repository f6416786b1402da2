/*
 * Pairs a bonus serial number with the session. The serial is a String passed on without any local
 * format check.
 */
package com.calvetra.request;

import com.calvetra.entity.SessionEntity;

public class ValiudateBonusRequset {
    private SessionEntity session;

    private String bonus_sn;


    public SessionEntity getSession() {
        return session;
    }

    public void setSession(SessionEntity session) {
        this.session = session;
    }

    public String getBonus_sn() {
        return bonus_sn;
    }

    public void setBonus_sn(String bonus_sn) {
        this.bonus_sn = bonus_sn;
    }
}
