package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.hkstock.WeiTuoChicangHKPage;
import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order page's refresh button: hides the keyboard and asks for the holdings again.
 */
public class RefreshButtonClickListener implements View.OnClickListener {
    final OrderTransaction transaction;

    public RefreshButtonClickListener(OrderTransaction transaction) {
        this.transaction = transaction;
    }

    /** The HK connect holdings page's refresh: asks for the capital and the holdings again. */
    WeiTuoChicangHKPage hkPage;

    public RefreshButtonClickListener(WeiTuoChicangHKPage page) {
        this.transaction = null;
        this.hkPage = page;
    }

    @Override
    public void onClick(View v) {
        if (hkPage != null) {
            WeiTuoChicangHKPage.getPersonalCapital(hkPage).request();
            WeiTuoChicangHKPage.getStockList(hkPage).requestByRefresh();
            return;
        }
        transaction.hideSoftKeyboard();
        transaction.chicangList.requestByRefresh();
    }
}
