/*
 * Hands the JDZWysjXiNan page unchanged to ShowDialogConfirmAction, which does all the work.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.xinan.JDZWysjXiNan;

/**
 * Another name for {@link ShowDialogConfirmAction}.
 */
public class ConfirmDialogAction extends ShowDialogConfirmAction {
    public ConfirmDialogAction(JDZWysjXiNan page) {
        super(page);
    }
}
