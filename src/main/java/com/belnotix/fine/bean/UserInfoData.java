package com.belnotix.fine.bean;

/**
 * The signed-in user as the exchange describes them: id, contacts, nickname, the checks they have turned
 * on (1 on, 0 off) or passed (authLevel 1: real name verified), whether a fund password is set, the
 * gesture password, the invitation code and link, and the country of the verified identity.
 */
public class UserInfoData {
    private int id;
    /**
     * Text fields start as "", so an unset one reads empty rather than null.
     */
    private String email = "";
    private String mobileNumber = "";
    private String nickName = "";
    /**
     * An int flag, 1 on, 0 off, not a boolean.
     */
    private int googleStatus;
    private int isOpenMobileCheck;
    /**
     * Compare with 1 for a verified real name.
     */
    private int authLevel;
    /**
     * Only whether a fund password exists; the password itself is not held here.
     */
    private boolean capitalPwordSet;
    private String gesturePwd = "";
    private String inviteCode = "";
    private String inviteUrl = "";
    private String authCountryCode = "";

    /**
     * Read-only here: id, invite code, invite link and country have no setters.
     */
    public int getId() {
        return id;
    }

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

    /**
     * Returns the int flag, not a boolean; compare with 1.
     */
    public int isOpenMobileCheck() {
        return isOpenMobileCheck;
    }

    /**
     * Takes the int flag, 1 on or 0 off.
     */
    public void setOpenMobileCheck(int isOpenMobileCheck) {
        this.isOpenMobileCheck = isOpenMobileCheck;
    }

    public int getAuthLevel() {
        return authLevel;
    }

    public void setAuthLevel(int authLevel) {
        this.authLevel = authLevel;
    }

    public boolean isCapitalPwordSet() {
        return capitalPwordSet;
    }

    public void setCapitalPwordSet(boolean capitalPwordSet) {
        this.capitalPwordSet = capitalPwordSet;
    }

    public String getGesturePwd() {
        return gesturePwd;
    }

    public void setGesturePwd(String gesturePwd) {
        this.gesturePwd = gesturePwd;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public String getAuthCountryCode() {
        return authCountryCode;
    }
}
