package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.PersonalCapitalAlertTask;
import com.evtanix.optimize.PersonalCapitalClickListener;
import com.evtanix.optimize.PersonalCapitalNavigateListener;
import com.evtanix.optimize.PersonalCapitalSignTask;
import com.evtanix.optimize.PersonalCapitalTableUpdateTask;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.SignAgreementDialogTask;

/**
 * The personal capital part of the holdings page of another version of the app: the account's
 * money by currency, a bank transfer and a fund page button. Only what its extracted listeners use.
 */
public class WeiTuoChichangPersonalCapital extends WeiTuoChichangPersonalCapitalBase {
    /** The capital columns: currency, balance, available, withdrawable, market value, total asset. */
    private static final int[] COLUMN_IDS = {2112, 36621, 36625, 36626, 36627, 36628};
    /** The server's answer of the transfer agreement check: 4100 signed, 4101 not yet. */
    private static final int AGREEMENT_SIGNED = 4100;
    private static final int AGREEMENT_UNSIGNED = 4101;

    /** The page the transfer button opens (银证转账). */
    private int nextPageId = 2621;

    public WeiTuoChichangPersonalCapital(Context context) {
        super(context);
    }

    public WeiTuoChichangPersonalCapital(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setNextPageId(WeiTuoChichangPersonalCapital host, int pageId) {
        host.nextPageId = pageId;
    }

    public static int getNextPageId(WeiTuoChichangPersonalCapital host) {
        return host.nextPageId;
    }

    public static int getInstanceId(WeiTuoChichangPersonalCapital host) {
        return host.instanceId;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(tableView);
        addView(createButtons(new PersonalCapitalClickListener(this), new PersonalCapitalNavigateListener(this)));
    }

    @Override
    protected Runnable newTableTask(String[][] values, int[][] colors) {
        return new PersonalCapitalTableUpdateTask(this, tableView, values, colors);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            postTable((ResponseData) message, COLUMN_IDS);
        } else if (message instanceof PendingRequest) {
            PendingRequest pending = (PendingRequest) message;
            if (pending.getNextPageId() == AGREEMENT_SIGNED) {
                post(new PersonalCapitalSignTask(this));
            } else if (pending.getNextPageId() == AGREEMENT_UNSIGNED) {
                post(new SignAgreementDialogTask(this, pending.getCaption()));
            } else {
                post(new PersonalCapitalAlertTask(this, pending.getCaption(), pending.getContent()));
            }
        } else if (message instanceof ErrorMessage) {
            ErrorMessage error = (ErrorMessage) message;
            post(new PersonalCapitalAlertTask(this, error.getCaption(), error.getContent()));
        }
    }
}
