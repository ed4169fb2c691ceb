package com.evtanix.optimize;

import org.json.JSONException;
import org.json.JSONObject;

import com.evtanix.android.component.ad.HxBannerAdManagerQs;

/** Gets the banner ad list as it is kept: the ad manager takes the kept list as its own. */
public class ReadCacheCallback implements CacheCenter.QueryCallback<CacheResponseData> {
    final HxBannerAdManagerQs manager;

    public ReadCacheCallback(HxBannerAdManagerQs manager) {
        this.manager = manager;
    }

    @Override
    public void onCacheResult(CacheResponseData data) {
        if (data == null || data.getData() == null || !HxBannerAdManagerQs.BANNER_LISTFILE.equals(data.getCacheName())) {
            return;
        }
        try {
            manager.parseBannerAdListData(new JSONObject(new String(data.getData(), "UTF-8")), false);
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            Logger.error("ReadCacheCallback", "banner list: " + e.getMessage());
        }
    }
}
