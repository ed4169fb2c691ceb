/*
 * On a tap, walks the new issue's items, takes its name and subscription code by matching each
 * item's key against the first two show keys, and sends a request for the buy page with both.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.XinGuInfo;
import com.evtanix.plat.android.R;

import java.util.List;

/**
 * Applies for the new issue shown: opens the buy page (frame 2682) with its name and subscription
 * code.
 */
public class ApplyClickListener implements View.OnClickListener {
    static final int FRAME_BUY = 2682;
    final XinGuInfo info;

    public ApplyClickListener(XinGuInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        String[] showKeys = info.getResources().getStringArray(R.array.qs_firstpage_xgfx_show);
        String name = null;
        String code = null;
        // An item whose key equals showKeys[0] gives the name and one equal to showKeys[1] gives
        // the code; a later match overwrites an earlier one, and a key never found leaves its
        // value null.
        for (Object o : (List<?>) XinGuInfo.getItems(info)) {
            XinGuInfo.XinGuInfoItem item = (XinGuInfo.XinGuInfoItem) o;
            if (item.key.equals(showKeys[0])) {
                name = item.value;
            } else if (item.key.equals(showKeys[1])) {
                code = item.value;
            }
        }
        // The name and code travel together in one option, as the request's runtime parameter.
        RequestMessage msg = new RequestMessage(1, FRAME_BUY);
        msg.setParam(new RuntimeParam(1, new RequestOption(name, code)));
        RequestSender.send(msg);
    }
}
