package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.xyqs.xyqsSzLofSign;
import com.evtanix.android.weituo.component.xsb.XinSBTransaction;

/**
 * OK of the answer dialog of the agreement sign page: closes it and acts on the answer's id. Once
 * the agreement is signed (3008) the page says so and opens the business that the agreement
 * allows; an agreement signed before (3009) is only said to be signed.
 */
public class ErrorDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    /** The answer to the sign request: the agreement is signed now. */
    public static final int SIGNED = 3008;
    /** The answer to the sign state query: the agreement was signed before. */
    public static final int ALREADY_SIGNED = 3009;

    final xyqsSzLofSign page;
    final int errCode;

    public ErrorDismissListener(xyqsSzLofSign page, int errCode) {
        this.page = page;
        this.errCode = errCode;
    }

    /** The new third board page's input error: once it closes, the page's keyboards stay hidden. */
    XinSBTransaction xinSB;

    public ErrorDismissListener(XinSBTransaction xinSB) {
        this.page = null;
        this.errCode = 0;
        this.xinSB = xinSB;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (xinSB != null) {
            XinSBTransaction.doConfirmCancel(xinSB);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (errCode == SIGNED) {
            page.showAlreadySigned();
            page.openSignPage();
        } else if (errCode == ALREADY_SIGNED) {
            page.showAlreadySigned();
        }
    }
}
