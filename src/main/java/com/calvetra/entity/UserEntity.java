/*
 * Holds one user's profile as a mutable bean. Each field is private and is read or written only
 * through its matching getter and setter, with no checks, so null, empty or duplicate values are
 * stored exactly as given. Most fields are Strings, including ones named as counts; rank_level is
 * an int and order_num refers to an Order_numEntity object. No constructor is declared, so a new
 * instance starts with null fields and rank_level at zero, and its setters may then be called in
 * any order.
 */
package com.calvetra.entity;

import java.io.Serializable;

/**
 * Implements Serializable, so Java serialization writes every non-transient field; it fails with
 * NotSerializableException if order_num holds an object whose class is not serializable.
 */
public class UserEntity implements Serializable {
    private  String id;
    private  String true_name;
    private  String name;
    private  String invite_code;
    /**
     * Kept and returned exactly as set; nothing here hashes or masks it, and it is included
     * whenever the object is serialized.
     */
    private  String password;
    private  String email;
    private  String birthday;
    private  String rank_name;
    private  String address;
    private  String user_head;
    private  String sex;
    private  String mobile_phone;
    private  String collection_num;
    private  String bonus_num;
    /**
     * Primitive int, so a level that was never set reads back as 0 rather than null, unlike the
     * other fields.
     */
    private  int rank_level;
    private  String address_info;
    /**
     * Stored by reference: setOrder_num and getOrder_num share the same object with the caller, so
     * changes made through either one are seen here.
     */
    private  Order_numEntity order_num;


    private  String idcard;//身份证号
    private String user_letter;
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }

    public void setBonus_num(String bonus_num) {
        this.bonus_num = bonus_num;
    }

    /**
     * Accepts any int, including negative values; no range is enforced.
     */
    public void setRank_level(int rank_level) {
        this.rank_level = rank_level;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder_num(Order_numEntity order_num) {
        this.order_num = order_num;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRank_name() {
        return rank_name;
    }

    public String getAddress() {
        return address;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getSex() {
        return sex;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public String getBonus_num() {
        return bonus_num;
    }

    public int getRank_level() {
        return rank_level;
    }

    public String getTrue_name() {
        return true_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public Order_numEntity getOrder_num() {
        return order_num;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public String getAddress_info() {
        return address_info;
    }

    public void setAddress_info(String address_info) {
        this.address_info = address_info;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getUser_letter() {
        return user_letter;
    }

    public void setUser_letter(String user_letter) {
        this.user_letter = user_letter;
    }
}
