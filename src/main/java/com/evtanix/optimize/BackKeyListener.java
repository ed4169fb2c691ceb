package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.android.component.CheckPreWarningListView;

/** The back key on the alert list: closes an open edit panel, else leaves the key to the screen. */
public class BackKeyListener implements View.OnKeyListener {
    final CheckPreWarningListView owner;

    public BackKeyListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        RelativeLayout panel = CheckPreWarningListView.getEditPanel(owner);
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && panel != null
                && panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
