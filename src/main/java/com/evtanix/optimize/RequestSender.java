package com.evtanix.optimize;

import android.app.Activity;
import android.view.WindowManager;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * The app's entry to its page framework and server: the main screen's {@link UiManager}, going
 * to a frame id, a page's requests to the server, and the config that the server sent on
 * connecting.
 */
public class RequestSender {
    /** Window brightness in power saving, from 0 (dark) to 1 (full). */
    static final float POWER_SAVING_BRIGHTNESS = 0.2f;

    private static UiManager uiManager;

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

    public static void dispatch(RequestBase msg) {
        send(msg);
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
}
