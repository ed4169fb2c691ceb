/*
 * Adds nothing of its own: the constructor hands the page to ShowDialogCloseAction.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWysjXiNan;

/**
 * Another name for {@link ShowDialogCloseAction}.
 */
public class CloseDialogAction extends ShowDialogCloseAction {
    public CloseDialogAction(JDZWysjXiNan page) {
        super(page);
    }
}
