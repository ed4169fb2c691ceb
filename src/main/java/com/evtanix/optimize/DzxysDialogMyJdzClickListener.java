/*
 * Keeps the service-frame button behaviour under a second class name; the constructor only
 * forwards the page.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * Another name for {@link DzxysMyJdzClickListener}.
 */
public class DzxysDialogMyJdzClickListener extends DzxysMyJdzClickListener {
    public DzxysDialogMyJdzClickListener(JDZWyjrDzxysXiNan page) {
        super(page);
    }
}
