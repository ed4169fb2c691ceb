/*
 * Reads the opening ad's JSON description from the address LogoInitializer built, downloads the
 * picture named by imgurl, and saves it through OpeningAdvertising. Whether this succeeds or
 * fails, the worker then takes the time-limit task off the service's executor and stops the
 * service.
 */
package com.evtanix.plat.android;

import android.os.Handler;

import com.evtanix.android.component.ad.OpeningAdvertising;
import com.evtanix.optimize.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the opening ad (its description, then its picture) and stores it for the next start;
 * then cancels the service's time limit and stops the service. The handler, when given, is told
 * with message 1 that a new ad is stored.
 */
public class LogoUpgradeWorker implements Runnable {
    private final LogoUpgradeService service;
    private final Handler handler;

    public LogoUpgradeWorker(LogoUpgradeService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            String url = LogoInitializer.getAdConfigUrl();
            // With no server configured, both fetches are skipped, but the cleanup below still
            // runs.
            if (url != null) {
                JSONObject ad = new JSONObject(new String(fetch(url), "UTF-8"));
                byte[] picture = fetch(ad.getString("imgurl"));
                // statisticurl defaults to null and showtime to -1 when absent. imgurl is
                // required: if it is missing, getString throws and the rest of the try is skipped.
                new OpeningAdvertising(service).save(picture, ad.optString("statisticurl", null), ad.optInt("showtime", -1));
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a bad status, bad JSON or a missing key, is only logged,
            // so the cleanup below always runs.
            Logger.error("LogoUpgrade", "opening ad not fetched: " + e.getMessage());
        }
        // Removing the queued limit task keeps it from running after this work has ended.
        LogoUpgradeService.getExecutor(service).remove(LogoUpgradeService.getUpgradeTask(service));
        service.stopSelf();
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            // Any status other than 200 fails the fetch, with the URL and the status in the
            // message.
            if (conn.getResponseCode() != 200) {
                throw new IOException(url + " answered " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in chunks of up to 4096 bytes until the stream ends.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // The disconnect sits in finally, so it also runs after a bad status or a read error.
            conn.disconnect();
        }
    }
}
