package com.evtanix.android.component.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The opening ad that the launch screen shows: its picture, statistics address and display time,
 * kept in the app's files by the logo upgrade service for the next start.
 */
public class OpeningAdvertising {
    private static final String PREFS = "_sp_opening_ad";
    private static final String PIC_FILE = "opening_ad.png";

    /** What the launch screen shows: showAdTime -1 means no ad time and no report. */
    public static class ShowOpenAdDataModel {
        public Bitmap showAdPic;
        public String statisticUrl;
        public int showAdTime = -1;
    }

    private final Context context;

    public OpeningAdvertising(Context context) {
        this.context = context;
    }

    /** The stored ad; without a stored picture, showAdPic is null. */
    public ShowOpenAdDataModel getOpeningPic() {
        ShowOpenAdDataModel model = new ShowOpenAdDataModel();
        File pic = new File(context.getFilesDir(), PIC_FILE);
        if (pic.exists()) {
            model.showAdPic = BitmapFactory.decodeFile(pic.getPath());
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            model.statisticUrl = sp.getString("statisticurl", null);
            model.showAdTime = sp.getInt("showtime", -1);
        }
        return model;
    }

    /** Stores the ad for the next start. */
    public void save(byte[] picture, String statisticUrl, int showTime) throws IOException {
        FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), PIC_FILE));
        try {
            out.write(picture);
        } finally {
            out.close();
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("statisticurl", statisticUrl).putInt("showtime", showTime).commit();
    }
}
