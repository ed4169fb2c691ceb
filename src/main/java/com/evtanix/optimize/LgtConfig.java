package com.evtanix.optimize;

import com.evtanix.plat.android.HexinApplication;

import java.io.File;

/** Where the forum's posts come from and where its pictures are kept. */
public class LgtConfig {
    /** The folder, ending in a separator, that keeps the forum's pictures: "lgt" in the app's cache. */
    public static String imageCacheDir = HexinApplication.getInstance().getCacheDir().getAbsolutePath()
            + File.separator + "lgt" + File.separator;
    /** The hot posts, on the app's HTTP service. */
    public static final String POST_LIST_URL = "/api.php?method=group.getHotPostList&return=json&allowHtml=0";
}
