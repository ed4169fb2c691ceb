/*
 * Drives the push message content view from messages sent to this handler. What 0 stops
 * refreshing, closes any showing progress dialog and shows the MessageItem in obj. What 1 stops
 * refreshing, creates the dialog if needed, shows it with the waiting text and starts refreshing.
 * What 2 stops refreshing and closes the dialog, and what 3 shows a request timeout toast. Other
 * codes are ignored.
 */
package com.evtanix.optimize;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.android.component.push.PushMessageContent;
import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.plat.android.R;

/**
 * Push消息内容刷新handler
 *
 */
public class PushContentHandler extends Handler{
    
    final PushMessageContent content;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * creates it.
     */
    public PushContentHandler(PushMessageContent content){
        this.content= content;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
            case 0:
                PushMessageContent.stopRefresh(content);
                if(PushMessageContent.getProgressDialog(content) != null && PushMessageContent.getProgressDialog(content).isShowing()){
                    PushMessageContent.getProgressDialog(content).cancel();
                }
                // For what 0, obj must be a MessageItem or the cast throws; null passes the cast.
                PushMessageList.MessageItem newMsg= (PushMessageList.MessageItem)msg.obj;
                PushMessageContent.showMessage(content, newMsg);
                break;
            case 1:
                PushMessageContent.stopRefresh(content);
                if(PushMessageContent.getProgressDialog(content) == null){
                    PushMessageContent.setProgressDialog(content, new ProgressDialog(content.getContext()));
                }else if(PushMessageContent.getProgressDialog(content) != null && PushMessageContent.getProgressDialog(content).isShowing()){
                    PushMessageContent.getProgressDialog(content).cancel();
                }
                PushMessageContent.getProgressDialog(content).setMessage(content.getResources().getString(R.string.waiting_dialog_notice));
                if(PushMessageContent.getProgressDialog(content).isShowing()){
                    PushMessageContent.getProgressDialog(content).cancel();
                }
                // The dialog is shown before startRefresh, and a later 0 or 2 message is what
                // closes it.
                PushMessageContent.getProgressDialog(content).show();
                PushMessageContent.startRefresh(content);
                break;
            case 2:
                PushMessageContent.stopRefresh(content);
                if(PushMessageContent.getProgressDialog(content) != null && PushMessageContent.getProgressDialog(content).isShowing()){
                    PushMessageContent.getProgressDialog(content).cancel();
                }
                break;
            case 3:
                Toast.makeText(content.getContext(), "请求超时", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
