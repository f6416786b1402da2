/*
 * Carries an authentication record's id, name and idNo as a mutable bean; unlike
 * authInfoOrderEntity it does not implement Serializable, and its setters store values unchecked.
 */
package com.calvetra.entity;

public class authInfoEntity {
    private String authen_id;
    private String name;
    private String idNo;

    public void setAuthen_id(String authen_id) {
        this.authen_id = authen_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getAuthen_id() {
        return authen_id;
    }

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }
}
