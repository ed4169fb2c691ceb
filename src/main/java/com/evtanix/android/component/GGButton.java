package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.optimize.ApkDownloadRequest;
import com.evtanix.optimize.OrderConfirmClickListener;
import com.evtanix.plat.android.R;

/**
 * A download button of another version of the app: it asks whether to download the app it offers
 * and, once confirmed, has the system download it and stays locked. Only what its extracted
 * listeners use.
 */
public class GGButton extends LinearLayout {
    private Button actionButton;
    private String url;
    private String appName;

    public GGButton(Context context) {
        super(context);
        init(context);
    }

    public GGButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        actionButton = new Button(context);
        actionButton.setText("下载");
        actionButton.setOnClickListener(v -> confirmDownload());
        addView(actionButton);
    }

    public static Button getActionButton(GGButton button) {
        return button.actionButton;
    }

    /** The app the button offers: where to download it from and its name. */
    public void setDownload(String url, String appName) {
        this.url = url;
        this.appName = appName;
    }

    private void confirmDownload() {
        if (url == null) {
            return;
        }
        ApkDownloadRequest order = new ApkDownloadRequest();
        order.setUrl(url);
        order.setTitle(appName);
        order.setFileName(appName + ".apk");
        java.io.File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        order.setSavePath((dir != null ? dir : getContext().getFilesDir()).getPath());
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.system_info)
                .setMessage("是否下载" + appName + "？")
                .setNegativeButton(R.string.button_cancel, null)
                .setPositiveButton(R.string.button_ok, new OrderConfirmClickListener(this, order))
                .show();
    }
}
