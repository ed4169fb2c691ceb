package com.evtanix.optimize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.evtanix.plat.android.R;

/**
 * Checks for a newer version of the app: the server names its newest version and where to get it
 * in its config (update_version, update_url; an address that starts with "/" is on the app's
 * http_server).
 */
public class UpdateManager {
    private static final String KEY_VERSION = "update_version";
    private static final String KEY_URL = "update_url";
    private static UpdateManager instance;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Compares the server's newest version with the app's. A newer one is offered on the main
     * screen in a dialog whose yes opens its download address; otherwise, unless the check is one
     * the app makes by itself (auto), a toast says the app is up to date. Nothing happens while
     * the main screen is not open.
     */
    public void checkUpdate(boolean auto) {
        final Activity activity = RequestSender.getCurrentActivity();
        if (activity == null) {
            return;
        }
        String newest = RequestSender.getConfigValue(KEY_VERSION);
        final String url = RequestSender.getConfigValue(KEY_URL);
        if (newest != null && url != null && compareVersions(newest, currentVersion(activity)) > 0) {
            new AlertDialog.Builder(activity)
                    .setMessage(activity.getString(R.string.update_new_version, newest))
                    .setPositiveButton(R.string.btn_update_friendly_yes, (dialog, which) -> activity.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(UrlHelper.toServerUrl(activity, url)))))
                    .setNegativeButton(R.string.btn_update_friendly_no, null)
                    .show();
        } else if (!auto) {
            Toast.makeText(activity, R.string.update_latest, Toast.LENGTH_SHORT).show();
        }
    }

    private static String currentVersion(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** Compares dotted versions ("1.10" after "1.9") part by part; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().split("\\.");
        String[] pb = b.trim().split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parse(pa[i]) : 0;
            int y = i < pb.length ? parse(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
