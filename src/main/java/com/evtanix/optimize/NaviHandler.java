package com.evtanix.optimize;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.qs.guojin.GJNewNavi;

/**
 * The news navigation page's work on the main thread: 13 shows the waiting dialog (the cancel
 * listener in obj, the text as "progressDialigBody"), 15 closes it, 29 opens the attachment
 * fetched (a PDF).
 */
public class NaviHandler extends Handler {
    final GJNewNavi navi;

    public NaviHandler(GJNewNavi navi) {
        this.navi = navi;
    }

    @Override
    public void handleMessage(Message msg) {
        UiManager ui = RequestSender.getUiManager();
        switch (msg.what) {
            case 13:
                if (ui != null) {
                    ui.showProgressDialog((DialogInterface.OnCancelListener) msg.obj,
                            navi.getResources().getString(com.evtanix.plat.android.R.string.waiting_dialog_title),
                            msg.getData().getString("progressDialigBody"));
                }
                break;
            case 15:
                if (ui != null) {
                    ui.dismissProgressDialog();
                }
                break;
            case 29:
                GJNewNavi.accessOpenPdf(navi, GJNewNavi.accessAttachmentPath(navi));
                break;
            default:
                break;
        }
    }
}
