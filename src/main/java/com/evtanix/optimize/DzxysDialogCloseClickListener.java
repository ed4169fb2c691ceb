/*
 * Keeps the close-button behaviour under a second class name; the constructor only forwards the
 * page.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWyjrDzxysXiNan;

/**
 * Another name for {@link DzxysCloseClickListener}.
 */
public class DzxysDialogCloseClickListener extends DzxysCloseClickListener {
    public DzxysDialogCloseClickListener(JDZWyjrDzxysXiNan page) {
        super(page);
    }
}
