package com.belnotix.fine.bean;

/**
 * The signed-in user as the exchange describes them: contacts, nickname and the checks they have turned
 * on (1 on, 0 off) or passed (authLevel 1: real name verified).
 */
public class UserInfoData {
    private String email = "";
    private String mobileNumber = "";
    private String nickName = "";
    private int googleStatus;
    private int isOpenMobileCheck;
    private int authLevel;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGoogleStatus() {
        return googleStatus;
    }

    public void setGoogleStatus(int googleStatus) {
        this.googleStatus = googleStatus;
    }

    public int isOpenMobileCheck() {
        return isOpenMobileCheck;
    }

    public void setOpenMobileCheck(int isOpenMobileCheck) {
        this.isOpenMobileCheck = isOpenMobileCheck;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }
}
