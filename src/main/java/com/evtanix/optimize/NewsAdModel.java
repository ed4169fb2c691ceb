package com.evtanix.optimize;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** The ads of the headline news strip, as the news service lists them. */
public class NewsAdModel {

    /**
     * One ad: its kind (0 a page to open, 4 the broker's WeChat account), its picture, the page it
     * opens, the id its views are counted under, and the time it shows from and until (seconds).
     */
    public static class AdItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String type;
        private String imageUrl;
        private String jumpUrl;
        private String statId;
        private String startTime;
        private String endTime;

        public static AdItem parse(JSONObject json) {
            AdItem item = new AdItem();
            item.type = json.optString("type");
            item.imageUrl = json.optString("imgurl");
            item.jumpUrl = json.optString("jumpurl");
            item.statId = json.optString("statid");
            item.startTime = json.optString("starttime");
            item.endTime = json.optString("endtime");
            return item;
        }

        /** Whether the ad shows at the time (milliseconds): within its start and end, both given. */
        public boolean isShowing(long now) {
            try {
                return now >= 1000 * Long.parseLong(startTime) && now <= 1000 * Long.parseLong(endTime);
            } catch (NumberFormatException e) {
                return false;
            }
        }

        public String getType() {
            return type;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public String getStatId() {
            return statId;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    /** The ads of a JSON list. */
    public static ArrayList<AdItem> parse(JSONArray array) throws JSONException {
        ArrayList<AdItem> items = new ArrayList<AdItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            items.add(AdItem.parse(array.getJSONObject(i)));
        }
        return items;
    }
}
