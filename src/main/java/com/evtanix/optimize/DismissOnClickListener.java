/*
 * Dialog button handler that dismisses the dialog whose button was pressed, whatever the button's
 * index, and does nothing else.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.aqgl.SafetyManagementSzylxx;

public class DismissOnClickListener implements DialogInterface.OnClickListener
{
  final SafetyManagementSzylxx activity;
  
  public DismissOnClickListener(SafetyManagementSzylxx activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
