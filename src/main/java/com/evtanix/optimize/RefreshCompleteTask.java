/*
 * Ends a refresh on the request task's list. It marks the refresh complete and refreshes the
 * adapter and list view. When the list holds messages and a forum listener is set, it calls
 * forumDataBack with code 1 and no data.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessageList;

/**
 * 刷新complete
 *
 */
public class RefreshCompleteTask implements Runnable{

    final PushMessageList.RequestTask task;
    
    public RefreshCompleteTask(PushMessageList.RequestTask task){
        this.task= task;
    }
    
    @Override
    public void run() {
        task.list.onRefreshComplete();
        PushMessageList.getAdapter(task.list).notifyDataSetChanged();
        PushMessageList.updateListView(task.list);
        // A null or empty message list skips the forum callback.
        if (PushMessageList.getMessageList(task.list) != null && !PushMessageList.getMessageList(task.list).isEmpty()
                && PushMessageList.getForumListener(task.list) != null) {
            PushMessageList.getForumListener(task.list).forumDataBack(1, null);
        }
    }
}
