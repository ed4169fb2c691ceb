/*
 * Turns a popup dismissal into a reason callback. The reason is forwarded to notifyDismiss unless
 * it is an item click. It is then reset to DISMISS_BY_SYSTEM, so any later dismissal that sets no
 * reason of its own reports DISMISS_BY_SYSTEM.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

class StockOptionPopupDismissListener implements PopupWindow.OnDismissListener
{
    
    final StockOptionPopupWindow popupWindow;
    
    StockOptionPopupDismissListener( StockOptionPopupWindow popupWindow)
    {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onDismiss()
    {
        if(popupWindow.dismissReason != StockOptionPopupWindow.DISMISS_BY_ITEM_CLICK)
        {
            popupWindow.notifyDismiss(popupWindow.dismissReason);
        }
        popupWindow.dismissReason = StockOptionPopupWindow.DISMISS_BY_SYSTEM;
    }
}
