/*
 * Resets the safety page after its dialog closes. It shows the content layout instead of the
 * result layout, clears the application's stored safety message, and then has the page send its
 * request again.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.aqgl.SafetyManagementSzylxx;
import com.evtanix.plat.android.HexinApplication;

class SafetyDismissTask implements Runnable
{
  final SafetyDismissListener owner;
  
  SafetyDismissTask(SafetyDismissListener l)
  {
    this.owner = l;
  }

  @Override
  public void run()
  {
    SafetyManagementSzylxx.getContentLayout(owner.activity).setVisibility(View.VISIBLE);
    SafetyManagementSzylxx.getResultLayout(owner.activity).setVisibility(View.GONE);
    HexinApplication app = (HexinApplication) owner.activity.getContext()
        .getApplicationContext();
    app.setSafetyMessage((String) null);
    owner.activity.request();
  }
}
