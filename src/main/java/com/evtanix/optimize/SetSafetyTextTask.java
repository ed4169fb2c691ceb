/*
 * Runnable that puts a given text into the safety page's message view, so that the update can be
 * posted and run later.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.aqgl.SafetyManagementSzylxx;

public class SetSafetyTextTask implements Runnable
{
  final SafetyManagementSzylxx activity;
  final String text;
  
  public SetSafetyTextTask(SafetyManagementSzylxx activity,
      String text)
  {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public void run()
  {
    SafetyManagementSzylxx.getMessageView(activity).setText(text);
  }
}
