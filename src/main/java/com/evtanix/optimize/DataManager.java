package com.evtanix.optimize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The session's state that pages share while the app runs: whether the user is signed in (and
 * to the credit and option accounts), the signed-in app user, the trade pages' cached config
 * and choices, and a few flags of other pages. {@link SessionManager#getDataManager} holds the
 * one instance.
 */
public class DataManager {
    private boolean loggedIn;
    private boolean creditAccount;
    private boolean creditLoggedIn;
    private boolean optionLoggedIn;
    private boolean guest = true;
    /** Guests have no account, so their user id is empty. */
    private final String guestUserId = "";
    private String userId = guestUserId;
    private UserInfo3 userInfo;
    private final List<String> accountList = new ArrayList<String>();
    private Object pendingParam;
    private boolean riskLevelChecked;
    private boolean started;
    private HashMap<String, String> priceTypeConfig;
    private boolean shijiaChecked;
    private String stockCode;
    private boolean refreshEnabled = true;
    private boolean gradedFundEntry;
    private boolean techListChanged;
    private boolean floatingLayerHidden;
    private String baseUrl;
    private boolean nonuser;
    private boolean dataReady;
    private boolean autoAddSelfStock;
    private boolean recommendPending = true;

    /** Whether the user is signed in (a trade login counts). */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean L() {
        return isLoggedIn();
    }

    public void setLoginFlag(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    public void n(boolean loggedIn) {
        setLoggedIn(loggedIn);
    }

    /** Whether the signed-in trade account is a credit (margin) account. */
    public boolean isCreditAccount() {
        return creditAccount;
    }

    public void setCreditAccount(boolean creditAccount) {
        this.creditAccount = creditAccount;
    }

    public boolean hasCreditAccount() {
        return isCreditAccount();
    }

    public boolean m() {
        return isCreditAccount();
    }

    public void i(boolean creditAccount) {
        setCreditAccount(creditAccount);
    }

    /** Whether the credit (margin trading) account is signed in too. */
    public boolean isCreditLoggedIn() {
        return creditLoggedIn;
    }

    public void setCreditLoggedIn(boolean creditLoggedIn) {
        this.creditLoggedIn = creditLoggedIn;
    }

    public boolean isRzrqLoggedIn() {
        return isCreditLoggedIn();
    }

    public void d(boolean creditLoggedIn) {
        setCreditLoggedIn(creditLoggedIn);
    }

    /** Whether the option account, the second account, is signed in too. */
    public boolean isOptionLoggedIn() {
        return optionLoggedIn;
    }

    public void setOptionLoggedIn(boolean optionLoggedIn) {
        this.optionLoggedIn = optionLoggedIn;
    }

    public boolean isSecondAccountLoggedIn() {
        return isOptionLoggedIn();
    }

    public void g(boolean optionLoggedIn) {
        setOptionLoggedIn(optionLoggedIn);
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void j(String userId) {
        setUserId(userId);
    }

    public String getGuestUserId() {
        return guestUserId;
    }

    public String C() {
        return getGuestUserId();
    }

    /**
     * The signed-in app user; when none is set, a user of the session's user id (the guest,
     * after a sign-out).
     */
    public UserInfo3 getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo3(userId, guest);
        }
        return userInfo;
    }

    /** Sets the signed-in app user; null drops it. */
    public void setUserInfo(UserInfo3 userInfo) {
        this.userInfo = userInfo;
    }

    public void e(UserInfo3 userInfo) {
        setUserInfo(userInfo);
    }

    /** The trade accounts of the signed-in user. */
    public List<String> getAccountList() {
        return accountList;
    }

    /** The param a trade page is still to be opened with, such as a stock to trade. */
    public Object getPendingParam() {
        return pendingParam;
    }

    /** Whether the user's risk level has been checked in this session. */
    public boolean isRiskLevelChecked() {
        return riskLevelChecked;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * The market-order price types (the server's "key$1#value;..." config as a map), or null
     * before a trade page has fetched them.
     */
    public HashMap<String, String> getPriceTypeConfig() {
        return priceTypeConfig;
    }

    public void setPriceTypeConfig(HashMap<String, String> priceTypeConfig) {
        this.priceTypeConfig = priceTypeConfig;
    }

    public HashMap<String, String> getStrategyMap() {
        return getPriceTypeConfig();
    }

    public void setStrategyMap(HashMap<String, String> strategyMap) {
        setPriceTypeConfig(strategyMap);
    }

    /** Whether the trade pages have a market order (not a price) chosen. */
    public boolean isShijiaChecked() {
        return shijiaChecked;
    }

    public void setShijiaChecked(boolean shijiaChecked) {
        this.shijiaChecked = shijiaChecked;
    }

    public void setShijiaWeituoChecked(boolean shijiaChecked) {
        setShijiaChecked(shijiaChecked);
    }

    /** The code of the stock the trade pages are ordering, or null. */
    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public void setBuyStockCode(String stockCode) {
        setStockCode(stockCode);
    }

    public void setSaleStockCode(String stockCode) {
        setStockCode(stockCode);
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /** Whether the trade pages were entered from the graded-fund pages. */
    public void setGradedFundEntry(boolean gradedFundEntry) {
        this.gradedFundEntry = gradedFundEntry;
    }

    public void G(boolean gradedFundEntry) {
        setGradedFundEntry(gradedFundEntry);
    }

    public void H(boolean gradedFundEntry) {
        setGradedFundEntry(gradedFundEntry);
    }

    /**
     * The params of the broker that the session signs in to (qsid and the like), as the server
     * config's query string.
     */
    public String getQueryString() {
        return SessionManager.getConnection().getServerConfig().getQueryString();
    }

    public String getQueryParams() {
        return getQueryString();
    }

    public String getLoginParams() {
        return getQueryString();
    }

    public String getAccountParams() {
        return getQueryString();
    }

    public void setTechListChanged(boolean techListChanged) {
        this.techListChanged = techListChanged;
    }

    public void setFloatingLayerHidden(boolean floatingLayerHidden) {
        this.floatingLayerHidden = floatingLayerHidden;
    }

    /** The base address of the F10 pages. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** Whether the service-product user signed in as a non-user (by trial card). */
    public void setNonuser(boolean nonuser) {
        this.nonuser = nonuser;
    }

    /** Whether the service-product account data has come. */
    public boolean isDataReady() {
        return dataReady;
    }

    public boolean getPushFlag() {
        return isDataReady();
    }

    /** Whether a traded stock is added to the user's own stocks. */
    public void setAutoAddSelfStock(boolean autoAddSelfStock) {
        this.autoAddSelfStock = autoAddSelfStock;
    }

    public void E(boolean autoAddSelfStock) {
        setAutoAddSelfStock(autoAddSelfStock);
    }

    /** Whether the settings page still has to lay out its recommended apps. */
    public boolean isRecommendPending() {
        return recommendPending;
    }

    public void setRecommendPending(boolean recommendPending) {
        this.recommendPending = recommendPending;
    }

    public boolean u() {
        return isRecommendPending();
    }

    public void j(boolean recommendPending) {
        setRecommendPending(recommendPending);
    }
}
