/*
 * Refreshes the push message list after its data changed. The adapter is notified first, then the
 * list view is updated.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessageList;

public class ListRefreshTask implements Runnable{
    
    final PushMessageList list;
    
    public ListRefreshTask(PushMessageList list){
        this.list= list;
    }
    
    @Override
    public void run() {
        PushMessageList.getAdapter(this.list).notifyDataSetChanged();
        PushMessageList.updateListView(list);
    }

}
