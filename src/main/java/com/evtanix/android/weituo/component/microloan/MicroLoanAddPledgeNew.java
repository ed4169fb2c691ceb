package com.evtanix.android.weituo.component.microloan;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evtanix.optimize.AddPledgeNewCancelListener;
import com.evtanix.optimize.AddPledgeNewCloseListener;
import com.evtanix.optimize.AddPledgeNewConfirmListener;
import com.evtanix.optimize.AddPledgeNewErrorTask;
import com.evtanix.optimize.AddPledgeNewQueryTask;
import com.evtanix.optimize.AddPledgeNewRequestListener;
import com.evtanix.optimize.AddPledgeNewScrollTouchListener;
import com.evtanix.optimize.AddPledgeNewSubmitListener;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.plat.android.R;

/**
 * A screen of another version of the small-loan pages, adding pledged stock to a loan, its newer form: only what
 * its extracted listeners use. The stocks the account may pledge (21511: name 2103, code 2102,
 * pledgeable shares 2121) are listed; tapping a row's amount opens a box to type it, and the
 * submit button lists what is added in a dialog whose OK sends it (36676 the stock, 36719 the
 * shares). The server's answer shows in a notice whose button asks for the stocks again. The
 * list, the boxes and the sending are {@link MicroLoanPledgeBase}'s.
 */
public class MicroLoanAddPledgeNew extends MicroLoanPledgeBase {

    /** Asks for the stocks the account may pledge, under an instance id of its own. */
    public class PledgeNewQueryBuilder extends RowsRequester {

        public static int instanceIdOf(PledgeNewQueryBuilder builder) {
            return MicroLoanInstanceIds.of(builder);
        }

        @Override
        public void request() {
            new Thread(new AddPledgeNewQueryTask(this)).start();
        }
    }

    private PledgeNewQueryBuilder requester;

    public MicroLoanAddPledgeNew(Context context) {
        this(context, null);
    }

    public MicroLoanAddPledgeNew(Context context, AttributeSet attrs) {
        super(context, attrs, false);
    }

    public static PledgeNewQueryBuilder getRequester(MicroLoanAddPledgeNew pledge) {
        return pledge.requester;
    }

    @Override
    public void onPageFinishInflate() {
        requester = new PledgeNewQueryBuilder();
        super.onPageFinishInflate();
    }

    /**
     * Takes the amount typed for the row whose amount view it is (the view's tag is the row's
     * position): a whole number above 0 and not above the pledgeable shares shows in the view;
     * anything else is told in a notice and leaves the row as it was.
     */
    public static void applyEditInput(MicroLoanAddPledgeNew pledge, View view, EditText text) {
        pledge.applyInput(view, text, new AddPledgeNewErrorTask(pledge));
    }

    /** Sends the add of each row with an amount, then closes the dialog. */
    public static void onDialogSubmit(MicroLoanAddPledgeNew pledge, Dialog dialog) {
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
                .setOnTouchListener(new AddPledgeNewScrollTouchListener(this, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new AddPledgeNewSubmitListener(this, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new AddPledgeNewCloseListener(this, dialog));
        dialog.show();
    }

    @Override
    View.OnClickListener editConfirmListener(View amountView, EditText input, Dialog dialog) {
        return new AddPledgeNewConfirmListener(this, amountView, input, dialog);
    }

    @Override
    View.OnClickListener editCancelListener(Dialog dialog) {
        return new AddPledgeNewCancelListener(this, dialog);
    }

    /** The answer notice's button asks for the stocks again. */
    @Override
    DialogInterface.OnClickListener answerListener() {
        return new AddPledgeNewRequestListener(this);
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
