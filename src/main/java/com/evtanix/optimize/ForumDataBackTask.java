/*
 * Passes data to the list's forum listener with code 2 when a listener is set. Otherwise it does
 * nothing.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessageList;

import org.json.JSONObject;

/**
 * forumDataBack
 *
 */
public class ForumDataBackTask implements Runnable{

    final JSONObject data;
    /**
     * task only supplies the list whose forum listener is called.
     */
    final PushMessageList.RequestTask task;
    
    public ForumDataBackTask(PushMessageList.RequestTask task, JSONObject data){
        this.task= task;
        this.data= data;
    }
    
    @Override
    public void run() {
        if (PushMessageList.getForumListener(task.list) != null) {
            PushMessageList.getForumListener(task.list).forumDataBack(2, data);
        }
    }
}
