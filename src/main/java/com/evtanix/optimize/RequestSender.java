package com.evtanix.optimize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The app's entry to its page framework and server: the main screen's {@link UiManager}, going
 * to a frame id, a page's requests to the server, and the config that the server sent on
 * connecting.
 */
public class RequestSender {
    /** Window brightness in power saving, from 0 (dark) to 1 (full). */
    static final float POWER_SAVING_BRIGHTNESS = 0.2f;

    /**
     * The server's quotes: for the codes in "stocklist=" (joined by '|' or ','), a table of each
     * stock's name (55), code (4), price (10) and change in percent (34818).
     */
    public static final int QUOTE_FRAME = 2250;
    public static final int QUOTE_PAGE = 1307;
    /**
     * The user's own stocks, kept by the server: "op=list" gives their table (code 4, name 55);
     * "op=add" with "stockcode=" and "stockname=" adds one and answers with a text.
     */
    public static final int SELF_STOCK_PAGE = 1203;
    /** How long a lookup ({@link #query}) waits for the server's answer. */
    static final long QUERY_TIMEOUT_MILLIS = 3000;

    private static UiManager uiManager;
    private static UploadCallbackHolder uploadCallbackHolder;

    public static UiManager getUiManager() {
        return uiManager;
    }

    public static void setUiManager(UiManager manager) {
        uiManager = manager;
    }

    /** The server config, or null before the server has answered the connect. */
    public static ConfigInfo getConfigInfo() {
        HexinConnection conn = SessionManager.getConnection();
        if (!conn.isConnected()) {
            return null;
        }
        return new ConfigInfo(conn.getServerConfig().getQueryString());
    }

    public static ConfigInfo getConfig() {
        return getConfigInfo();
    }

    /** Another name for {@link #getConfig()}: the server's settings. */
    public static ConfigInfo getSettings() {
        return getConfig();
    }

