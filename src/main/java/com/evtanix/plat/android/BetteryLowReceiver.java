/*
 * Reacts to the system low-battery broadcast by reading an automatic switch from the
 * electric_setting.dat preferences and, when it is on, asking RequestSender to enter power saving.
 */
package com.evtanix.plat.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.Logger;

public class BetteryLowReceiver extends BroadcastReceiver{
    private  static  String  autoSwitchKey = "isautomatic";
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; isautomatic defaults to true, so power saving starts unless
        // false has been stored.
        if (Intent.ACTION_BATTERY_LOW.equals(intent.getAction())) {
            SharedPreferences sp = context.getSharedPreferences("electric_setting.dat", Context.MODE_PRIVATE);
            if(sp != null){
                boolean isautomatic = sp.getBoolean(autoSwitchKey, true);
                if(isautomatic){
                    Logger.debug("dianliang","true");
                }
                else{
                    Logger.debug("dianliang","false");
                }
            if(isautomatic){
                Logger.debug("dianliang","jinrusdidianliangkongzhi");
                RequestSender.enterPowerSaving();
              }
           }
        }
    }
    
    
}
