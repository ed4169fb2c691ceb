/*
 * Handles two kinds of click. A view click buys the chosen product through
 * FinanceChosenProduct.purchaseFor. A dialog click dismisses the dialog and sends request packet
 * (1, 2710), with the url_wssc string as parameter 0.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.component.xinan.FinanceChosenProduct;
import com.evtanix.plat.android.R;

public class BuyClickListener implements
        android.content.DialogInterface.OnClickListener, View.OnClickListener {

    final PushListHandler handler;

    /**
     * PushListHandler uses this constructor for the purchase tip's buy button. Only this
     * constructor sets handler, and the dialog click reads handler.list.
     */
    BuyClickListener(PushListHandler handler) {
        this.handler= handler;
    }

    /**
     * The buy button of a chosen finance product: buys it, which asks the user to sign in first
     * ({@link FinanceChosenProduct#purchaseFor}).
     */
    FinanceChosenProduct products;
    int position;
    FinanceProduct product;

    /**
     * Used for view clicks. handler stays null here, so the dialog click needs the other
     * constructor.
     */
    public BuyClickListener(FinanceChosenProduct products, int position, FinanceProduct product) {
        this.handler = null;
        this.products = products;
        this.position = position;
        this.product = product;
    }

    @Override
    public void onClick(View v) {
        FinanceChosenProduct.purchaseFor(products, product);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RequestBase request= new RequestPacket(1, 2710);
        // The URL is read from the resources of the list's host context.
        request.setParam(new RequestParam(0, PushMessageList.getHostContext(handler.list).getResources().getString(R.string.url_wssc)));
        RequestSender.send(request);
    }

}
