/*
 * Shows an alert with the given title and message on the query's context. When the alert closes,
 * its dismiss listener asks for the query's data again.
 */
package com.evtanix.optimize;

import android.app.AlertDialog;

import com.evtanix.android.weituo.component.ZijinDetailQuery;
import com.evtanix.plat.android.R;

public class ShowMessageDialogTask implements Runnable
{
  final ZijinDetailQuery query;
  final String title;
  final String message;
  
  public ShowMessageDialogTask(ZijinDetailQuery query, String title, 
      String message)
  {
    this.query = query;
    this.title = title;
    this.message = message;
  }

  @Override
  public void run()
  {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
        query.getContext());
    dialogBuilder.setTitle(title);
    dialogBuilder.setMessage(message);
    dialogBuilder.setPositiveButton(R.string.button_ok, null);
    AlertDialog dialog = dialogBuilder.create();
    // 主动请求一次
    dialog.setOnDismissListener(new ZijinDialogDismissListener(this));
    dialog.show();
  }
}
