/*
 * Key listener for the navigation bar that consumes no keys: returning false lets every key event
 * go on to the view's normal handling.
 */
package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.component.changcheng.FirstPageNaviBarCc;

public class NaviBarKeyListener implements View.OnKeyListener {
    final FirstPageNaviBarCc navBar;
    
    public NaviBarKeyListener(FirstPageNaviBarCc cc) {
        this.navBar = cc;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }
}
