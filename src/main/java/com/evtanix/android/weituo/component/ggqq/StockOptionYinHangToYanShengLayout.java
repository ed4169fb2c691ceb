/*
 * Transfers money from the bank into the option account. The page data is requested from page
 * 22080 and the transfer is submitted to page 22081, both on frameId, which a runtime param can
 * replace. A CtrlData answer fills the info or label text, splits the notes into rows, shows or
 * hides the two optional rows and then hides the empty views. Every view change is posted to the
 * UI thread in order, so the hiding step runs after the texts are set. An ErrorMessage with
 * CONFIRM_ID opens a cancel/ok confirm dialog, and any other id opens a single-button message
 * dialog.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.BankTransferMessageOkListener;
import com.evtanix.optimize.CloseDialogClickListener;
import com.evtanix.optimize.ConditionalDismissClickListener;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.HideEmptyViewsRunnable;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.SetLabelTextRunnable;
import com.evtanix.optimize.SetValueTextRunnable;
import com.evtanix.optimize.SetViewVisibilityRunnable;
import com.evtanix.optimize.SplitLinesRunnable;
import com.evtanix.optimize.SubmitAndDismissClickListener;
import com.evtanix.plat.android.R;

/**
 * The option account's bank to derivatives account transfer (银行转衍生品) page of another version of
 * the app: the transfer's info, two optional rows, the confirm and message dialogs. Only what its
 * extracted listeners use.
 */
public class StockOptionYinHangToYanShengLayout extends WeiTuoPage {
    /** The server's answer that asks to confirm the transfer. */
    private static final int CONFIRM_ID = 3000;

    /**
     * Control ids read from a CtrlData answer: the info text, the label, the multi-line notes and
     * the two optional rows.
     */
    private static final int CTRL_INFO = 36700;
    private static final int CTRL_LABEL = 36701;
    private static final int CTRL_CONTENT = 36702;
    private static final int CTRL_FIRST_ROW = 36703;
    private static final int CTRL_SECOND_ROW = 36704;

    private LinearLayout containerView;
    private TextView firstView;
    private TextView secondView;
    private TextView infoTextView;
    private LinearLayout contentView;
    /**
     * Starts as an empty array so it is never null before the first notes arrive.
     */
    private String[] contentLines = new String[0];
    /**
     * 3600 unless a type 5 param replaces it. It is read at each request, so a later param still
     * takes effect.
     */
    private int frameId = 3600;

    public StockOptionYinHangToYanShengLayout(Context context) {
        super(context);
    }

    public StockOptionYinHangToYanShengLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static View getFirstView(StockOptionYinHangToYanShengLayout layout) {
        return layout.firstView;
    }

    public static View getSecondView(StockOptionYinHangToYanShengLayout layout) {
        return layout.secondView;
    }

    public static View getContainerView(StockOptionYinHangToYanShengLayout layout) {
        return layout.containerView;
    }

    public static TextView getInfoTextView(StockOptionYinHangToYanShengLayout layout) {
        return layout.infoTextView;
    }

    public static int getFrameId(StockOptionYinHangToYanShengLayout layout) {
        return layout.frameId;
    }

    public static int getInstanceId(StockOptionYinHangToYanShengLayout layout) {
        return layout.instanceId;
    }

    /** Shows each line of the transfer's notes as a row. */
    public static void setContentLines(StockOptionYinHangToYanShengLayout layout, String[] lines) {
        // Drops the old rows first, so each call shows only the given lines; an empty array clears
        // the notes.
        layout.contentLines = lines;
        layout.contentView.removeAllViews();
        for (String line : lines) {
            TextView row = new TextView(layout.getContext());
            row.setText(line);
            layout.contentView.addView(row);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        infoTextView = new TextView(context);
        containerView = new LinearLayout(context);
        containerView.setOrientation(VERTICAL);
        firstView = new TextView(context);
        secondView = new TextView(context);
        containerView.addView(firstView);
        containerView.addView(secondView);
        contentView = new LinearLayout(context);
        contentView.setOrientation(VERTICAL);
        Button submit = new Button(context);
        submit.setText(R.string.button_ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty body to page 22081.
                RequestSender.request(frameId, 22081, instanceId, "");
            }
        });
        addView(infoTextView);
        addView(containerView);
        addView(contentView);
        addView(submit);
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof CtrlData) {
            CtrlData data = (CtrlData) message;
            String info = data.getValue(CTRL_INFO);
            if (info != null) {
                post(new SetValueTextRunnable(this, info));
            }
            String label = data.getValue(CTRL_LABEL);
            // The label is shown only when the answer has no info text; when both come, the info
            // text wins.
            if (label != null && info == null) {
                post(new SetLabelTextRunnable(this, label));
            }
            String content = data.getValue(CTRL_CONTENT);
            if (content != null) {
                post(new SplitLinesRunnable(this, content));
            }
            // Each optional row is checked on every answer, so a row missing from a later answer
            // is hidden again.
            showRow(firstView, data.getValue(CTRL_FIRST_ROW));
            showRow(secondView, data.getValue(CTRL_SECOND_ROW));
            // Posted after the text updates above, so it runs once they have been applied.
            post(new HideEmptyViewsRunnable(this));
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    if (error.getId() == CONFIRM_ID) {
                        showConfirmDialog(error.getCaption(), error.getContent());
                    } else {
                        showMessageDialog(error.getId(), error.getCaption(), error.getContent());
                    }
                }
            });
        }
    }

    /** A row with text shows it; a row without is hidden. */
    private void showRow(final TextView row, final String text) {
        if (text == null || text.length() == 0) {
            // Both null and an empty string count as no text.
            post(new SetViewVisibilityRunnable(this, row, View.GONE));
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    // The text is set before the row is made visible, since the two posts run in
                    // order.
                    row.setText(text);
                }
            });
            post(new SetViewVisibilityRunnable(this, row, View.VISIBLE));
        }
    }

    private void showConfirmDialog(String title, String content) {
        Context context = getContext();
        Dialog dialog = DialogFactory.createDialog(context, title, content,
                context.getString(R.string.button_cancel), context.getString(R.string.button_ok));
        // Cancel only closes the dialog; ok goes to the listener that submits and dismisses.
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new CloseDialogClickListener(this, dialog));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new SubmitAndDismissClickListener(this, dialog));
        dialog.show();
    }

    private void showMessageDialog(int id, String title, String content) {
        Context context = getContext();
        Dialog dialog = DialogFactory.createDialog(context, title, content, context.getString(R.string.button_ok));
        View ok = dialog.findViewById(R.id.ok_btn);
        // Id 0 gets its own ok listener. Every other id is passed on to a listener that decides on
        // dismissal by that id.
        if (id == 0) {
            ok.setOnClickListener(new BankTransferMessageOkListener(this, dialog));
        } else {
            ok.setOnClickListener(new ConditionalDismissClickListener(this, id, dialog));
        }
        dialog.show();
    }

    @Override
    public void request() {
        // Asks page 22080 for the transfer page data, with an empty body.
        RequestSender.request(frameId, 22080, instanceId, "");
    }

    /** A type 5 param is the frame id the page's requests go to. */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Anything other than an Integer value of a type 5 param, including null, leaves frameId
        // unchanged.
        if (param != null && param.getType() == 5 && param.getValue() instanceof Integer) {
            frameId = (Integer) param.getValue();
        }
    }
}
