package com.evtanix.android.component;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.webkit.JavascriptInterface;

import com.evtanix.optimize.AdCycleRunnable;
import com.evtanix.optimize.Logger;
import com.evtanix.plat.android.R;
import com.mato.sdk.instrumentation.WebviewInstrumentation;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The settings of the ad that an {@link AdView} shows. Which ad each page shows comes from the
 * app's table adview_page_ads ("page id:ad id"); the ad page is {@link #getUrl()} with that id.
 * The loaded ad page tells the rest through its script, which reaches this object as
 * "adSettings": asked by {@link #initSettingOnLoad()}, it calls {@link #setSettings} with a JSON
 * object of "show" and "hide" (how long the ad shows and then hides, in ms), "slices" (the times
 * of day it may show, "HHmm-HHmm" joined by ","; none: all day) and "url" (where a tap leads).
 */
public class AdSetting {
    /** Asks the ad page for its settings: the page's adSetting object, as JSON. */
    static final String SETTINGS_SCRIPT =
            "javascript:window.adSettings.setSettings(JSON.stringify(window.adSetting||{}))";

    private final AdView adController;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Waits for the page's settings, then starts the ad ({@link AdCycleRunnable}). */
    public final AdCycleRunnable adCycleRunnable = new AdCycleRunnable(this);
    private final SparseIntArray adIds = new SparseIntArray();
    /** How many answers of the page are still awaited. */
    private volatile int waitCount;
    /** When the ad page finished loading (System.currentTimeMillis()), null while none has. */
    private volatile Long adImageTimer;
    private String currentAdUrl;
    private volatile int showInterval;
    private volatile int hideInterval;
    /** Start and end of each slice in minutes of the day, one pair after another. */
    private volatile List<Integer> adTimeSlice = Collections.emptyList();
    private volatile String browseUrl;

    public AdSetting(AdView adController) {
        this.adController = adController;
        for (String entry : adController.getResources().getStringArray(R.array.adview_page_ads)) {
            String[] ids = entry.split(":");
            adIds.put(Integer.parseInt(ids[0].trim()), Integer.parseInt(ids[1].trim()));
        }
    }

    /** The ad of the page with this id, -1 when it shows none. */
    public int getAdId(int sid) {
        return adIds.get(sid, -1);
    }

    /** The address of the ad pages; the ad's id and the user's suid go after it. */
    public String getUrl() {
        return adController.getResources().getString(R.string.adview_url);
    }

    public String getCurrentAdUrl() {
        return currentAdUrl;
    }

    public void setCurrentAdUrl(String currentAdUrl) {
        this.currentAdUrl = currentAdUrl;
    }

    /** The ad page has loaded: asks it for its settings and waits for them (at most 3 s). */
    public void initSettingOnLoad() {
        waitCount = 1;
        adImageTimer = System.currentTimeMillis();
        WebviewInstrumentation.loadUrl(adController, SETTINGS_SCRIPT);
        handler.post(adCycleRunnable);
    }

    /** The ad page's answer (see the class comment); one that is no JSON object is not taken. */
    @JavascriptInterface
    public void setSettings(String json) {
        try {
            JSONObject settings = new JSONObject(json);
            List<Integer> slices = new ArrayList<Integer>();
            for (String slice : settings.optString("slices").split(",")) {
                String[] ends = slice.trim().split("-");
                if (ends.length == 2) {
                    slices.add(minutes(ends[0]));
                    slices.add(minutes(ends[1]));
                }
            }
            showInterval = settings.optInt("show");
            hideInterval = settings.optInt("hide");
            adTimeSlice = slices;
            browseUrl = settings.optString("url");
            waitCount = Math.max(0, waitCount - 1);
        } catch (JSONException | NumberFormatException e) {
            Logger.error("AdSetting", "bad ad settings: " + json);
        }
    }

    private static int minutes(String hhmm) {
        int t = Integer.parseInt(hhmm.trim());
        return t / 100 * 60 + t % 100;
    }

    public int getShowInterval() {
        return showInterval;
    }

    public int getHideInterval() {
        return hideInterval;
    }

    public List<Integer> getAdTimeSlice() {
        return adTimeSlice;
    }

    /** Whether now is inside one of the ad's time slices. */
    public boolean isAdShowTimeSlice() {
        Calendar now = Calendar.getInstance();
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        List<Integer> slices = adTimeSlice;
        for (int i = 0; i + 1 < slices.size(); i += 2) {
            if (minute >= slices.get(i) && minute < slices.get(i + 1)) {
                return true;
            }
        }
        return false;
    }

    /** A tap on the ad: its address goes to the ad view's handler to be opened. */
    public void browseCurrentUrl() {
        String url = browseUrl;
        if (url != null && url.length() > 0) {
            adController.handler.obtainMessage(AdView.BROWSE_URL_WHAT, url).sendToTarget();
        }
    }

    /** Forgets the ad page and its settings, and stops waiting for them. */
    public void clear() {
        handler.removeCallbacks(adCycleRunnable);
        waitCount = 0;
        adImageTimer = null;
        currentAdUrl = null;
        showInterval = 0;
        hideInterval = 0;
        adTimeSlice = Collections.emptyList();
        browseUrl = null;
    }

    public static AdView getAdController(AdSetting setting) {
        return setting.adController;
    }

    public static int getWaitCount(AdSetting setting) {
        return setting.waitCount;
    }

    public static void setWaitCount(AdSetting setting, int waitCount) {
        setting.waitCount = waitCount;
    }

    public static Handler getHandler(AdSetting setting) {
        return setting.handler;
    }

    public static Long getAdImageTimer(AdSetting setting) {
        return setting.adImageTimer;
    }
}
