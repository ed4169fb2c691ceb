/*
 * Shows a confirm dialog on the record's context with a title, a message, and cancel and OK
 * buttons. It hands itself to both button listeners so the OK listener can read its record and
 * code.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.component.rzrq.GuoJinRzrqWeituoRecord;
import com.evtanix.plat.android.R;

public class RepurchaseConfirmRunnable implements Runnable {
    final GuoJinRzrqWeituoRecord record;
    final String title;
    final String text;
    /**
     * Picks what the OK button sends: 1965 sends the record's input text, and any other value
     * sends an empty string under 2606.
     */
    final int code;

    public RepurchaseConfirmRunnable(GuoJinRzrqWeituoRecord record, String title, String text,
            int code) {
        this.record = record;
        this.title = title;
        this.text = text;
        this.code = code;
    }

    @Override
    public void run() {
        // The layout must contain weituo_confirm_type, weituo_confirm_text, dialog_button_cancle
        // and dialog_button_ok. If an id is missing, findViewById returns null and the call that
        // follows throws.
        Dialog dialog = new Dialog(record.getContext(), R.style.WeituoConfirmDialog);
        dialog.setContentView(R.layout.component_repurchase_confirm);
        TextView weiTuoConfirmType = (TextView) dialog.findViewById(R.id.weituo_confirm_type);
        TextView weiTuoConfirmText = (TextView) dialog.findViewById(R.id.weituo_confirm_text);
        weiTuoConfirmType.setText(this.title);
        weiTuoConfirmText.setText(this.text);
        Button cancel = (Button) dialog.findViewById(R.id.dialog_button_cancle);
        cancel.setOnClickListener(new RepurchaseConfirmCancelListener(this, dialog));
        Button okButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        okButton.setOnClickListener(new RepurchaseConfirmClickListener(this, dialog));
        dialog.show();
    }

}
