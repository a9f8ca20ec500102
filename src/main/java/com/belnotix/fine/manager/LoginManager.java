package com.belnotix.fine.manager;

import android.content.Context;
import android.util.Base64;

import com.belnotix.fine.bean.UserInfoData;
import com.google.gson.Gson;
import com.belnotix.fine.new_version.activity.asset.NewLoginFragament;
import com.tencent.mmkv.MMKV;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * The signed-in user's session, kept in MMKV.
 */
public class LoginManager {
    private static final String KEY_TOKEN = "login_token";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_LOGIN_PWD = "login_pwd";
    private static final String KEY_GESTURE_PWD = "gesture_pwd";
    private static final String KEY_GESTURE_STATUS = "gesture_status";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The session token, "" when signed out. */
    public String getToken() {
        return MMKV.defaultMMKV().decodeString(KEY_TOKEN, "");
    }

    /** Keeps a new session: its token, and a salted hash of the password signed in with (checked by getLoginInfo). */
    public void saveLogin(String token, String loginPwd) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        MMKV.defaultMMKV().encode(KEY_TOKEN, token);
        MMKV.defaultMMKV().encode(KEY_LOGIN_PWD, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(loginPwd, salt));
    }

    /** PBKDF2 of the password with the salt, in Base64. */
    private static String hash(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            byte[] key = factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(key, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a user is signed in: a session token is kept. */
    public boolean isLogin() {
        return !getToken().isEmpty();
    }

    /** Whether a user is signed in, for the actions that need one; when not and toLogin, the login screen opens. */
    public static boolean checkLogin(Context context, boolean toLogin) {
        boolean signedIn = INSTANCE.isLogin();
        if (!signedIn && toLogin && context != null) {
            NewLoginFragament.Companion.enter2(context, "");
        }
        return signedIn;
    }

    /** Forgets the session token. */
    public void logoutLocal() {
        MMKV.defaultMMKV().removeValueForKey(KEY_TOKEN);
    }

    /** Forgets the user last saved. */
    public void clearUser() {
        MMKV.defaultMMKV().removeValueForKey(KEY_USER_INFO);
    }

    /** Forgets what the user signed in with. */
    public void clearLoginCache() {
        MMKV.defaultMMKV().removeValueForKey(KEY_LOGIN_PWD);
    }

    /** The gesture password set on this device, "" when none. */
    public String getGesturePwd() {
        return MMKV.defaultMMKV().decodeString(KEY_GESTURE_PWD, "");
    }

    public void saveGesturePwd(String gesturePwd) {
        MMKV.defaultMMKV().encode(KEY_GESTURE_PWD, gesturePwd);
    }

    /** 1 when signing in with the fingerprint is on, else 0. */
    public int getGestureStatus() {
        return MMKV.defaultMMKV().decodeInt(KEY_GESTURE_STATUS, 0);
    }

    public void setGestureStatus(int gestureStatus) {
        MMKV.defaultMMKV().encode(KEY_GESTURE_STATUS, gestureStatus);
    }

    /** The user last saved, or null before any. */
    public UserInfoData getUserInfo() {
        String json = MMKV.defaultMMKV().decodeString(KEY_USER_INFO);
        return json == null ? null : new Gson().fromJson(json, UserInfoData.class);
    }

    public void saveUserInfo(UserInfoData userInfo) {
        MMKV.defaultMMKV().encode(KEY_USER_INFO, new Gson().toJson(userInfo));
    }

    /** The account (phone number, else email) of the user last saved, "" before any. */
    public String getUserAccount() {
        UserInfoData user = getUserInfo();
        return user == null ? "" : user.getMobileNumber().isEmpty() ? user.getEmail() : user.getMobileNumber();
    }

    /** What the user signed in with (its salted hash), for the password checks made on the device. */
    public LoginInfo getLoginInfo() {
        return new LoginInfo(MMKV.defaultMMKV().decodeString(KEY_LOGIN_PWD, ""));
    }

    public static class LoginInfo {
        private final String loginPwdHash;

        LoginInfo(String loginPwdHash) {
            this.loginPwdHash = loginPwdHash;
        }

        /** Whether the password is the one signed in with; false when none is kept. */
        public boolean matches(String loginPwd) {
            String[] parts = loginPwdHash.split(":");
            if (parts.length != 2) {
                return false;
            }
            String hash = hash(loginPwd, Base64.decode(parts[0], Base64.NO_WRAP));
            return MessageDigest.isEqual(hash.getBytes(), parts[1].getBytes());
        }
    }
}
