/*
 * Holds only a name and idNo, without authen_id, and implements Serializable so both fields travel
 * with Java serialization; setters store values unchecked.
 */
package com.calvetra.entity;

public class authInfoOrderEntity implements java.io.Serializable {


    private String name;
    private String idNo;

    public void setName(String name) {
        this.name = name;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getName() {
        return name;
    }

    public String getIdNo() {
        return idNo;
    }
}
