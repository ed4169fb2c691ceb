package com.evtanix.android.component.ad;

import android.os.Handler;
import android.os.Message;

import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.StringUtils;
import com.evtanix.optimize.UrlHelper;

import java.util.ArrayList;

/**
 * Fetches the ads of one kind from the app's HTTP service (/firstpage/ad?type=KIND, a JSON array
 * of {location, path, url}) and gives them to the rotating ads' handler: message 105 with the
 * list, or 106 when there are none.
 */
public class RequestADTask implements Runnable {
    private final Handler handler;
    private final String urlType;

    public RequestADTask(Handler handler, String urlType) {
        this.handler = handler;
        this.urlType = urlType;
    }

    @Override
    public void run() {
        String url = UrlHelper.toServerUrl(RequestSender.getAppContext(), "/firstpage/ad?type=" + urlType);
        String response = StringUtils.httpGet(url);
        ArrayList<ADImagePath> list = response == null ? null : ADImagePath.parseADPathInfo(response);
        Message msg = handler.obtainMessage();
        if (list == null || list.isEmpty()) {
            msg.what = 106;
        } else {
            msg.what = 105;
            msg.obj = list;
        }
        handler.sendMessage(msg);
    }
}
