/*
 * Loads and signs one risk-warning agreement. request() asks frame 2604, page 22426 with no
 * parameters, and a CtrlData reply puts control 36800's value into the text view. The sign button
 * sends the same page with reqctrl=2012. An ErrorMessage reply is shown in a one-button dialog
 * whose button and dismissal are handed to separate listeners. Both reply branches post their view
 * work, so views are only touched from the UI thread's queue.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.CtrlData;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.XyqsDialogDismissClickListener;
import com.evtanix.optimize.XyqsDismissListener;
import com.evtanix.plat.android.R;

/**
 * The risk-warning stock trading agreement sign page (风险警示股票交易 协议签署) of another version of
 * the app: the agreement's text and a sign button; closing the answer goes on to the agreements
 * page (3911). Only what its extracted listeners use.
 */
public class WeiTuoFxgpjyXYQS extends WeiTuoPage {
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 22426;
    /**
     * Control id in a CtrlData reply whose value is the agreement's text.
     */
    private static final int CTRL_TEXT = 36800;

    private TextView contentView;

    public WeiTuoFxgpjyXYQS(Context context) {
        super(context);
    }

    public WeiTuoFxgpjyXYQS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        contentView = new TextView(getContext());
        Button sign = new Button(getContext());
        sign.setText(R.string.button_ok);
        // Signing reuses this page's frame, page and instance id, so the server's answer comes
        // back through receive() like the first load.
        sign.setOnClickListener(v -> RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "reqctrl=2012"));
        addView(contentView);
        addView(sign);
    }

    private void showResult(String title, String content) {
        Context context = getContext();
        Dialog dialog = DialogFactory.createDialog(context, title, content, context.getString(R.string.button_ok));
        // The OK listener gets the dialog so it can close it; the dismiss listener then runs on
        // any way the dialog closes, including back.
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new XyqsDialogDismissClickListener(this, dialog));
        dialog.setOnDismissListener(new XyqsDismissListener(this));
        dialog.show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof CtrlData) {
            final String text = ((CtrlData) message).getValue(CTRL_TEXT);
            // The text is read on the receiving thread, but the view is only set in the posted
            // task.
            post(() -> contentView.setText(text));
        } else if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(() -> showResult(error.getCaption(), error.getContent()));
        }
    }

    @Override
    public void request() {
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, "");
    }
}
