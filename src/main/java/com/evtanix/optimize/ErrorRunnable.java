package com.evtanix.optimize;

import com.evtanix.android.component.xinan.FinanceChosenProduct;
import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;

/**
 * Shows a text answer of the agreement sign page in its dialog, on the page's thread.
 */
public class ErrorRunnable implements Runnable {
    final xyqsSzLofSign page;
    final DataMessage message;

    public ErrorRunnable(xyqsSzLofSign page, DataMessage message) {
        this.page = page;
        this.message = message;
    }

    /** The chosen finance products: the server's text answer (code 3073 or 3074) in a notice. */
    FinanceChosenProduct products;
    String text;
    int code;

    public ErrorRunnable(FinanceChosenProduct products, String title, String text, int code) {
        this.page = null;
        this.message = null;
        this.products = products;
        this.text = text;
        this.code = code;
    }

    @Override
    public void run() {
        if (products != null) {
            new ShowDialogTask(products, text).run();
            return;
        }
        page.showErrorDialog(message);
    }
}
