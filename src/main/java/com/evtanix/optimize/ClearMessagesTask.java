/*
 * Clears the push message list. It arms a 20-second timeout, sends the request options for index
 * to the clear-or-prompt URL, and posts the result to the list's thread. There, r == 1 clears and
 * resets the list, while r == -1 shows a failure toast. Any other r shows the server's msg if that
 * is not empty. A network or JSON failure also shows a failure toast. The timeout is cancelled and
 * dropped after the request, whether it succeeded or failed.
 */
package com.evtanix.optimize;

import android.content.res.Resources;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.plat.android.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class ClearMessagesTask implements Runnable{
    final int index;
    final PushMessageList list;
    
    public ClearMessagesTask(PushMessageList list, int index){
        this.list= list;
        this.index= index;
    }
    
    @Override
    public void run() {
        if (PushMessageList.getTimer(list) != null) {
            // A fresh TimeoutTask replaces any old one and fires after 20 * 1000 ms = 20 s unless
            // it is cancelled at the end of run. Without a timer, no timeout is set.
            PushMessageList.setTimeoutTask(list, this.list.new TimeoutTask());
            PushMessageList.getTimer(list).schedule(PushMessageList.getTimeoutTask(list), 20 * 1000);
        }
        Resources resources= this.list.getResources();
        String clearPushUrl= resources.getString(R.string.push_message_clearorprompt_url);
        try {
            String result= AppHttpClient.sendRequest(clearPushUrl, PushMessageList.getRequest(list).getOptParams(index), 1);
            final JSONObject json = new JSONObject(result);
            // The toasts and the list change on the list's thread.
            list.post(new Runnable() {
                @Override
                public void run() {
            // optInt gives 0 for a missing or non-numeric r. That value falls through to the msg
            // check, and an empty msg shows nothing.
            if (json.optInt("r") == 1)
            {
                ToastUtil.makeText(list.getContext(), "操作成功！", 2000, 2).show();
                PushMessageList.getMessageList(list).clear();
                PushMessageList.resetList(list);
            } else if (json.optInt("r") == -1) {
                ToastUtil.makeText(list.getContext(), "操作失败，请稍后重试！", 2000, 4).show();
            } else if(!"".equals(json.optString("msg"))){
                ToastUtil.makeText(list.getContext(), json.optString("msg"), 2000, 4)
                        .show();
            }
                }
            });

        } catch (ClientProtocolException e) {
            e.printStackTrace();
            showFailure();
        } catch (IOException e) {
            e.printStackTrace();
            showFailure();
        } catch (JSONException e) {
            e.printStackTrace();
            showFailure();
        }
        // This runs once the result Runnable is queued, not once it has run. So the timeout is
        // cancelled even before the toast appears.
        if(PushMessageList.getTimer(list) != null && PushMessageList.getTimeoutTask(list) != null){
            PushMessageList.getTimeoutTask(list).cancel();
            PushMessageList.setTimeoutTask(list, (PushMessageList.TimeoutTask)null);
        }
    }

    /**
     * Posted like the success path, so the failure toast is also made on the list's thread.
     */
    private void showFailure() {
        list.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.makeText(list.getContext(), "操作失败，请稍后重试！", 2000, 4).show();
            }
        });
    }
}
