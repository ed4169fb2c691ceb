package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.CheckPreWarningListView;

/** The sign-in notice of the alert list closed: the list takes the focus back, for its back key. */
public class PrewarningDismissListener implements DialogInterface.OnDismissListener {
    final CheckPreWarningListView owner;

    public PrewarningDismissListener(CheckPreWarningListView owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.requestFocus();
    }
}
