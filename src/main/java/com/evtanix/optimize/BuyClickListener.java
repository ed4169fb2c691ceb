package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.plat.android.R;

class BuyClickListener implements
        android.content.DialogInterface.OnClickListener {

    final PushListHandler handler;

    BuyClickListener(PushListHandler handler) {
        this.handler= handler;
    }

    /**
     * Dismisses the dialog, then sends request packet 1, 2710. Parameter 0 is the url_wssc string,
     * read from the list's host context.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        RequestBase request= new RequestPacket(1, 2710);
        request.setParam(new RequestParam(0, PushMessageList.getHostContext(handler.list).getResources().getString(R.string.url_wssc)));
        RequestSender.send(request);
    }

}
