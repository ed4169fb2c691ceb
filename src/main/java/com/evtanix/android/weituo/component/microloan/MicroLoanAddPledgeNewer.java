package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.evtanix.optimize.AddPledgeNewerConfirmListener;
import com.evtanix.optimize.AddPledgeNewerDismissListener;
import com.evtanix.optimize.AddPledgeNewerErrorTask;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.RequestCenter;
import com.evtanix.optimize.ResponseData;

/**
 * A screen of another version of the small-loan pages, adding pledged stock to a loan, its newest
 * form: only what its extracted listeners use. The stocks the account may pledge (21511: name
 * 2103, code 2102, pledgeable shares 2121) are listed; tapping a row's amount opens a box to type
 * it, and the submit button sends what is added (36676 the stock, 36719 the shares). The
 * server's answer shows in a notice. The list, the boxes and the sending are
 * {@link MicroLoanPledgeBase}'s; the page asks for the stocks under its own id.
 */
public class MicroLoanAddPledgeNewer extends MicroLoanPledgeBase {

    public MicroLoanAddPledgeNewer(Context context) {
        this(context, null);
    }

    public MicroLoanAddPledgeNewer(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    /**
     * Takes the amount typed for the row whose amount view it is (the view's tag is the row's
     * position): a whole number above 0 and not above the pledgeable shares shows in the view;
     * anything else is told in a notice and leaves the row as it was.
     */
    public static void applyEditInput(MicroLoanAddPledgeNewer pledge, View view, EditText text) {
        pledge.applyInput(view, text, new AddPledgeNewerErrorTask(pledge));
    }

    /** Sends the add of each row with an amount, with no dialog to confirm it. */
    @Override
    void submit() {
        sendAdds();
    }

    @Override
    View.OnClickListener editConfirmListener(View amountView, EditText input, Dialog dialog) {
        return new AddPledgeNewerConfirmListener(this, amountView, input, dialog);
    }

    @Override
    View.OnClickListener editCancelListener(Dialog dialog) {
        return new AddPledgeNewerDismissListener(this, dialog);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ResponseData) {
            takeRows((ResponseData) message);
        } else {
            super.receive(message);
        }
    }

    /** Asks for the stocks the account may pledge (21511). */
    @Override
    public void request() {
        RequestCenter.sendRequest(2601, 21511, MicroLoanInstanceIds.of(this), "");
    }
}
