package com.evtanix.plat.android;

import android.app.Application;
import android.content.Context;

/**
 * The app's process-wide state.
 */
public class HexinApplication extends Application {
    private static HexinApplication instance;
    /** When a screen of the app last came to the front, in milliseconds since 1970. */
    private long lastActiveTime;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HexinApplication getInstance() {
        return instance;
    }

    /** The app's context. */
    public static Context getAppContext() {
        return instance;
    }

    public static HexinApplication getHexinApplication() {
        return getInstance();
    }

    public static HexinApplication getHxApplication() {
        return getInstance();
    }

    /**
     * Whether the app user has to sign in before using the app: the server config's
     * is_sywg_login_style is 10000 (the launch then opens the sign-in first, and the settings and
     * trade pages keep to what a signed-in user needs).
     */
    public boolean isLoginRequired() {
        com.evtanix.optimize.ConfigInfo config = com.evtanix.optimize.RequestSender.getConfigInfo();
        return config != null && config.getInt("is_sywg_login_style", 0) == 10000;
    }

    public boolean needsLogin() {
        return isLoginRequired();
    }

    /** Called by each screen as it comes to the front. */
    public void onActivityResume() {
        lastActiveTime = System.currentTimeMillis();
    }

    /** The row a list page left at, for it to scroll back to once its rows are there again; null for none. */
    private com.evtanix.optimize.ListPosition listPosition;

    public com.evtanix.optimize.ListPosition getListPosition() {
        return listPosition;
    }

    public void setListPosition(com.evtanix.optimize.ListPosition position) {
        listPosition = position;
    }

    // ---- the trading pages ----

    private String currentAccount;

    /** Readies the trading pages: the trading accounts the sign-in keeps are read. */
    public void initWeituo() {
        com.evtanix.optimize.WeituoInfoManager.getInstance(this);
    }

    /** Whether a page asked the trading pages to open with a stock ({@link com.evtanix.optimize.StockJumpInfo}). */
    public boolean isJumpToTrade() {
        return !com.evtanix.optimize.StockJumpInfo.getInstance().getStockInfo().isEmpty();
    }

    /** The account of the app's trading session as the app keeps it; null once a new sign-in began. */
    public void setCurrentAccount(String account) {
        currentAccount = account;
    }

    public String getCurrentAccount() {
        return currentAccount;
    }

    /** The trading account's reserved security message as last read; null until read or once cleared. */
    private String safetyMessage;

    public void setSafetyMessage(String message) {
        safetyMessage = message;
    }

    public String getSafetyMessage() {
        return safetyMessage;
    }

    /**
     * Whether the app shows a back-to-host title instead of its tab bar (server config
     * is_back_title_mode 10000), as a build embedded in another app does.
     */
    public boolean isBackTitleMode() {
        com.evtanix.optimize.ConfigInfo config = com.evtanix.optimize.RequestSender.getConfigInfo();
        return config != null && config.getInt("is_back_title_mode", 0) == 10000;
    }
}
