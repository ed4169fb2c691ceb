/*
 * Shows a tip dialog on the push message list. What 1 builds a purchase tip with a buy button,
 * which sends the request in BuyClickListener, and a cancel button. What 2 builds a tip with an OK
 * button that dismisses it. A dialog is built only while the list holds none, and the stored
 * dialog is then shown.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.evtanix.android.component.push.PushMessageList;
import com.evtanix.plat.android.R;

public class PushListHandler extends Handler{
    
    final PushMessageList list;
    
    public PushListHandler(PushMessageList list){
        // super() binds this handler to the creating thread's looper, where the dialogs are built
        // and shown.
        super();
        this.list= list;
    }
    
    @Override
    public void handleMessage(Message msg){
        switch(msg.what){
            case 1:
                if(PushMessageList.getTipDialog(list) == null){
                    AlertDialog.Builder builder= new AlertDialog.Builder(list.getContext());
                    builder.setMessage(R.string.text_tip_free);
                    // Passing this lets the buy button reach the list for its host context's
                    // resources.
                    builder.setPositiveButton(R.string.btn_purch, new BuyClickListener(this));
                    builder.setNegativeButton(R.string.button_cancel, new CancelClickListener(this));
                    PushMessageList.setTipDialog(list, builder.create());
                }
                PushMessageList.getTipDialog(list).show();
                break;
            case 2:
                if(PushMessageList.getTipDialog(list) == null){
                    AlertDialog.Builder builder= new AlertDialog.Builder(list.getContext());
                    builder.setMessage(R.string.text_tip_fhlc);
                    builder.setPositiveButton(R.string.button_ok, new ConfirmClickListener(this));
                    PushMessageList.setTipDialog(list, builder.create());
                }
                PushMessageList.getTipDialog(list).show();
                break;
        }
    }
}
