package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.CheckPreWarningListView;
import com.evtanix.android.component.xinan.FinanceChosenProduct;

/** Sign in, in the notice that the alerts need a signed-in user: goes to the sign-in page (2602). */
public class SignInDialogListener implements DialogInterface.OnClickListener {
    /** The sign-in page. */
    static final int SIGN_IN_FRAME = 2602;
    final CheckPreWarningListView owner;

    public SignInDialogListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    /**
     * The chosen finance products' notice that buying needs a signed-in user: goes to the page
     * given (the sign-in), after which the purchase page of the product chosen opens.
     */
    FinanceChosenProduct products;
    int pageId;

    public SignInDialogListener(FinanceChosenProduct products, int pageId) {
        this.owner = null;
        this.products = products;
        this.pageId = pageId;
    }

    /**
     * Opens the sign-in page, telling it the purchase page of the product chosen on the list (by
     * its kind) to open once the user is signed in.
     */
    static void signIn(FinanceChosenProduct products, int pageId) {
        RequestMessage message = new RequestMessage(0, pageId);
        FinanceProduct product = FinanceChosenProduct.getSelectedProduct(products);
        ProductType type = product == null ? null : product.getRiseType();
        int purchasePage = type == null ? 0 : FinanceChosenProduct.getLoginRequestCodes().get(type.getCode());
        if (purchasePage != 0) {
            message.setParam(new RequestParam(5, Integer.valueOf(purchasePage)));
        }
        RequestSender.send(message);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (products != null) {
            signIn(products, pageId);
            return;
        }
        RequestSender.send(new RequestMessage(0, SIGN_IN_FRAME));
    }
}
