package com.evtanix.optimize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Checks the addresses that the app's web pages go to and load, and handles the ones that are for
 * the app:
 * <ul>
 * <li>a client address ({@code …client.html?action=NAME^key=value^…}) asks the app for something:
 * the action goes to the page's {@link UrlLoadListener} as a command with its params (such as
 * "docookie", "changeUser", "close_window"). A {@code callback=NAME} param names a script function
 * that is called with 1 once the page has loaded again ({@code javascript:NAME(1)}): the callback
 * of an address the page went to is the first pending one, that of an address the page loaded as
 * a resource (e.g. from a hidden frame) the second.</li>
 * <li>an address of the app's own web service ({@link #isInternalUrl}) gets the app's params
 * ({@link #buildUrl}).</li>
 * <li>a web address opens in the view, or, without a view, on a web page of its own (frame
 * {@link #WEB_PAGE_FRAME}); any other scheme (tel:, mailto:, sms:…) goes to the app of the
 * system that takes it.</li>
 * </ul>
 */
public class UrlChecker {

    /** Told of the commands that a page asks of the app through a client address. */
    public interface UrlLoadListener {
        /** The command (the action's name) with its params ("key=value"), in the context given. */
        default void onCommand(String command, String[] params, Context context) {
            onJsCommand(command, params, context);
        }

        default void onJsCommand(String command, String[] params, Context context) {
        }
    }

    /** The web page that shows an address under a title (a {@link BundleParam}: "9" the title, "19" the address). */
    public static final int WEB_PAGE_FRAME = 2269;

    private static final String CLIENT_PAGE = "client.html";
    private static final String ACTION = "action=";
    private static final String CALLBACK = "callback=";
    private static final String PARAM_SEPARATOR = "\\^";

    private String firstCallbackName;
    private boolean firstCallbackPending;
    private String secondCallbackName;
    private boolean secondCallbackPending;

    /** Whether the address has any text. */
    public static boolean isValid(String url) {
        return url != null && url.trim().length() > 0;
    }

    public static boolean isValidUrl(String url) {
        return isValid(url);
    }

    /** Whether the address is the app's client page, by which a web page talks to the app. */
    public static boolean isClientUrl(String url) {
        return isValid(url) && url.contains(CLIENT_PAGE);
    }

    /** Whether the address is a client address with an action. */
    public boolean isActionUrl(String url) {
        return isClientUrl(url) && url.contains(ACTION);
    }

    /**
     * Whether the address is a page of the app's own web service: a path on it ("/web/…") or an
     * address under its http_server.
     */
    public boolean isInternalUrl(String url) {
        if (!isValid(url)) {
            return false;
        }
        String server = UrlHelper.getServerUrl(RequestSender.getAppContext());
        return url.startsWith("/") || (server != null && url.startsWith(server));
    }

    /**
     * Whether the address is a web page (http, https) on another host than ownUrl, the address
     * that the app itself loaded into the view (a path is on the app's own web service).
     */
    public static boolean isOtherHost(Context context, String url, String ownUrl) {
        Uri uri = Uri.parse(String.valueOf(UrlHelper.toServerUrl(context, url)));
        String ownHost = Uri.parse(String.valueOf(UrlHelper.toServerUrl(context, ownUrl))).getHost();
        return ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()))
                && !String.valueOf(uri.getHost()).equalsIgnoreCase(ownHost);
    }

    /**
     * The address with the app's params, by which the web service knows who asks: the broker
     * (qsid of the server config) and the app user's id. An address that has them already is
     * left as it is.
     */
    public String buildUrl(String url) {
        if (url.contains("qsid=")) {
            return url;
        }
        String qsid = RequestSender.getConfigValue("qsid");
        String userId = RequestSender.getUserInfo().getUserId();
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        return base + (base.indexOf('?') < 0 ? "?" : "&") + "qsid=" + encode(qsid) + "&userid=" + encode(userId)
                + fragment;
    }

    private static String encode(String value) {
        try {
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Handles an address that the page in the view goes to (a link, a redirect). With
     * loadInView, a web address is loaded into the view here (an address of the app's service
     * with the app's params); without, the view is left to load it itself (false). True when the
     * address was taken care of here.
     *
     * @param host the page that shows the view
     * @param listener told of the commands of client addresses; null when the caller handles them
     * @param handler the view's handler
     */
    public boolean handleUrl(WebView view, String url, ViewHostManager.ProcessListener host, UrlLoadListener listener,
            Activity activity, Handler handler, boolean loadInView) {
        return open(view, url, host, listener, activity, handler, loadInView, null);
    }

    /**
     * As {@link #handleUrl}; without a view, a web address opens on a web page of its own under
     * the title.
     */
    public boolean open(WebView view, String url, ViewHostManager.ProcessListener host, UrlLoadListener listener,
            Activity activity, Handler handler, boolean loadInView, String title) {
        if (!isValid(url)) {
            return false;
        }
        if (isActionUrl(url)) {
            String callback = runAction(url, listener, activity);
            if (callback != null) {
                firstCallbackName = callback;
                firstCallbackPending = true;
            }
            return true;
        }
        if (isWebUrl(url)) {
            if (view == null) {
                Bundle bundle = new Bundle();
                bundle.putString("9", title == null ? "" : title);
                bundle.putString("19", url);
                RequestMessage message = new RequestMessage(0, WEB_PAGE_FRAME);
                message.setParam(new BundleParam(4, "", bundle));
                RequestSender.send(message);
                return true;
            }
            if (!loadInView) {
                return false;
            }
            view.loadUrl(isInternalUrl(url) ? buildUrl(url) : url);
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
        return true;
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return url.startsWith("/") || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme);
    }

    /**
     * Handles an address that the page loads as a resource: a client address with an action goes
     * to the listener and true comes back (the resource is not for the web view); anything else,
     * or any address when there is no listener, gives false.
     */
    public boolean interceptResource(WebView view, Context context, String url, UrlLoadListener listener) {
        if (listener == null || !isActionUrl(url)) {
            return false;
        }
        String callback = runAction(url, listener, context);
        if (callback != null) {
            secondCallbackName = callback;
            secondCallbackPending = true;
        }
        return true;
    }

    /**
     * Hands the action of a client address to the listener (when there is one): the action's name
     * and the params after it. Returns the name in its callback param, or null.
     */
    private static String runAction(String url, UrlLoadListener listener, Context context) {
        String[] parts = url.substring(url.indexOf(ACTION) + ACTION.length()).split(PARAM_SEPARATOR);
        String[] params = new String[parts.length - 1];
        System.arraycopy(parts, 1, params, 0, params.length);
        String callback = null;
        for (String param : params) {
            if (param.startsWith(CALLBACK)) {
                callback = param.substring(CALLBACK.length());
            }
        }
        Logger.info("UrlChecker", "action " + parts[0] + ", callback " + callback);
        if (listener != null) {
            listener.onCommand(parts[0], params, context);
        }
        return callback;
    }

    /**
     * Hands a file the page offers for download (its address, the file's name and type when known,
     * else empty) to the app of the system that takes it.
     */
    public void download(String url, String fileName, String mimeType, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null && mimeType.length() > 0) {
            intent.setDataAndType(Uri.parse(url), mimeType);
        } else {
            intent.setData(Uri.parse(url));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            Logger.info("UrlChecker", "download " + fileName + ": " + url);
            context.startActivity(intent);
        }
    }

    /** Whether the callback of an address the page went to waits for the page to load. */
    public boolean isFirstCallbackPending() {
        return firstCallbackPending;
    }

    public boolean isJsCallbackPending() {
        return isFirstCallbackPending();
    }

    public void setFirstCallbackPending(boolean pending) {
        firstCallbackPending = pending;
    }

    public void setJsCallbackPending(boolean pending) {
        setFirstCallbackPending(pending);
    }

    public String getFirstCallbackName() {
        return firstCallbackName;
    }

    public String getJsCallbackName() {
        return getFirstCallbackName();
    }

    /** Whether the callback of an address the page loaded as a resource waits for the page to load. */
    public boolean isSecondCallbackPending() {
        return secondCallbackPending;
    }

    public boolean isJsResultPending() {
        return isSecondCallbackPending();
    }

    public void setSecondCallbackPending(boolean pending) {
        secondCallbackPending = pending;
    }

    public void setJsResultPending(boolean pending) {
        setSecondCallbackPending(pending);
    }

    public String getSecondCallbackName() {
        return secondCallbackName;
    }

    public String getJsResultName() {
        return getSecondCallbackName();
    }
}
