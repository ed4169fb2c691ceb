package com.evtanix.optimize;

import android.webkit.CookieManager;

/**
 * Holds the app's server connection, and gives the main screen's services to the pages.
 */
public class SessionManager {
    private static final HexinConnection CONNECTION = new HexinConnection();
    private static final SessionManager INSTANCE = new SessionManager();
    private static final RuntimeDataManager DATA_MANAGER = new RuntimeDataManager();

    public static HexinConnection getConnection() {
        return CONNECTION;
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /** The main screen's services, or null while it is not open. */
    public UiManager getUiManager() {
        return RequestSender.getUiManager();
    }

    public UiManager getComponentCallback() {
        return getUiManager();
    }

    public UiManager getComponentRegistry() {
        return getUiManager();
    }

    public UiManager getComponentRegistryCallback() {
        return getUiManager();
    }

    public UiManager getProgressCallback() {
        return getUiManager();
    }

    public UiManager getCallback() {
        return getUiManager();
    }

    /** The session's shared state: sign-in, the app user, the trade pages' choices. */
    public DataManager getDataManager() {
        return DATA_MANAGER;
    }

    /** The config of the broker the session signs in to ({@link ServerConfig#getUserInfo()}). */
    public ServerConfig getUserManager() {
        return getConfig();
    }

    /** The same shared state, under the trade pages' name for it. */
    public RuntimeDataManager getRuntimeDataManager() {
        return DATA_MANAGER;
    }

    /** The session's sign-in state, and the params of the broker it signs in to. */
    public static DataManager getUserInfo() {
        return DATA_MANAGER;
    }

    public DataManager getUser() {
        return getUserInfo();
    }

    public DataManager getCurrentUser() {
        return getUserInfo();
    }

    /** The session state that holds the stock the trade pages are on. */
    public DataManager getStockHolder() {
        return getDataManager();
    }

    /** The server config, as the connect answer gave it. */
    public ServerConfig getConfig() {
        return getConnection().getServerConfig();
    }

    public ServerConfig getLoginInfo() {
        return getConfig();
    }

    public ServerConfig getRuntimeConfig() {
        return getConfig();
    }

    public ServerConfig getAppConfig() {
        return getConfig();
    }

    /**
     * Writes the user cookie of the app's web pages ("uname=" and the app user's name) for the
     * app's HTTP service, and tells the web views registered with the main screen, which reload
     * their pages with it. Without a service set, nothing is written and they hear of the failure.
     */
    public void updateCookie() {
        String cookie = "uname=" + getDataManager().getUserInfo().getUserName();
        String server = UrlHelper.getServerUrl(RequestSender.getAppContext());
        boolean success = server != null;
        if (success) {
            CookieManager.getInstance().setCookie(server, cookie);
        }
        UiManager manager = getUiManager();
        if (manager != null) {
            manager.notifyCookieUpdated(success, cookie);
        }
    }
}
