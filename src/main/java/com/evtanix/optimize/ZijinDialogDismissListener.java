/*
 * When the message alert closes, sends a request with a fixed number for the query instance that
 * showed it, through the shared controller.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.ZijinDetailQuery;

class ZijinDialogDismissListener implements DialogInterface.OnDismissListener
{
  final ShowMessageDialogTask owner;
  
  ZijinDialogDismissListener(ShowMessageDialogTask task){
    owner = task;
  }
  
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    RequestSender.getController().request(2611, ZijinDetailQuery.getInstanceId(owner.query));
  }
}
