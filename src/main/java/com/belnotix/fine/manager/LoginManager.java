package com.belnotix.fine.manager;

import android.content.Context;
import android.text.TextUtils;

import com.belnotix.fine.bean.UserInfoData;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

/**
 * The signed-in user's session, kept in MMKV.
 */
public class LoginManager {
    private static final String KEY_TOKEN = "login_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_PWD = "login_pwd";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The session token, "" when signed out. */
    public String getToken() {
        return MMKV.defaultMMKV().decodeString(KEY_TOKEN, "");
    }

    /** Whether a user is signed in (a session token is kept). */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * Whether a user is signed in. Opening the sign-in screen when not (toLogin) comes with the
     * account area's login screen.
     */
    public static boolean checkLogin(Context context, boolean toLogin) {
        return INSTANCE.isLogin();
    }

    /** The user last saved, or null before any. */
    public UserInfoData getUserInfo() {
        String json = MMKV.defaultMMKV().decodeString(KEY_USER_INFO);
        return json == null ? null : new Gson().fromJson(json, UserInfoData.class);
    }

    public void saveUserInfo(UserInfoData userInfo) {
        MMKV.defaultMMKV().encode(KEY_USER_INFO, new Gson().toJson(userInfo));
    }

    /** What the user signed in with, for the password checks made on the device. */
    public LoginInfo getLoginInfo() {
        return new LoginInfo(MMKV.defaultMMKV().decodeString(KEY_LOGIN_PWD, ""));
    }

    public static class LoginInfo {
        private final String loginPwd;

        LoginInfo(String loginPwd) {
            this.loginPwd = loginPwd;
        }

        public String getLoginPwd() {
            return loginPwd;
        }
    }
}
