package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtanix.optimize.AddPledgeCancelListener;
import com.evtanix.optimize.AddPledgeCloseListener;
import com.evtanix.optimize.AddPledgeConfirmListener;
import com.evtanix.optimize.AddPledgeErrorTask;
import com.evtanix.optimize.AddPledgeQueryTask;
import com.evtanix.optimize.AddPledgeRequestListener;
import com.evtanix.optimize.AddPledgeScrollTouchListener;
import com.evtanix.optimize.AddPledgeSubmitListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, adding pledged stock to a loan by value:
 * only what its extracted listeners use. The stocks the account may pledge (21511: name 2103,
 * code 2102, market value 2125) are listed; tapping a row's amount opens a box to type the value
 * to pledge, and the submit button lists what is added in a dialog whose OK sends it (36676 the
 * stock, 36725 the amount). The server's answer shows in a notice whose button asks for the
 * stocks again. The list, the boxes and the sending are {@link MicroLoanPledgeBase}'s.
 */
public class MicroLoanAddPledge extends MicroLoanPledgeBase {

    /** Asks for the stocks the account may pledge, under an instance id of its own. */
    public class PledgeQueryBuilder extends RowsRequester {

        public static int instanceIdOf(PledgeQueryBuilder builder) {
            return MicroLoanInstanceIds.of(builder);
        }

        @Override
        public void request() {
            new Thread(new AddPledgeQueryTask(this)).start();
        }
    }

    private PledgeQueryBuilder requester;

    public MicroLoanAddPledge(Context context) {
        this(context, null);
    }

    public MicroLoanAddPledge(Context context, AttributeSet attrs) {
        super(context, attrs, true);
    }

    public static PledgeQueryBuilder getRequester(MicroLoanAddPledge pledge) {
        return pledge.requester;
    }

    @Override
    public void onPageFinishInflate() {
        requester = new PledgeQueryBuilder();
        super.onPageFinishInflate();
    }

    /**
     * Takes the amount typed for the row whose amount view it is (the view's tag is the row's
     * position): an amount above 0 and not above the stock's market value shows in the view;
     * anything else is told in a notice and leaves the row as it was.
     */
    public static void applyEditInput(MicroLoanAddPledge pledge, View view, EditText text) {
        pledge.applyInput(view, text, new AddPledgeErrorTask(pledge));
    }

    /** Sends the add of each row with an amount, then closes the dialog. */
    public static void onDialogSubmit(MicroLoanAddPledge pledge, Dialog dialog) {
        pledge.sendAdds();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Lists the rows with an amount in a dialog that sends them on OK. */
    @Override
    void submit() {
        Dialog dialog = createSubmitDialog();
        ((ViewGroup) dialog.findViewById(R.id.sv)).getChildAt(0)
                .setOnTouchListener(new AddPledgeScrollTouchListener(this, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AddPledgeSubmitListener(this, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new AddPledgeCloseListener(this, dialog));
        dialog.show();
    }

    @Override
    View.OnClickListener editConfirmListener(View amountView, EditText input, Dialog dialog) {
        return new AddPledgeConfirmListener(this, amountView, input, dialog);
    }

    @Override
    View.OnClickListener editCancelListener(Dialog dialog) {
        return new AddPledgeCancelListener(this, dialog);
    }

    /** The answer notice's button asks for the stocks again. */
    @Override
    DialogInterface.OnClickListener answerListener() {
        return new AddPledgeRequestListener(this);
    }

    @Override
    public void request() {
        requester.request();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        InstanceRegistry.unregister(requester);
    }
}
