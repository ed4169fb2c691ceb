/*
 * Dialog click listener that, when clicked, wraps the stored pending request in a request message
 * with id 2602 and sends it through RequestSender.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqChangePassword;

public class RzrqPasswordConfirmListener implements DialogInterface.OnClickListener{
    final GuoJinRzrqChangePassword changePasswordPage;
    final PendingRequest request;

    public RzrqPasswordConfirmListener(GuoJinRzrqChangePassword changePasswordPage, PendingRequest request) {
        this.changePasswordPage = changePasswordPage;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // instanceof is false for null, so a null request sends nothing.
        if (request instanceof PendingRequest) {
            RequestMessage msg = new RequestMessage(0, 2602);

            RequestParam param = new RequestParam(3, request);

            // functionId and requestId are set before prepare(), and the param is added to the
            // message only after prepare().
            param.functionId = 1803;
            param.requestId = 2602;
            param.prepare();
            msg.addParam(param);
            msg.setFlag(false);

            RequestSender.sendRequest(msg);
        }
    }
}
