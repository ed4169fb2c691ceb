package com.evtanix.optimize;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.evtanix.android.component.jhlc.JhlcContractSign;

/**
 * A document of the contract page that is a file to download: another app opens it.
 */
public class JhlcContractSignDownloadListener implements DownloadListener {
    final JhlcContractSign sign;

    public JhlcContractSignDownloadListener(JhlcContractSign sign) {
        this.sign = sign;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        sign.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
