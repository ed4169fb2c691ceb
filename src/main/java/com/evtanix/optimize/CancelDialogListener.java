package com.evtanix.optimize;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Only closes the dialog: as the click listener of a dialog's own cancel button (a null dialog
 * makes the click do nothing), or as a dialog's negative button. The owner is the page that
 * showed the dialog.
 */
public class CancelDialogListener implements View.OnClickListener, DialogInterface.OnClickListener
{
  final Object owner;
  final Dialog dialog;
  
  public CancelDialogListener(Object owner, Dialog dialog)
  {
    this.owner = owner;
    this.dialog = dialog;
  }

  public CancelDialogListener(Object owner)
  {
    this(owner, null);
  }

  @Override
  public void onClick(View v)
  {
    if (dialog != null)
    {
      dialog.dismiss();
    }
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which)
  {
    dialogInterface.dismiss();
  }
}
