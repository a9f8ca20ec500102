package com.belnotix.fine.manager;

import com.tencent.mmkv.MMKV;

/**
 * The signed-in user's session, kept in MMKV.
 */
public class LoginManager {
    private static final String KEY_TOKEN = "login_token";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The session token, "" when signed out. */
    public String getToken() {
        return MMKV.defaultMMKV().decodeString(KEY_TOKEN, "");
    }
}
