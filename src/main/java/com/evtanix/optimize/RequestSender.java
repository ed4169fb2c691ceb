package com.evtanix.optimize;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The app's entry to its page framework and server config: the main screen's {@link UiManager},
 * going to a frame id, and the config that the server sent on connecting.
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

    /** Type 0 goes to the page of the message's frame id, on the main screen's thread. */
    public static void send(final RequestMessage msg) {
        final UiManager manager = uiManager;
        if (manager == null || msg.getType() != 0) {
            Logger.error("RequestSender", "not sent: type " + msg.getType() + ", frame " + msg.getFrameId());
            return;
        }
        manager.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                manager.getPageContainer().gotoFrame(msg.getFrameId());
            }
        });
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
