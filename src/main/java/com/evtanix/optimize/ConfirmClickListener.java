package com.evtanix.optimize;

import android.content.DialogInterface;

public class ConfirmClickListener implements android.content.DialogInterface.OnClickListener, android.view.View.OnClickListener {
    final PushListHandler handler;
    
    ConfirmClickListener(PushListHandler handler){
        this.handler= handler;
    }

    @Override
    public void onClick(android.view.View v) {
    }
    
    /**
     * Only closes the dialog; nothing is sent.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
