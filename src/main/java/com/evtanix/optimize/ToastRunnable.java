package com.evtanix.optimize;

import android.widget.Toast;

import com.evtanix.android.component.qs.guojin.GJNewNavi;
import com.evtanix.android.component.xinan.FinanceChosenProduct;

/** Shows the page's short notice, on the main thread. */
public class ToastRunnable implements Runnable {
    final GJNewNavi navi;
    final String text;

    public ToastRunnable(GJNewNavi navi, String text) {
        this.navi = navi;
        this.text = text;
    }

    /** The chosen finance products: the server's text answer as a short notice. */
    FinanceChosenProduct products;

    public ToastRunnable(FinanceChosenProduct products, String title, String text) {
        this.navi = null;
        this.products = products;
        this.text = text;
    }

    @Override
    public void run() {
        if (products != null) {
            Toast.makeText(products.getContext(), text, Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(GJNewNavi.accessContext(navi), text, Toast.LENGTH_SHORT).show();
    }
}
