package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.component.xinan.JDZWdtykXiNan;

/**
 * The title bar's "sign out" of the trial card page: signs the card out and goes to the
 * non-user's sign-in.
 */
public class WdtykLogoutClickListener implements View.OnClickListener {
    final JDZWdtykXiNan page;

    public WdtykLogoutClickListener(JDZWdtykXiNan page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        JDZWdtykXiNan.callLogout(page, false);
    }
}
