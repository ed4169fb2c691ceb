package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.yywt.OrderTransaction;

/**
 * The appointment order confirmed: it goes to the server (frame {@link #FRAME}, page
 * {@link #PAGE}) with its code (2102), price (2127), volume (36615), day (36636) and side (2109:
 * 1 buy, 2 sell); the answer comes to the page.
 */
public class ConfirmOrderClickListener implements View.OnClickListener {
    public static final int FRAME = 3900, PAGE = 22442;
    final OrderTransaction transaction;
    final String code, price, volume, date;
    final Dialog dialog;

    public ConfirmOrderClickListener(OrderTransaction transaction, String code, String price, String volume,
            String date, Dialog dialog) {
        this.transaction = transaction;
        this.code = code;
        this.price = price;
        this.volume = volume;
        this.date = date;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String request = "ctrlcount=5\nctrlid_0=2102\nctrlvalue_0=" + code + "\nctrlid_1=2127\nctrlvalue_1=" + price
                + "\nctrlid_2=36615\nctrlvalue_2=" + volume + "\nctrlid_3=36636\nctrlvalue_3=" + date
                + "\nctrlid_4=2109\nctrlvalue_4=" + OrderTransaction.getTradeDirection(transaction);
        RequestSender.request(FRAME, PAGE, transaction.getInstanceId(), request);
    }
}
