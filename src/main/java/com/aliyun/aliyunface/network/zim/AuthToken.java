/*
 * Holds a token, a refresh token and an expiry time as public string fields, with getters and
 * setters that read and write them directly.
 */
package com.aliyun.aliyunface.network.zim;

public class AuthToken {
    public String token;
    public String refreshToken;
    /**
     * The expiry is kept as a string and is not parsed or checked anywhere in this class.
     */
    public String expireTime;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
