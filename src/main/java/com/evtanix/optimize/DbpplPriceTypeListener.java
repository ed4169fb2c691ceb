/*
 * Keeps the price-type label and the market-price flag of a DbpplTransaction in step with the
 * price keyboard. It also forwards the keyboard's dismissal to the transaction's price controller.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.PriceKeyboard;
import com.evtanix.android.weituo.component.rzrq.DbpplTransaction;

/**
 * 监听切换委托价格键盘类型
 */
public class DbpplPriceTypeListener implements PriceKeyboard.OnPriceTypeListener {
    final DbpplTransaction transaction;

    public DbpplPriceTypeListener(DbpplTransaction transaction) {
        this.transaction = transaction;
    }

    // 键盘类型切换时重置相应数据
    @Override
    public void onPriceTypeChanged(int priceType) {
        // Type 0 means limit ("限"). Any other value, not only 1, switches to market ("市") and sets
        // the flag that both Dbppl text watchers read.
        if (priceType == 0) {
            DbpplTransaction.getPriceTypeView(transaction).setText("限");
            DbpplTransaction.setMarketPrice(transaction, false);
        } else {
            DbpplTransaction.getPriceTypeView(transaction).setText("市");
            DbpplTransaction.setMarketPrice(transaction, true);
        }
    }

    @Override
    public void onKeyboardDismiss() {
        DbpplTransaction.getPriceController(transaction).onDismiss();
    }
}
