package com.evtanix.plat.android;

import android.content.Context;

import com.evtanix.optimize.ConfigProperties;

/**
 * Prepares the logo upgrade: the address of the opening ad, from http_server in
 * appconfig.properties.
 */
public class LogoInitializer {
    private static String adConfigUrl;

    public static void initialize(Context context) {
        String server = ConfigProperties.load(context, "appconfig.properties").get("http_server");
        adConfigUrl = server == null ? null : server + "/ad/opening";
    }

    /** Where the opening ad's description is fetched; null when no server is set. */
    public static String getAdConfigUrl() {
        return adConfigUrl;
    }
}
