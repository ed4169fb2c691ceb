/*
 * Fetches the newest push message for the stored phone number and reports it to the badge manager.
 * fetchLatestPush builds a request and hands a FetchPushTask to the shared thread pool. The task
 * posts the request to the push message URL, parses the reply and passes on the first item.
 * Without a phone number, nothing is sent.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LatestPushFetcher {
    /**
     * Written by fetchLatestPush and read when the task runs. A second call before a task runs
     * replaces the request that task sends.
     */
    private PushMessageRequest request;
    
    /*
     * 获取最新push信息
     */
    public void fetchLatestPush(){
        String phoneNum= PushMessageList.getPhoneNum();
        if(phoneNum != null){
            request= new PushMessageRequest(phoneNum, PushMessageList.getDate(), 1, "", "", "-1");
            request.type= String.valueOf(1);
            ThreadPool.getExecutor().execute(new FetchPushTask());
        }
    }
    /**
     * 抓取push信息的任务
     */
    class FetchPushTask implements Runnable{
        private FetchPushTask() {
        }

        @Override
        public void run() {
            try {
                String result= AppHttpClient.sendRequest(HexinApplication.getInstance().getString(R.string.push_message_url), request.toParams(), 2);
                PushMessageList.ParseResult msg= PushMessageList.parseResponse(result);
                // An empty or unparsed reply reports nothing. Only item 0 is passed on, and any
                // failure is only printed.
                if(msg != null && msg.getList().size() > 0) {
                    PushBadgeManager.getInstance().onPushReceived(msg.getList().get(0));
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
