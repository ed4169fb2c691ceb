/*
 * Scrolls the BatchOrderTransaction form around the keyboard. onViewAction scrolls the scroll
 * layout by one component height in pixels. onViewLongAction scrolls the on-hide layout by the
 * same amount in the opposite direction.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.plxd.BatchOrderTransaction;
import com.evtanix.plat.android.R;

/**
 * 键盘挡住输入框监听
 */
public class BatchTransactionKeyboardListener implements KeyboardHelper.KeyboardListener {
    final BatchOrderTransaction transaction;

    public BatchTransactionKeyboardListener(BatchOrderTransaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onViewAction(int componentType, View view) {
        // Nothing scrolls until the scroll view exists and a positive component height is known.
        // Only component types 1 through 4 trigger a scroll; any other type is ignored.
        if (BatchOrderTransaction.getScrollView(transaction) != null && BatchOrderTransaction.getComponentHeight(transaction) > 0) {
            if (componentType == 1
                    || componentType == 2
                    || componentType == 3
                    || componentType == 4) {
                // scrollBy is relative: x is the transaction view's getLeft(), and y is the
                // component-height dimension resource converted to pixels.
                BatchOrderTransaction.getScrollLayout(transaction).scrollBy(transaction.getLeft(),
                        transaction.getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    }

    @Override
    public void onViewLongAction(int componentType, View view) {
        if (BatchOrderTransaction.getScrollViewOnHide(transaction) != null && BatchOrderTransaction.getComponentHeight(transaction) > 0) {
            if (componentType == 1
                    || componentType == 2
                    || componentType == 3
                    || componentType == 4) {
                // Same pixel count as onViewAction but negated, so this scroll moves the other
                // way.
                BatchOrderTransaction.getScrollLayoutOnHide(transaction).scrollBy(transaction.getLeft(),
                        -transaction.getResources().getDimensionPixelSize(R.dimen.weituo_buysale_component_height));
            }
        }
    }
}
