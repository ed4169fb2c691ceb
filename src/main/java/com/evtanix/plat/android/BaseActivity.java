/*
 * Activities extending this class report each resume to the HexinApplication singleton.
 */
package com.evtanix.plat.android;

import android.app.Activity;

public class BaseActivity extends Activity {
    
    @Override
    protected void onResume() {
        super.onResume();
        HexinApplication.getInstance().onActivityResume();
    }

}
