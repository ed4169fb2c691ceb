package com.evtanix.optimize;

import com.evtanix.android.component.xinan.FinanceChosenProduct;
import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;

/**
 * The server's answer that the trading account is not signed in (35409) to the agreement sign
 * page: asks the user to sign in and opens the sign-in page.
 */
public class LoginRunnable implements Runnable {
    final xyqsSzLofSign page;

    public LoginRunnable(xyqsSzLofSign page) {
        this.page = page;
    }

    /**
     * The server's answer to the chosen finance products that the user must sign in (3058): opens
     * the sign-in page, after which the purchase page of the product chosen opens.
     */
    FinanceChosenProduct products;

    public LoginRunnable(FinanceChosenProduct products) {
        this.page = null;
        this.products = products;
    }

    @Override
    public void run() {
        if (products != null) {
            SignInDialogListener.signIn(products, SignInDialogListener.SIGN_IN_FRAME);
            return;
        }
        page.requireLogin();
    }
}
