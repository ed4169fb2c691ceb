/*
 * Click listener that only closes the host's dialog; the host's dialog field must be non-null when
 * the click arrives.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;

public class DzxyCloseClickListener implements View.OnClickListener {
    final WeiTuoFxgpjyDZXY host;

    public DzxyCloseClickListener(WeiTuoFxgpjyDZXY dzxy) {
        host = dzxy;
    }

    @Override
    public void onClick(View view) {
        host.dialog.dismiss();
    }
}
