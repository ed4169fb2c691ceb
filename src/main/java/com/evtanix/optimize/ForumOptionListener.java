/*
 * On click, runs forum operation 4 on the message list at the page's current index, then closes
 * the page's popup window.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.component.push.PushMessagePage;

/**
 * forum操作事件监听
 *
 */
public class ForumOptionListener implements View.OnClickListener{
    final PushMessagePage page;
    
    public ForumOptionListener(PushMessagePage page){
        this.page= page;
    }
    
    @Override
    public void onClick(View v) {
        // The current index must be within the page's message lists, or get throws.
        PushMessageList listener = PushMessagePage.getMessageLists(page).get(PushMessagePage.getCurrentIndex(page));
        listener.optForum(4);
        PushMessagePage.getPopupWindow(page).dismiss();
    }

}
