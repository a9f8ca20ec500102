package com.belnotix.fine.manager;

import android.content.Context;
import android.content.Intent;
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

    /** Whether a user is signed in; if not and toLogin, the login screen (NewLoginFragament) opens. */
    public static boolean checkLogin(Context context, boolean toLogin) {
        boolean signedIn = !TextUtils.isEmpty(INSTANCE.getToken());
        if (!signedIn && toLogin && context != null) {
            context.startActivity(new Intent().setClassName(context, "com.belnotix.fine.new_version.activity.asset.NewLoginFragament"));
        }
        return signedIn;
    }

    /** The session token, "" when signed out. */
    public String getToken() {
        return MMKV.defaultMMKV().decodeString(KEY_TOKEN, "");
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