    /**
     * Types 0 and 1 go to the page of the message's frame id, handing it the message's param, on
     * the main screen's thread, after what runs there now (a page that sends a frame while it
     * opens is opened first).
     */
    public static void send(final RequestBase msg) {
        if (msg instanceof LoginCommand || LoginAndRegisterActivity.hasFrame(msg.getFrameId())) {
            openLogin(msg.getFrameId());
            return;
        }
        final UiManager manager = uiManager;
        if (manager != null && msg instanceof BrowserBackEvent) {
            manager.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page on top that sends the event is not asked again (a web page that
                    // takes the back action sends the event once it can go back no further).
                    for (int i = 0; i < ((BrowserBackEvent) msg).getSteps(); i++) {
                        if (!manager.getPageContainer().goBack()) {
                            manager.getActivity().finish();
                            break;
                        }
                    }
                }
            });
            return;
        }
        if (manager == null || (msg.getType() != 0 && msg.getType() != 1)) {
            Logger.error("RequestSender", "not sent: type " + msg.getType() + ", frame " + msg.getFrameId());
            return;
        }
        manager.getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                manager.getPageContainer().gotoFrame(targetFrame(manager.getPageContainer(), msg), msg.getParam());
            }
        });
    }

    /**
     * Where a message goes: the page its page id names ({@link RequestMessage#setPageId}) when the
     * page table has that page, else its frame.
     */
    static int targetFrame(PageContainer pages, RequestBase msg) {
        if (msg instanceof RequestMessage) {
            int pageId = ((RequestMessage) msg).getPageId();
            if (pageId != 0 && pages.hasPage(pageId)) {
                return pageId;
            }
        }
        return msg.getFrameId();
    }

    /**
     * Opens the sign-in screen ({@link LoginAndRegisterActivity}) on the page of the frame (the
     * app user's sign-in, {@link LoginCommand}, or another of its frames,
     * {@link LoginAndRegisterActivity#hasFrame}): its pages live on that screen, not on the main one.
     */
    static void openLogin(int frameId) {
        Context context = getCurrentActivity() != null ? getCurrentActivity() : getAppContext();
        Intent intent = new Intent(context, LoginAndRegisterActivity.class);
        intent.putExtra(LoginAndRegisterActivity.EXTRA_FRAME_ID, frameId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Registers the sign-in task ({@link RequestTask}) and sends its request; the answer comes
     * back to the task.
     */
    public static void addRequest(RequestTask task) {
        task.start();
    }

    public static void addTask(RequestTask task) {
        addRequest(task);
    }

    public static void sendTask(RequestTask task) {
        addRequest(task);
    }

    public static void sendRequestTask(RequestTask task) {
        addRequest(task);
    }

    private static ModuleMessenger moduleMessenger;

    /** The reporter of the user's actions on the app's modules. */
    public static synchronized ModuleMessenger getModuleMessenger() {
        if (moduleMessenger == null) {
            moduleMessenger = new ModuleMessenger(getAppContext());
        }
        return moduleMessenger;
    }

    public static ModuleMessenger getMessenger() {
        return getModuleMessenger();
    }

    /** The app user's account (the name the user signs in with). */
    public static String getUserAccount() {
        return getUserInfo().getAccount();
    }

    public static String f() {
        return getUserAccount();
    }

    public static void sendFrameRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request, background, wait);
    }

    public static void dispatch(RequestBase msg) {
        send(msg);
    }

    public static void execute(RequestBase msg) {
        send(msg);
    }

    public static void executeLogin(LoginCommand msg) {
        send(msg);
    }

    public static void executeAction(RequestBase msg) {
        send(msg);
    }

    public static void executeRequest(RequestBase msg) {
        send(msg);
    }

    public static void sendAction(RequestBase msg) {
        send(msg);
    }

    public static void sendMessage(RequestBase msg) {
        send(msg);
    }

    public static void sendRequest(RequestBase msg) {
        send(msg);
    }

    /** Where the tab chosen on the main screen is kept, under {@link #getTabKey()}. */
    public static TabIndexStore getTabIndexStore() {
        return new TabIndexStore(getAppContext());
    }

    public static String getTabKey() {
        return TabIndexStore.MAIN_TAB_KEY;
    }

    /** Where the index of the page a strip of pages showed is kept, by kind. */
    public static PageIndexManager getPageIndexManager() {
        return new PageIndexManager(getAppContext());
    }

    /** An entry of the server config as a number; the default while there is no config or no such entry. */
    public int getIntValue(String key, int defValue) {
        ConfigInfo config = getConfigInfo();
        return config == null ? defValue : config.getInt(key, defValue);
    }

    public static void sendRequestMessage(RequestBase msg) {
        send(msg);
    }

    public static void dispatchAction(RequestBase msg) {
        send(msg);
    }

    public static void executeBackAction(RequestBase msg) {
        send(msg);
    }

    public static void sendEvent(RequestBase msg) {
        send(msg);
    }

    public static void executeEvent(RequestBase msg) {
        send(msg);
    }

    public static void postEvent(RequestBase msg) {
        send(msg);
    }

    public static void dispatchEvent(RequestBase msg) {
        send(msg);
    }

    public static void sendBackEvent(RequestBase msg) {
        send(msg);
    }

    public static void executorAction(RequestBase msg) {
        send(msg);
    }

    public static void gotoFrame(RequestBase msg) {
        send(msg);
    }

    /**
     * Goes to a frame by message type (page id, instance id, request text and animation are not
     * used by the page table).
     */
    public static void gotoPage(int frameId, int pageId, int instanceId, int type, String request, boolean animate) {
        send(new RequestMessage(type, frameId));
    }

    public static void switchPage(int frameId, int pageId, int instanceId, int type, String request, boolean animate) {
        gotoPage(frameId, pageId, instanceId, type, request, animate);
    }

    public static void dispatchAction(int frameId, int pageId, int instanceId, int type, String request, boolean animate) {
        gotoPage(frameId, pageId, instanceId, type, request, animate);
    }

    public static void sendAction(int frameId, int pageId, int instanceId, int type, String request, boolean animate) {
        gotoPage(frameId, pageId, instanceId, type, request, animate);
    }

    /** The main screen's activity and parts, or null while it is not open. */
    public static UiManager getActivity() {
        return uiManager;
    }

    /** The main screen's activity, or null while it is not open. */
    public static Activity getCurrentActivity() {
        UiManager manager = uiManager;
        return manager == null ? null : manager.getActivity();
    }

    public static UiManager getComponentRegistry() {
        return uiManager;
    }

    public static UiManager getComponentCallback() {
        return uiManager;
    }

    public static UiManager getUiController() {
        return uiManager;
    }

    /** The app's context, open or not its main screen. */
    public static Context getAppContext() {
        return HexinApplication.getInstance();
    }

    public static Context getContext() {
        return getAppContext();
    }

    public static ConfigInfo getConfigManager() {
        return getConfigInfo();
    }

    public static ConfigInfo getFeatureConfig() {
        return getConfigInfo();
    }

    public static ConfigInfo getRuntimeConfig() {
        return getConfigInfo();
    }

    public static ConfigInfo getConfigStore() {
        return getConfigInfo();
    }

    public static ConfigInfo getFunctionManager() {
        return getConfigInfo();
    }

    /** One entry of the server config, or null. */
    public static String getConfigValue(String key) {
        HexinConnection conn = SessionManager.getConnection();
        return conn.isConnected() ? new QueryStringParser(conn.getServerConfig().getQueryString()).getValue(key) : null;
    }

    /**
     * Sends a page's request to the server; the answer goes to the receiver registered under the
     * instance id. Without a link to the server, that receiver gets an {@link ErrorMessage} at once.
     */
    public static void send(int frameId, int pageId, int instanceId, String request) {
        SENT_FRAMES.put(instanceId, frameId);
        if (SessionManager.getConnection().sendRequest(frameId, pageId, instanceId, request)) {
            return;
        }
        DataReceiver receiver = InstanceRegistry.find(instanceId);
        if (receiver != null) {
            ErrorMessage error = new ErrorMessage(-1, HexinApplication.getInstance()
                    .getString(R.string.network_noavailable_message));
            error.setSource(frameId, pageId, instanceId);
            receiver.receive(error);
        }
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    /** A page's request carrying ctrl values ("ctrlcount=..."): sent as any request. */
    public static void sendCtrl(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendRequest(int frameId, int pageId, int instanceId, int windowStyle, String request) {
        send(frameId, pageId, instanceId, windowStyle, request);
    }

    /** Goes to the page of a packet, as {@link #send(RequestBase)}. */
    public static void sendPacket(RequestPacket packet) {
        send(packet);
    }

    /** One int entry of the server config, or the default before the server answered. */
    public int getIntParam(String key, int defValue) {
        ConfigInfo config = getConfigInfo();
        return config == null ? defValue : config.getInt(key, defValue);
    }

    public static void sendFunctionRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void request(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendDataRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendCtrlRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendTextRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendQueryRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void submit(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendPageRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendRefreshRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void requestData(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void requestNow(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void requestUpdate(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void postRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    /**
     * A request sent in the background or with a waiting notice: the link sends both the same way,
     * as the answer comes to the receiver either way.
     */
    public static void send(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request);
    }

    public static void requestDataWithOptions(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request, background, wait);
    }

    public static void sendBackgroundRequest(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request, background, wait);
    }

    public static void sendStockRequest(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request, background, wait);
    }

    /**
     * A request whose answer opens in a window of the given style (such as 0x130000); the answer
     * comes to the receiver registered under the instance id.
     */
    public static void send(int frameId, int pageId, int instanceId, int windowStyle, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void sendUrlRequest(int frameId, int pageId, int instanceId, int windowStyle, String request) {
        send(frameId, pageId, instanceId, windowStyle, request);
    }

    /** Dims the main screen to save power. */
    public static void enterPowerSaving() {
        UiManager manager = uiManager;
        if (manager == null) {
            return;
        }
        final Activity activity = manager.getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.screenBrightness = POWER_SAVING_BRIGHTNESS;
                activity.getWindow().setAttributes(lp);
            }
        });
    }

    /** The session's shared state: sign-in, the app user, the trade pages' choices. */
    public static DataManager getDataManager() {
        return SessionManager.getInstance().getDataManager();
    }

    public static DataManager getCurrentDataManager() {
        return getDataManager();
    }

    public static DataManager getLoginState() {
        return getDataManager();
    }

    public static DataManager getLoginManager() {
        return getDataManager();
    }

    /** The signed-in app user, or the guest. */
    public static AppUserInfo getUserInfo() {
        return getDataManager().getUserInfo();
    }

    public static AppUserInfo getCurrentUser() {
        return getUserInfo();
    }

    /** True while no user (only the guest) has signed in to the app. */
    public static boolean isNotLoggedIn() {
        return getUserInfo().isGuest();
    }

    /**
     * The params by which the feedback page of the app's web service knows where the feedback
     * comes from: the broker (qsid of the server config), the app's version, the device and its
     * system, and the app user's id.
     */
    public static StringBuffer getFeedbackParams() {
        Context context = getAppContext();
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("RequestSender", "getFeedbackParams: " + e);
        }
        String qsid = getConfigValue("qsid");
        StringBuffer params = new StringBuffer();
        params.append("qsid=").append(qsid == null ? "" : qsid)
                .append("&version=").append(version)
                .append("&model=").append(Uri.encode(Build.MODEL))
                .append("&os=android&osversion=").append(Build.VERSION.RELEASE)
                .append("&userid=").append(Uri.encode(getUserInfo().getUserId()));
        return params;
    }

    /** The title a page shows when it was given none: the app's name. */
    public static String getDefaultTitle() {
        return getAppContext().getString(R.string.app_name);
    }

    /**
     * Keeps what a web page's file chooser waits on while the camera or the gallery is open; the
     * main screen hands it their result. Null when nothing waits.
     */
    public static void setUploadCallbackHolder(UploadCallbackHolder holder) {
        uploadCallbackHolder = holder;
    }

    public static UploadCallbackHolder getUploadCallbackHolder() {
        return uploadCallbackHolder;
    }

    /**
     * Sends a request and waits, at most {@link #QUERY_TIMEOUT_MILLIS}, for its answer: for the
     * lookups that callers need at once (a stock's name, the own stocks). Null when none came in
     * time; an {@link ErrorMessage} when there is no link to the server.
     */
    static DataMessage query(int frameId, int pageId, String request) {
        final DataMessage[] answer = new DataMessage[1];
        final CountDownLatch done = new CountDownLatch(1);
        DataReceiver receiver = new DataReceiver() {
            @Override
            public void receive(DataMessage message) {
                answer[0] = message;
                done.countDown();
            }

            @Override
            public void request() {
            }
        };
        try {
            send(frameId, pageId, InstanceRegistry.register(receiver), request);
            done.await(QUERY_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (RequestException e) {
            Logger.error("RequestSender", "query " + pageId + ": " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            InstanceRegistry.unregister(receiver);
        }
        return answer[0];
    }

    /** The stock's name as the server's quotes give it, or null when the server knows no such code. */
    public static String getStockName(String stockCode) {
        DataMessage answer = query(QUOTE_FRAME, QUOTE_PAGE, "stocklist=" + stockCode);
        if (answer instanceof ResponseData && ((ResponseData) answer).getRowCount() > 0) {
            return ((ResponseData) answer).getColumnData(55)[0];
        }
        return null;
    }

    /** The codes of the user's own stocks, in the server's order; empty when the server gave none. */
    public static String[] getSelfStockCodes() {
        DataMessage answer = query(QUOTE_FRAME, SELF_STOCK_PAGE, "op=list");
        if (answer instanceof ResponseData && ((ResponseData) answer).getRowCount() > 0) {
            return ((ResponseData) answer).getColumnData(4);
        }
        return new String[0];
    }

    /** Whether the stock is one of the user's own stocks. */
    public static boolean isSelfStock(String stockCode) {
        for (String code : getSelfStockCodes()) {
            if (code.equals(stockCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server to add the stock to the user's own stocks; its answer goes to the receiver
     * registered under the instance id. False, and nothing sent, when the stock is one already.
     */
    public static boolean addSelfStock(int frameId, int instanceId, String stockCode, String stockName) {
        if (isSelfStock(stockCode)) {
            return false;
        }
        send(frameId, SELF_STOCK_PAGE, instanceId, "op=add\nstockcode=" + stockCode + "\nstockname="
                + (stockName == null ? "" : stockName));
        return true;
    }

    // ---- the trade pages: markets, stock search, search log, keyboards ----

    /** The markets a code trades on ({@link #getMarketId(String)}). */
    public static final String MARKET_SH = "1";
    public static final String MARKET_SZ = "2";
    public static final String MARKET_NEEQ = "3";
    public static final String MARKET_HK = "4";
    public static final String MARKET_US = "5";

    /**
     * The market of a code, by its form: five digits Hong Kong, letters US, six digits by their
     * first digit (6, 9 and 5 Shanghai, 4 and 8 the new third board, others Shenzhen); "" for
     * none.
     */
    public static String getMarketId(String code) {
        if (code == null || code.length() == 0) {
            return "";
        }
        if (!code.matches("\\d+")) {
            return MARKET_US;
        }
        if (code.length() == 5) {
            return MARKET_HK;
        }
        switch (code.charAt(0)) {
            case '6':
            case '9':
            case '5':
                return MARKET_SH;
            case '4':
            case '8':
                return MARKET_NEEQ;
            default:
                return MARKET_SZ;
        }
    }

    /** The session's shared state under the trade pages' name for it. */
    public static RuntimeDataManager getRuntimeDataManager() {
        return SessionManager.getInstance().getRuntimeDataManager();
    }

    /**
     * The server's stock search: for "key=" (the start of a code, or a part of a name or of its
     * pinyin initials), a table of the stocks that match: code (4), name (55), initials (34338).
     */
    public static final int STOCK_SEARCH_PAGE = 1311;
    /**
     * The server's five-level quote: for "stockcode=", a table of the ten levels from the fifth
     * ask down to the fifth bid: the level's name (34339), price (10) and volume (13).
     */
    public static final int FIVE_LEVEL_PAGE = 1312;

    /** The stocks that match the key, as the server's stock search gives them; null when none came. */
    public static ResponseData searchStocks(String key) {
        DataMessage answer = query(QUOTE_FRAME, STOCK_SEARCH_PAGE, "key=" + key);
        return answer instanceof ResponseData ? (ResponseData) answer : null;
    }

    private static final String SEARCH_LOG_PREFS = "_sp_search_log";
    private static final String SEARCH_LOG_KEY = "codes";
    /** How many codes the search log keeps. */
    static final int SEARCH_LOG_SIZE = 20;
    private static final java.util.List<android.widget.CursorAdapter> searchAdapters =
            new java.util.concurrent.CopyOnWriteArrayList<android.widget.CursorAdapter>();

    private static java.util.List<String> readSearchLog() {
        String codes = getAppContext().getSharedPreferences(SEARCH_LOG_PREFS, Context.MODE_PRIVATE)
                .getString(SEARCH_LOG_KEY, "");
        java.util.List<String> list = new java.util.ArrayList<String>();
        for (String code : codes.split(",")) {
            if (code.length() > 0) {
                list.add(code);
            }
        }
        return list;
    }

    /**
     * The codes the user last chose in the trade pages' search, the latest first, at most count
     * of them: a cursor of _id and code, whose extras keep the count ("count").
     */
    public static android.database.Cursor querySearchLog(int count) {
        android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {"_id", "code"});
        java.util.List<String> codes = readSearchLog();
        for (int i = 0; i < codes.size() && i < count; i++) {
            cursor.addRow(new Object[] {i, codes.get(i)});
        }
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("count", count);
        cursor.setExtras(extras);
        return cursor;
    }

    /**
     * Puts the code first in the search log (once), keeping the latest {@link #SEARCH_LOG_SIZE},
     * and refreshes the search log lists that are shown ({@link #registerAdapter}).
     */
    public static void addSearchLog(String code) {
        java.util.List<String> codes = readSearchLog();
        codes.remove(code);
        codes.add(0, code);
        while (codes.size() > SEARCH_LOG_SIZE) {
            codes.remove(codes.size() - 1);
        }
        getAppContext().getSharedPreferences(SEARCH_LOG_PREFS, Context.MODE_PRIVATE).edit()
                .putString(SEARCH_LOG_KEY, android.text.TextUtils.join(",", codes)).commit();
        for (android.widget.CursorAdapter adapter : searchAdapters) {
            if (adapter instanceof SearchLogAdapter) {
                ((SearchLogAdapter) adapter).refresh();
            }
        }
    }

    /** A shown list of the trade pages' search: the search log lists are refreshed as it grows. */
    public static void registerAdapter(android.widget.CursorAdapter adapter) {
        if (adapter != null && !searchAdapters.contains(adapter)) {
            searchAdapters.add(adapter);
        }
    }

    public static void unregisterAdapter(android.widget.CursorAdapter adapter) {
        searchAdapters.remove(adapter);
    }

    /** Counts the trade pages' searches: the chosen code and where it was searched. */
    public static ClickReporter getSearchRecordManager() {
        return ClickReporter.getInstance(getAppContext());
    }

    /**
     * The keyboard of the page on top: while it shows, the back action hides it first (the page
     * container offers the back action to it).
     */
    public static void registerKeyboard(final KeyboardManager keyboard) {
        UiManager manager = uiManager;
        if (manager != null) {
            manager.getPageContainer().setOnBackActionOnTopListener(new com.evtanix.android.view.TitleBar.OnBackActionOnTopListener() {
                @Override
                public boolean onBackAction() {
                    return keyboard.hideKeyboard();
                }
            });
        }
    }

    /** Codes a trade does not add to the user's own stocks: funds, bonds and the like. */
    public static boolean isExcludedStock(String code) {
        return StringUtils.isSpecialCode(code);
    }

    public static android.database.Cursor getSearchLogCursor(int count) {
        return querySearchLog(count);
    }

    public static android.database.Cursor getSearchLog(int count) {
        return querySearchLog(count);
    }

    public static void saveSearchLog(String code) {
        addSearchLog(code);
    }

    public static ClickReporter getSearchRecorder() {
        return getSearchRecordManager();
    }

    /** A page's request whose answer goes to the receiver of the instance id ({@link #send}). */
    public static void requestWithText(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void request(int frameId, int pageId, int instanceId, String request, boolean background,
            boolean wait) {
        send(frameId, pageId, instanceId, request, background, wait);
    }

    public static void addSearchLogListener(SearchLogAdapter adapter) {
        registerAdapter(adapter);
    }

    public static void removeSearchLogListener(SearchLogAdapter adapter) {
        unregisterAdapter(adapter);
    }

    public static void addStockSearchListener(ActivityHost adapter) {
        registerAdapter(adapter);
    }

    public static void removeStockSearchListener(ActivityHost adapter) {
        unregisterAdapter(adapter);
    }

    public static String getMarketType(String code) {
        return getMarketId(code);
    }

    public static ClickReporter getSearchHistoryManager() {
        return getSearchRecordManager();
    }

    public static void registerInputAssistant(InputAssistant assistant) {
        registerKeyboard(assistant);
    }

    /** Adds a traded stock to the user's own stocks ({@link #addSelfStock}). */
    public static boolean sendStockRequest(int frameId, int instanceId, String stockCode, String stockName) {
        return addSelfStock(frameId, instanceId, stockCode, stockName);
    }

    /** The stocks of the table that the stock page was opened from; null before any. */
    private static volatile StockList stockList;

    public static StockList getStockList() {
        return stockList;
    }

    /** Keeps the stocks of the table a stock page is opened from, for the page to go through. */
    public static void setStockList(StockList list) {
        stockList = list;
    }

    public static void dispatchRequest(RequestBase msg) {
        send(msg);
    }

    /**
     * Asks the server to take the stock off the user's own stocks; its answer goes to the receiver
     * registered under the instance id. False, and nothing sent, when the stock is not one of them.
     */
    public static boolean deleteSelfStock(int frameId, int instanceId, String stockCode) {
        if (!isSelfStock(stockCode)) {
            return false;
        }
        send(frameId, SELF_STOCK_PAGE, instanceId, "op=delete\nstockcode=" + stockCode);
        return true;
    }

    /** Reports how long a page's refresh took: to the answer, and from it to the drawing. */
    public static void submitTiming(RefreshHelper timing) {
        Logger.debug("RequestSender", "refresh: answer after " + timing.getReceiveMillis() + " ms, drawn "
                + timing.getDrawMillis() + " ms later");
    }

    /** The main screen's services that start a download, or null while it is not open. */
    public static ComponentRegistryCallback getDownloadManager() {
        return uiManager;
    }

    /** Whether the server's config makes this the simplified version of the app (is_simple_version 10000). */
    public static boolean isSimplifiedVersion() {
        ConfigInfo config = getConfigInfo();
        return config != null && config.getInt("is_simple_version", 0) == 10000;
    }

    /** Whether the server's config makes this the lite version of the app (is_lite_version 10000). */
    public static boolean isLiteVersion() {
        ConfigInfo config = getConfigInfo();
        return config != null && config.getInt("is_lite_version", 0) == 10000;
    }

    // ---- the trading sign-in and the trading pages' session ----

    /** The frame of the last request sent under each instance id ({@link #removeRequest}). */
    private static final java.util.Map<Integer, Integer> SENT_FRAMES = new java.util.concurrent.ConcurrentHashMap<Integer, Integer>();

    /**
     * The switches of the app's functions, from the server config; before the server answered,
     * none is set (each gives its default).
     */
    public static ConfigInfo getFunctionConfig() {
        return new ConfigInfo(SessionManager.getConnection().getServerConfig().getQueryString());
    }

    /** Whether the trading sign-in signs in again: an account signed in before in this run. */
    public static boolean isRelogin() {
        return getDataManager().getLastAccount() != null;
    }

    /** Whether the app is a debug build, whose sign-in shows the fixed code "0000". */
    public static boolean isTestMode() {
        return (getAppContext().getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Whether the user looks round as a visitor: no app user signed in. */
    public static boolean isVisitorMode() {
        return isNotLoggedIn();
    }

    /** A request's state: 2 cancelled, 3 timed out (the user is told), 4 failed. */
    public static final int REQUEST_CANCELLED = 2;
    public static final int REQUEST_TIMEOUT = 3;
    public static final int REQUEST_FAILED = 4;

    /**
     * Tells the main screen of a request's state ({@link #REQUEST_CANCELLED} ...): its waiting
     * dialog closes, and a request that timed out is told to the user.
     */
    public static void notifyRequestStatus(final int status, int instanceId) {
        final UiManager manager = uiManager;
        if (manager == null) {
            return;
        }
        manager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.dismissProgressDialog();
                if (status == REQUEST_TIMEOUT) {
                    ToastUtil.makeText(manager.getActivity(),
                            manager.getActivity().getString(R.string.weituo_request_timeout), 2000, 1).show();
                }
            }
        });
    }

    public static void notifyEvent(int status, int instanceId) {
        notifyRequestStatus(status, instanceId);
    }

    /**
     * A request whose body is bytes of key=value lines (the trading sign-in's fields): it goes
     * under the instance id that the body names ("instanceid=", -1 when none), headed by the kind
     * of request ("reqid=").
     */
    public static void sendBytes(int frameId, int pageId, int requestId, byte[] data, int offset, int length,
            boolean background, boolean wait, boolean direct) {
        String body = new String(data, offset, length, java.nio.charset.StandardCharsets.UTF_8);
        int instanceId = -1;
        for (String line : body.split("\n")) {
            if (line.startsWith("instanceid=")) {
                try {
                    instanceId = Integer.parseInt(line.substring("instanceid=".length()).trim());
                } catch (NumberFormatException e) {
                    Logger.error("RequestSender", "sendBytes: " + line);
                }
            }
        }
        send(frameId, pageId, instanceId, "reqid=" + requestId + "\n" + body);
    }

    /** A request with a window style; its answer comes to the receiver of the instance id. */
    public static void sendFlagRequest(int frameId, int pageId, int instanceId, int windowStyle, String request) {
        send(frameId, pageId, instanceId, windowStyle, request);
    }

    /** A request with a window style, as {@link #sendFlagRequest}. */
    public static void requestWithFlag(int frameId, int pageId, int instanceId, int windowStyle, String request) {
        send(frameId, pageId, instanceId, windowStyle, request);
    }

    /** A request sent at once (every request is). */
    public static void sendRequestDirectly(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void addRequest(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    /** Goes to the page of a message, as {@link #send(RequestBase)}. */
    public static void gotoPage(RequestBase msg) {
        send(msg);
    }

    /**
     * Drops the answers still on their way to the requests sent for the frame: their receivers
     * are let go (a receiver that asks again gets a new instance id).
     */
    public static void removeRequest(int frameId) {
        for (java.util.Map.Entry<Integer, Integer> e : SENT_FRAMES.entrySet()) {
            if (e.getValue() == frameId) {
                SENT_FRAMES.remove(e.getKey());
                InstanceRegistry.release(e.getKey());
            }
        }
    }

    /**
     * Drops the answer still on its way to the frame's request sent under the instance id, as
     * {@link #removeRequest(int)} does for one receiver.
     */
    public static void removeRequest(int frameId, int instanceId) {
        Integer sent = SENT_FRAMES.get(instanceId);
        if (sent != null && sent == frameId) {
            SENT_FRAMES.remove(instanceId);
            InstanceRegistry.release(instanceId);
        }
    }

    /**
     * What the trading sign-in's branch request carries beside the mobile: the branches of the
     * accounts it keeps, by name, joined by ','.
     */
    public static String getLoginExtra() {
        StringBuilder sb = new StringBuilder();
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (WeituoAccountInfo info : WeituoInfoManager.getInstance(getAppContext()).getAccountList()) {
            if (info.yybName != null && names.add(info.yybName)) {
                sb.append(sb.length() > 0 ? "," : "").append(info.yybName);
            }
        }
        return sb.toString();
    }

    private static final RequestSender INSTANCE = new RequestSender();

    /** The one RequestSender, for the callers that reach its parts through an instance. */
    public static RequestSender getInstance() {
        return INSTANCE;
    }

    /** The main screen's callbacks (its UI manager), or null while there is no main screen. */
    public static ComponentRegistryCallback getCallback() {
        return getUiManager();
    }

    /** Another name of {@link #setLoading(boolean)}. */
    public static void setWaiting(boolean waiting) {
        setLoading(waiting);
    }

    /**
     * Asks the frame again for the data of the page under the instance id (no page id, no ctrl
     * values): the page's refresh, e.g. after its notice closed.
     */
    public void request(int frameId, int instanceId) {
        send(frameId, 0, instanceId, "");
    }

    /** The main screen's title bar, or null while there is no main screen. */
    public com.evtanix.android.view.TitleBar getTitleBar() {
        UiManager ui = getUiManager();
        return ui == null ? null : ui.getTitleBar();
    }

    /** The main screen's tab bar, or null while there is no main screen. */
    public com.evtanix.android.view.TabWidget getTabWidget() {
        UiManager ui = getUiManager();
        return ui == null ? null : ui.getTabWidget();
    }

    public static ModuleMessenger getStatReporter() {
        return getModuleMessenger();
    }

    public static ModuleMessenger getEventLogger() {
        return getStatReporter();
    }

    /** Goes to the frame by a message of the type (0 or 1), as {@link #send(RequestBase)} does. */
    public void sendCommand(int frameId, int type) {
        send(new RequestMessage(type, frameId));
    }

    public static void executePacket(RequestBase msg) {
        send(msg);
    }

    public static void sendData(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    /** The one RequestSender, as the pages that steer the main screen's frames call it. */
    public static RequestSender getController() {
        return getInstance();
    }

    /** Goes to the frame by a message of the type, as {@link #sendCommand} does. */
    public void dispatch(int frameId, int type) {
        sendCommand(frameId, type);
    }

    public void send(int frameId, int type) {
        sendCommand(frameId, type);
    }

    /** Shows the main screen's waiting notice, or closes it (false). */
    public static void setLoading(final boolean loading) {
        final UiManager manager = uiManager;
        if (manager == null) {
            return;
        }
        manager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loading) {
                    manager.showProgressDialog(null, null, manager.getActivity().getString(R.string.list_loading));
                } else {
                    manager.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * The table by which the server's answers find their receivers ({@link InstanceRegistry}), by
     * the instance id that their request went under. A page that leaves may clear it, so that an
     * answer still on its way goes to nobody rather than to a later receiver.
     */
    public InstanceRegistry getReceiveCache() {
        return new InstanceRegistry();
    }

    /**
     * Sends a request whose answer goes to the receiver given: it is registered
     * ({@link InstanceRegistry}) and the request goes under its id (instanceId, -1 when the page
     * has none of its own, is used only without a receiver). The four flags (in the background,
     * with a waiting notice, and two more of the old link) don't change how the link sends it.
     */
    public static void request(int frameId, int pageId, int instanceId, String request, DataReceiver receiver,
            boolean background, boolean wait, boolean flag3, boolean flag4) {
        try {
            send(frameId, pageId, receiver != null ? InstanceRegistry.register(receiver) : instanceId, request);
        } catch (RequestException e) {
            Logger.error("RequestSender", "request " + pageId + ": " + e.getMessage());
        }
    }

    /**
     * Shares a web page ({@link ShareConstants#SHARE_TYPE}) through the system's share sheet: the
     * title as the subject, the line about it and its address as the text. The share sheet takes
     * text only, so the picture (thumb, imagePath) is not sent; from names where the share began.
     */
    public static void share(Context context, int type, String title, String description, Bitmap thumb,
            String url, String imagePath, String from) {
        Logger.debug("RequestSender", "share type " + type + " from " + from + ": " + url);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, description + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * A tap on a web page's text-size button (the owner's title): a dialog offers the sizes of
     * the web pages' text (R.array.text_size_names, smallest first), the one in use checked. The
     * one chosen is kept (_sp_font_size, news_font_size), and the web views that follow it (a
     * {@code Browser} with fontZoom) take it at once.
     */
    public static void onZhenguItemClick(View owner, final Context context) {
        int current = PreferenceUtil.getInt(context, "_sp_font_size", "news_font_size", 1);
        new AlertDialog.Builder(context)
                .setTitle(R.string.text_size_title)
                .setSingleChoiceItems(R.array.text_size_names, current, (dialog, which) -> {
                    PreferenceUtil.putInt(context, "_sp_font_size", "news_font_size", which);
                    dialog.dismiss();
                })
                .show();
    }
}
