/*
 * Keeps the IM sign-in fields in the default MMKV store. Each getter reads the store again and
 * each setter writes it, so the singleton holds no state of its own and the values survive
 * restarts. With nothing stored, the id and signature read as empty strings and both flags read as
 * false.
 */
package com.tencent.qcloud.tim.demo.bean;

import com.tencent.mmkv.MMKV;

/** The IM sign-in kept between starts: user id, signature and whether to sign in on start. */
public class UserInfo {
    private static final UserInfo INSTANCE = new UserInfo();

    public static UserInfo getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return MMKV.defaultMMKV().decodeString("im_user_id", "");
    }

    public void setUserId(String userId) {
        MMKV.defaultMMKV().encode("im_user_id", userId);
    }

    public String getUserSig() {
        return MMKV.defaultMMKV().decodeString("im_user_sig", "");
    }

    public void setUserSig(String userSig) {
        MMKV.defaultMMKV().encode("im_user_sig", userSig);
    }

    public boolean isAutoLogin() {
        return MMKV.defaultMMKV().decodeBool("im_auto_login", false);
    }

    public void setAutoLogin(boolean autoLogin) {
        MMKV.defaultMMKV().encode("im_auto_login", autoLogin);
    }

    public boolean isDebugLogin() {
        return MMKV.defaultMMKV().decodeBool("im_debug_login", false);
    }

    public void setDebugLogin(boolean debugLogin) {
        MMKV.defaultMMKV().encode("im_debug_login", debugLogin);
    }
}
