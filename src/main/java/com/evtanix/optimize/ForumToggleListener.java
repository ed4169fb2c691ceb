/*
 * On click, reads the switch view's text. Text containing 开 runs forum operation 5 on the current
 * message list, and any other text runs operation 6. The popup is then closed.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.android.component.push.PushMessagePage;

/**
 * forum开关事件监听
 *
 */
public class ForumToggleListener implements View.OnClickListener{
    final PushMessagePage page;
    
    public ForumToggleListener(PushMessagePage page){
        this.page= page;
    }
    
    @Override
    public void onClick(View v) {
        CharSequence op = PushMessagePage.getSwitchView(page).getText();
        String opStr = op.toString();
        // Any text without 开, including empty text, takes the other branch. For example, 关闭 gives
        // operation 6.
        if (opStr.contains("开")) {
            PushMessageList message = PushMessagePage.getMessageLists(page).get(PushMessagePage.getCurrentIndex(page));
            message.optForum(5);// 开
        } else {
            PushMessageList listener = PushMessagePage.getMessageLists(page).get(PushMessagePage.getCurrentIndex(page));
            listener.optForum(6);// 关
        }
        PushMessagePage.getPopupWindow(page).dismiss();
    }

}
