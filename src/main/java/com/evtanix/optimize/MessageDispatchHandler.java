package com.evtanix.optimize;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.xinan.JDZFxntyksqXiNan;

/**
 * The trial card application page's handler, on the page's thread: 1 a list of branches came (the
 * three lists show it), 2 the server's answer to the request for a text message code, 0 loading
 * or the application failed.
 */
public class MessageDispatchHandler extends Handler {
    final JDZFxntyksqXiNan page;

    public MessageDispatchHandler(JDZFxntyksqXiNan page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                JDZFxntyksqXiNan.getRootAdapter(page).notifyDataSetChanged();
                JDZFxntyksqXiNan.getBranchAdapter(page).notifyDataSetChanged();
                JDZFxntyksqXiNan.getOfficeAdapter(page).notifyDataSetChanged();
                break;
            case 2:
                JDZFxntyksqXiNan.onResponse(page, (BinaryFrame) msg.obj);
                break;
            case 0:
                UserInfoManager.getInstance().releaseTask();
                page.showMsgToast(JDZFxntyksqXiNan.submitErrorMessage.length() > 0
                        ? JDZFxntyksqXiNan.submitErrorMessage : "营业部信息加载失败");
                break;
            default:
                break;
        }
    }
}
