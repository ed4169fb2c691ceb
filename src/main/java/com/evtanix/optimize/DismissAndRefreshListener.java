/*
 * Click handler that closes the given dialog if there is one, then always calls the subscribe
 * page's onConfirm for its owner.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.XinguShengouPL;

public class DismissAndRefreshListener implements View.OnClickListener
{
  final XinguShengouPL owner;
  final Dialog dialog;
  
  public DismissAndRefreshListener(XinguShengouPL owner, Dialog dialog)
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
    XinguShengouPL.onConfirm(owner);
  }
}
