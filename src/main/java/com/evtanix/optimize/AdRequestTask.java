package com.evtanix.optimize;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fetches the ads of one ad place from the app's HTTP service (/firstpage/htad?id=PLACE): a JSON
 * array of {imgurl, jumpurl}. The handler gets {@link #MSG_ADS} with the list, or
 * {@link #MSG_FAILED} when there is none.
 */
public class AdRequestTask implements Runnable {
    public static final int MSG_ADS = 1;
    public static final int MSG_FAILED = 2;

    private final Handler handler;
    private final String adId;
    private final Context context;

    public AdRequestTask(Handler handler, String adId, Context context) {
        this.handler = handler;
        this.adId = adId;
        this.context = context.getApplicationContext();
    }

    @Override
    public void run() {
        String url = UrlHelper.toServerUrl(context, "/firstpage/htad?id=" + adId);
        ArrayList<AdItem> ads = parse(StringUtils.httpGet(url));
        Message msg = handler.obtainMessage();
        if (ads == null || ads.isEmpty()) {
            msg.what = MSG_FAILED;
        } else {
            msg.what = MSG_ADS;
            msg.obj = ads;
        }
        handler.sendMessage(msg);
    }

    /** The ads of the answer, or null when it is missing or not such an array. */
    static ArrayList<AdItem> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<AdItem> ads = new ArrayList<AdItem>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                AdItem item = new AdItem();
                item.imageUrl = o.optString("imgurl");
                item.jumpUrl = o.optString("jumpurl");
                ads.add(item);
            }
            return ads;
        } catch (JSONException e) {
            Logger.error("AdRequestTask", "ads of " + json + ": " + e.getMessage());
            return null;
        }
    }
}
