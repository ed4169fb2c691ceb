/*
 * Forwards a popup window's dismiss event to the push message page's onDismiss, so the page reacts
 * when its popup closes.
 */
package com.evtanix.optimize;

import android.widget.PopupWindow;

import com.evtanix.android.component.push.PushMessagePage;

/**
 * 页面关闭监听
 *
 */
public class PageDismissListener implements PopupWindow.OnDismissListener{
    final PushMessagePage page;
    
    public PageDismissListener(PushMessagePage page){
        this.page= page;
    }
    @Override
    public void onDismiss() {
        page.onDismiss();
    }

}
