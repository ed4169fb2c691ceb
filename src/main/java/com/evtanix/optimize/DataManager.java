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
    private AppUserInfo userInfo;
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
    /** The option trading account's part of the session ({@link #getTradeSession()}). */
    private final TradeSession tradeSession = new TradeSession(this);
    /** Whether the option trading page asks for its contract's quotes as they change. */
    private static volatile boolean requestFlag;

    /** Whether the user is signed in to a trading account. */
    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void setLoginFlag(boolean loggedIn) {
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

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGuestUserId() {
        return guestUserId;
    }

    /**
     * The signed-in app user; when none is set, a user of the session's user id (the guest,
     * after a sign-out).
     */
    public AppUserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new AppUserInfo(userId, guest);
        }
        return userInfo;
    }

    /** Sets the signed-in app user; null drops it. */
    public void setUserInfo(AppUserInfo userInfo) {
        this.userInfo = userInfo;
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

    public void setDataReady(boolean dataReady) {
        this.dataReady = dataReady;
    }

    public boolean getPushFlag() {
        return isDataReady();
    }

    /** Whether a traded stock is added to the user's own stocks. */
    public void setAutoAddSelfStock(boolean autoAddSelfStock) {
        this.autoAddSelfStock = autoAddSelfStock;
    }

    /** Whether the settings page still has to lay out its recommended apps. */
    public boolean isRecommendPending() {
        return recommendPending;
    }

    public void setRecommendPending(boolean recommendPending) {
        this.recommendPending = recommendPending;
    }

    // ---- the buy and sell pages' names for the trade state above ----

    public HashMap<String, String> getShijiaConfig() {
        return getPriceTypeConfig();
    }

    public void setShijiaConfig(HashMap<String, String> config) {
        setPriceTypeConfig(config);
    }

    public boolean isShijiaMode() {
        return isShijiaChecked();
    }

    public void setShijiaMode(boolean shijia) {
        setShijiaChecked(shijia);
    }

    /** Whether a traded stock is added to the user's own stocks. */
    public boolean isAutoAddSelfStock() {
        return autoAddSelfStock;
    }

    public boolean isSpecialSupport() {
        return isAutoAddSelfStock();
    }

    public void setPendingParam(Object param) {
        pendingParam = param;
    }

    /** The stock a trade page shows, kept for the next trade page; null drops it. */
    public void setCurrentStock(ContractInfo stock) {
        setPendingParam(stock);
    }

    public void setStockInfo(ContractInfo stock) {
        setCurrentStock(stock);
    }

    public void setContractInfo(ContractInfo stock) {
        setCurrentStock(stock);
    }

    /** The stock chosen on a trade page, kept for the next trade page; null drops it. */
    public void setSelectedStock(RequestOption stock) {
        setPendingParam(stock);
    }

    // ---- the trading session: the account signed in, its kinds of sign-in, its server ----

    private String account;
    private String lastAccount;
    private boolean emergencyMode;
    private boolean stockLoggedIn;
    private int serverType = DEFAULT_SERVER_TYPE;
    private boolean autoJump = true;
    private boolean forceJump;
    private boolean reload;
    /** The trading server's kind that a session starts with. */
    public static final int DEFAULT_SERVER_TYPE = 0;

    /** The trading account signed in; null signs it out (the last one is kept). */
    public void setAccount(String account) {
        this.account = account;
        if (account != null) {
            lastAccount = account;
        }
    }

    public String getAccount() {
        return account;
    }

    /** The trading account signed in last in this run, or null. */
    public String getLastAccount() {
        return lastAccount;
    }

    public void setMarginLoggedIn(boolean loggedIn) {
        setCreditLoggedIn(loggedIn);
    }

    /** Whether the session was opened on the emergency server (the trading server's notice). */
    public void setEmergencyMode(boolean emergencyMode) {
        this.emergencyMode = emergencyMode;
    }

    public boolean isEmergencyMode() {
        return emergencyMode;
    }

    /** Whether the stock (ordinary) trading account is signed in. */
    public void setStockLoggedIn(boolean stockLoggedIn) {
        this.stockLoggedIn = stockLoggedIn;
    }

    public boolean isStockLoggedIn() {
        return stockLoggedIn;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public int getServerType() {
        return serverType;
    }

    public int getDefaultServerType() {
        return DEFAULT_SERVER_TYPE;
    }

    /** Whether the trading sign-in goes on to the next page by itself once signed in. */
    public void setAutoJump(boolean autoJump) {
        this.autoJump = autoJump;
    }

    public boolean isAutoJump() {
        return autoJump;
    }

    /** Whether the page the sign-in goes to is opened whatever page is in front. */
    public void setForceJump(boolean forceJump) {
        this.forceJump = forceJump;
    }

    public boolean isForceJump() {
        return forceJump;
    }

    /** Whether the trading sign-in is to ask the server for its lists again (a reload). */
    public boolean isReload() {
        return reload;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    /**
     * Whether a user with no phone bound is only told to bind one (server config
     * weituo_bind_mobile_hint_only 10000), not asked to go and bind it.
     */
    public boolean isBindMobileHintOnly() {
        return RequestSender.getFunctionConfig().getIntValue("weituo_bind_mobile_hint_only", 0) == 10000;
    }

    /** The server the session signs in on, "host:port", or null before the link is set up. */
    public String getServerInfo() {
        ConnectionContext cc = SessionManager.getConnection().getConnectionContext();
        return cc == null ? null : cc.getHost() + ":" + cc.getPort();
    }

    public void setRiskLevelChecked(boolean riskLevelChecked) {
        this.riskLevelChecked = riskLevelChecked;
    }

    // ---- the option trading page's calls, on the session's data manager ----

    /** The option trading account's part of the session. */
    public static TradeSession getTradeSession() {
        return RequestSender.getDataManager().tradeSession;
    }

    /** The server config's switches (e.g. ggqq_shijia), or null before the server has answered. */
    public static ConfigInfo getFunctionConfig() {
        return RequestSender.getFunctionConfig();
    }

    /** Goes to the page of the message ({@link RequestSender#send(RequestBase)}). */
    public static void executeRequest(RequestMessage message) {
        RequestSender.send(message);
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String request) {
        RequestSender.send(frameId, pageId, instanceId, request);
    }

    public static void sendTradeRequest(int frameId, int pageId, int instanceId, String request) {
        sendRequest(frameId, pageId, instanceId, request);
    }

    public static void sendRequestWithOptions(int frameId, int pageId, int instanceId, String request,
            boolean background, boolean wait) {
        RequestSender.send(frameId, pageId, instanceId, request, background, wait);
    }

    /** Marks that the option trading page asks for its contract's quotes as they change. */
    public static void setRequestFlag(boolean flag) {
        requestFlag = flag;
    }
}
