package com.evtanix.optimize;

import android.os.Build;

import com.evtanix.android.component.StockPoolWebClinet;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Run on the stock pool page's thread when the signed-in user changed: the pool loads again for
 * the new account, and the pages of the one before are dropped from the view's history once it
 * has loaded.
 */
public class NameChangeTask implements Runnable {
    final StockPoolWebClinet host;
    final String account;

    public NameChangeTask(StockPoolWebClinet host, String account) {
        this.host = host;
        this.account = account;
    }

    @Override
    public void run() {
        StockPoolWebClinet.setPendingHistoryClear(host, true);
        String url;
        try {
            url = host.getResources().getString(R.string.stock_pool_url) + "?account="
                    + URLEncoder.encode(String.valueOf(account), "UTF-8") + "&mobile=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            url = host.getResources().getString(R.string.stock_pool_url) + "?account=" + account + "&mobile="
                    + Build.MODEL;
        }
        StockPoolWebClinet.getBrowser(host).loadCustomerUrl(url);
    }
}
