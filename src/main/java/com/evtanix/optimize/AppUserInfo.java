package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.List;

/**
 * The user signed in to the app's own account (not a trade account), or the guest when nobody
 * has signed in: user id and name, nickname, mobile and the like, the flags the server gives,
 * and the views that want to hear when the user changes. {@link DataManager#getUserInfo} holds
 * the current one.
 */
public class AppUserInfo {

    /** Hears that the user's info has finished loading. */
    public interface UserInfoListener {
        void onLoadUserInfoFinish();
    }

    private final String userId;
    private final String userName;
    private final boolean guest;
    private String nickName;
    private String bindName;
    private String email;
    private String mobile;
    private String mobileSp;
    private String mobileArea;
    private String suid;
    private String cryptKey;
    private String flags;
    private boolean macdVip;
    private boolean kdjVip;
    private boolean wrVip;
    private boolean rsiVip;
    private boolean needsNotice = true;
    private final List<NotifyListener> notifyListeners = new ArrayList<NotifyListener>();
    private final List<UserInfoListener> userInfoListeners = new ArrayList<UserInfoListener>();

    /** A user known by id alone, whose name is the id until more is known. */
    public AppUserInfo(String userId, boolean guest) {
        this.userId = userId;
        this.userName = userId;
        this.guest = guest;
    }

    /** A signed-in user: id, the name the user signs in with, and whether it is the guest. */
    public AppUserInfo(String userId, String userName, boolean guest) {
        this.userId = userId;
        this.userName = userName;
        this.guest = guest;
    }

    public String getUserId() {
        return userId;
    }

    /** The name the user signs in with. */
    public String getUserName() {
        return userName;
    }

    public String getUsername() {
        return getUserName();
    }

    public String getAccount() {
        return getUserName();
    }

    public boolean isGuest() {
        return guest;
    }

    public boolean isTemporary() {
        return isGuest();
    }

    public String getNickName() {
        return nickName;
    }

    /** The name to show for a user who has no nickname (such as a bound email or phone). */
    public String getBindName() {
        return bindName;
    }

    public String getDisplayName() {
        return getBindName();
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobileNo() {
        return getMobile();
    }

    public String getPhoneNumber() {
        return getMobile();
    }

    public String getMobilePhone() {
        return getMobile();
    }

    /** The mobile number's carrier. */
    public void setMobileSp(String mobileSp) {
        this.mobileSp = mobileSp;
    }

    /** The mobile number's area. */
    public void setMobileArea(String mobileArea) {
        this.mobileArea = mobileArea;
    }

    public String getSuid() {
        return suid;
    }

    /** The user's session on the server: its suid. */
    public String getSessionId() {
        return getSuid();
    }

    /** Whether the user has signed in to a trade account ({@link DataManager#isLoggedIn}). */
    public boolean isLoggedIn() {
        return RequestSender.getDataManager().isLoggedIn();
    }

    /** Whether the user's credit (margin) account is signed in too ({@link DataManager#isRzrqLoggedIn}). */
    public boolean isRzrqLoggedIn() {
        return RequestSender.getDataManager().isRzrqLoggedIn();
    }

    public void setRzrqLoggedIn(boolean loggedIn) {
        RequestSender.getDataManager().setCreditLoggedIn(loggedIn);
    }

    /** The user's 8-character key for the cloud curve data. */
    public String getCryptKey() {
        return cryptKey;
    }

    /** The user's rights, one '0' or '1' a right. */
    public String getFlags() {
        return flags;
    }

    public boolean isMacdVip() {
        return macdVip;
    }

    public boolean isKdjVip() {
        return kdjVip;
    }

    public boolean isWrVip() {
        return wrVip;
    }

    public boolean isRsiVip() {
        return rsiVip;
    }

    /** Whether the user is still to be shown the notice. */
    public boolean needsNotice() {
        return needsNotice;
    }

    /**
     * Registers the listener; one that is not {@link NotifyListener#isMultiable multiable} takes
     * the place of a listener registered under its name ({@link NotifyListener#getUserLicense}).
     */
    public void addNotifyListener(NotifyListener listener) {
        if (!listener.isMultiable()) {
            for (int i = notifyListeners.size() - 1; i >= 0; i--) {
                if (notifyListeners.get(i).getUserLicense().equals(listener.getUserLicense())) {
                    notifyListeners.remove(i);
                }
            }
        }
        notifyListeners.add(listener);
    }

    public void removeNotifyListener(NotifyListener listener) {
        notifyListeners.remove(listener);
    }

    public void addUserInfoListener(UserInfoListener listener) {
        userInfoListeners.add(listener);
    }

    /**
     * This user takes the place of the one before (as a sign-in does): the views that listened on
     * that one listen on this one, and hear that its info has loaded.
     */
    public void takePlaceOf(AppUserInfo before) {
        notifyListeners.addAll(before.notifyListeners);
        userInfoListeners.addAll(before.userInfoListeners);
        for (UserInfoListener listener : userInfoListeners) {
            listener.onLoadUserInfoFinish();
        }
    }
}
