package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.component.F10List;

/** Cancel of the F10 page's price dialog: closes it. */
public class CancelListener implements DialogInterface.OnClickListener {
    final F10List owner;

    public CancelListener(F10List owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
