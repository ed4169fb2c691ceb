/*
 * Click handler that only closes the dialog it was given; with a null dialog the click does
 * nothing. Unlike DismissAndRefreshListener, it refreshes nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.XinguShengouPL;

public class DismissDialogListener implements View.OnClickListener
{
  final XinguShengouPL owner;
  final Dialog dialog;
  
  public DismissDialogListener(XinguShengouPL owner, Dialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v)
  {
    if (dialog != null)
    {
      dialog.dismiss();
    }
  }
}
