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

    /**
     * Types 0 and 1 go to the page of the message's frame id, handing it the message's param, on
     * the main screen's thread.
     */
    public static void send(final RequestBase msg) {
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
        manager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.getPageContainer().gotoFrame(msg.getFrameId(), msg.getParam());
            }
        });
    }

    public static void b(RequestBase msg) {
        send(msg);
    }

    public static void a(RequestBase msg) {
        send(msg);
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

    public static UiManager B() {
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

    public static ConfigInfo D() {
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

    public static void a(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    public static void d(int frameId, int pageId, int instanceId, String request) {
        send(frameId, pageId, instanceId, request);
    }

    /**
     * A request sent in the background or with a waiting notice: the link sends both the same way,
     * as the answer comes to the receiver either way.
     */
    public static void send(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request);
    }

    public static void a(int frameId, int pageId, int instanceId, String request, boolean background, boolean wait) {
        send(frameId, pageId, instanceId, request, background, wait);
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

    public static void a(int frameId, int pageId, int instanceId, int windowStyle, String request) {
        send(frameId, pageId, instanceId, windowStyle, request);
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

    public static DataManager L() {
        return getDataManager();
    }

    public static DataManager getLoginState() {
        return getDataManager();
    }

    public static DataManager getLoginManager() {
        return getDataManager();
    }

    /** The signed-in app user, or the guest. */
    public static UserInfo3 getUserInfo() {
        return getDataManager().getUserInfo();
    }

    public static UserInfo3 x() {
        return getUserInfo();
    }

    public static UserInfo3 getCurrentUser() {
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

    public static String b(String stockCode) {
        return getStockName(stockCode);
    }

    /** The codes of the user's own stocks, in the server's order; empty when the server gave none. */
    public static String[] getSelfStockCodes() {
        DataMessage answer = query(QUOTE_FRAME, SELF_STOCK_PAGE, "op=list");
        if (answer instanceof ResponseData && ((ResponseData) answer).getRowCount() > 0) {
            return ((ResponseData) answer).getColumnData(4);
        }
        return new String[0];
    }

    public static String[] n() {
        return getSelfStockCodes();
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

    public static boolean a(int frameId, int instanceId, String stockCode, String stockName) {
        return addSelfStock(frameId, instanceId, stockCode, stockName);
    }

    private static final RequestSender INSTANCE = new RequestSender();

    /** The one RequestSender, for the callers that reach its parts through an instance. */
    public static RequestSender getInstance() {
        return INSTANCE;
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
