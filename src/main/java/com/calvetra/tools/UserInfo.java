/*
 * Persists login data as objects or strings in SharedPreferences, where each setter and getter
 * pair uses one store whose name equals its key: member, session, remember and loginmodel. Readers
 * turn stored data back into UserEntity or SessionEntity through getObject. The member and
 * loginmodel stores are separate, so a value saved by setLoginBackVo is not returned by
 * getLoginBackVos.
 */
package com.calvetra.tools;

import com.calvetra.MyApplication;
import com.calvetra.entity.SessionEntity;
import com.calvetra.entity.UserEntity;

/**
 * UserInfo
 * 用户信息保存
 */
public class UserInfo {

    /*用户信息*/
    public static UserEntity getLoginBackVo() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "member");
        // Reads what setLoginBackVo last wrote; after clearUserInfo this entry holds null.
        return sharedPreferencesUtils.getObject("member", UserEntity.class);
    }

    public static void setLoginBackVo(UserEntity loginmodel) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "member");
        sharedPreferencesUtils.setObject("member", loginmodel);

    }

    /*session信息*/

    public static void setSession(SessionEntity session) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "session");
        sharedPreferencesUtils.setObject("session", session);

    }

    public static SessionEntity getSession() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "session");
        return sharedPreferencesUtils.getObject("session", SessionEntity.class);
    }


    /*清除信息*/
    public static void clearUserInfo() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "member");

        // Only the member entry is cleared; the session, remember and loginmodel stores keep their
        // values.
        sharedPreferencesUtils.setObject("member", null);

    }

    /*
    自动登录
    */
    public static void setIsRemember(String flag) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "remember");
        // The flag is kept as a plain string and read back as-is by getRemember.
        sharedPreferencesUtils.setString("remember", flag);

    }
    public static String getRemember() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "remember");
        // Reads the flag written by setIsRemember from the remember store.
        return sharedPreferencesUtils.getString("remember");
    }


    /*用户信息*/
    public static void setLoginBackVos(UserEntity loginmodel) {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "loginmodel");
        // Writes to the loginmodel store, independent of the member store used by setLoginBackVo
        // and cleared by clearUserInfo.
        sharedPreferencesUtils.setObject("loginmodel", loginmodel);

    }

    public static UserEntity getLoginBackVos() {
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(MyApplication.getInstance().getApplicationContext(), "loginmodel");
        return sharedPreferencesUtils.getObject("loginmodel", UserEntity.class);
    }
}
