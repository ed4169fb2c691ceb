package com.evtanix.optimize;

import com.evtanix.android.component.qs.guojin.GJNewNavi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a web page's attachment into the file on a thread of its own (an address that starts
 * with "/" is a path of the app's HTTP service); once it is there the page opens it, else it says
 * the fetch failed.
 */
public class AttachmentDownloader extends Thread {
    final GJNewNavi navi;
    final String url;
    final File saveFile;

    public AttachmentDownloader(GJNewNavi navi, String url, File saveFile) {
        this.navi = navi;
        this.url = url;
        this.saveFile = saveFile;
    }

    @Override
    public void run() {
        String full = UrlHelper.toServerUrl(GJNewNavi.accessContext(navi), url);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(full).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(saveFile);
            try {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            GJNewNavi.accessTriggerUpdate(navi);
        } catch (IOException | RuntimeException e) {
            Logger.error("AttachmentDownloader", full + ": " + e);
            saveFile.delete();
            GJNewNavi.accessShowToast(navi, "附件下载失败!");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
