package com.evtanix.optimize;

/**
 * A forum user as a post list gives it (the "userinfo" part of the answer): user id, nickname,
 * avatar, level and the reason the server gave.
 */
public class UserInfo {
    private int userId;
    private int level;
    private String reason;
    private String nickName;
    private String avatar;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /** The address of the user's avatar image. */
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadUrl() {
        return getAvatar();
    }
}
