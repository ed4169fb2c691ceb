package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.DialogDismissIfShowingListener;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.FundDialogCancelListener;
import com.evtanix.optimize.FundDialogDismissListener;
import com.evtanix.optimize.FundDialogDismissOnClickListener;
import com.evtanix.optimize.FundDismissCheckListener;
import com.evtanix.optimize.FundDismissListener;
import com.evtanix.optimize.FundFocusZeroClickListener;
import com.evtanix.optimize.FundPermissionConfirmListener;
import com.evtanix.optimize.FundPriceTabClickListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.RequestPacket;
import com.evtanix.optimize.ResponseData;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, the loan's start page inside the loan
 * navigator ({@link WeituoMicroloanPageNavi}, its grandparent), whose two buttons move the
 * navigator to its first and second tab: only what its extracted listeners use. It asks for the
 * account's loan permissions (21525; 2202 each one's state); an account with one not open is
 * offered to open it, and leaving the offer unconfirmed goes back. A text answer shows in a
 * notice; closing one of 3008, or any error, goes back too.
 */
public class MicroLoanFund extends LinearLayout implements ComponentLifecycle, DataReceiver {

    /** Whether the offer to open the permission was confirmed. */
    private boolean permissionChecked;

    public MicroLoanFund(Context context) {
        super(context);
    }

    public MicroLoanFund(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean isPermissionChecked(MicroLoanFund fund) {
        return fund.permissionChecked;
    }

    public static void setPermissionChecked(MicroLoanFund fund, boolean checked) {
        fund.permissionChecked = checked;
    }

    /** The id the page's requests go under (-1 if it cannot have one). */
    public static int getAccountCode(MicroLoanFund fund) {
        return MicroLoanInstanceIds.of(fund);
    }

    /** Opens the page that opens the loan permission (3417). */
    public static void openPermissionPage(MicroLoanFund fund) {
        RequestCenter.sendPacket(new RequestPacket(0, 3417));
    }

    @Override
    public void onPageFinishInflate() {
        View loanButton = findViewById(R.id.microloan_fund_loan);
        if (loanButton != null) {
            loanButton.setOnClickListener(new FundFocusZeroClickListener(this));
        }
        View priceButton = findViewById(R.id.microloan_fund_price);
        if (priceButton != null) {
            priceButton.setOnClickListener(new FundPriceTabClickListener(this));
        }
    }

    /** Asks for the account's loan permissions. */
    @Override
    public void request() {
        RequestCenter.sendRequest(2601, 21525, getAccountCode(this), null);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            String[] states = ((ResponseData) message).getColumnData(2202);
            boolean allOpen = true;
            for (int i = 0; states != null && i < states.length; i++) {
                if ("未开通".equals(states[i])) {
                    allOpen = false;
                }
            }
            if (!allOpen) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showPermissionDialog();
                    }
                });
            }
        } else if (message instanceof PendingRequest) {
            final PendingRequest answer = (PendingRequest) message;
            post(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = DialogFactory.createDialog(getContext(), "提示", answer.getContent(), "确定");
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(
                            new FundDialogDismissOnClickListener(MicroLoanFund.this, dialog));
                    dialog.setOnDismissListener(new FundDialogDismissListener(MicroLoanFund.this, answer));
                    dialog.show();
                }
            });
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = DialogFactory.createDialog(getContext(), "提示", error.getContent(), "确定");
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(
                            new DialogDismissIfShowingListener(MicroLoanFund.this, dialog));
                    dialog.setOnDismissListener(new FundDismissListener(MicroLoanFund.this));
                    dialog.show();
                }
            });
        }
    }

    /** Offers to open the loan permission; closing the offer unconfirmed goes back. */
    private void showPermissionDialog() {
        permissionChecked = false;
        Dialog dialog = DialogFactory.createDialog(getContext(), "提示", "您尚未开通小额贷款权限，是否立即开通？",
                "取消", "开通");
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new FundPermissionConfirmListener(this, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new FundDialogCancelListener(this, dialog));
        dialog.setOnDismissListener(new FundDismissCheckListener(this));
        dialog.show();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
}
