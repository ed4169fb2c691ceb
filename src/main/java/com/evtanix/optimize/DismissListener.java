package com.evtanix.optimize;

import android.content.DialogInterface;
import android.view.View;

import com.evtanix.android.component.F10List;

/** The F10 page's price dialog closed: its price table stops hearing the server's answers. */
public class DismissListener implements DialogInterface.OnDismissListener {
    final F10List owner;
    final View priceLayout;

    public DismissListener(F10List owner, View priceLayout) {
        this.owner = owner;
        this.priceLayout = priceLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (priceLayout instanceof DataReceiver) {
            InstanceRegistry.unregister((DataReceiver) priceLayout);
        }
    }
}
