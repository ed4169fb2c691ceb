package com.evtanix.optimize;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * Builds the app's dialogs: a title, a content view and up to three buttons (cancel_btn,
 * middle_btn, ok_btn); a null label hides its button. The caller sets the buttons' listeners.
 */
public class DialogFactory {

    public static Dialog createDialog(Context context, String title, View content, String cancelText,
            String middleText, String okText, DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.hexin_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        if (content != null) {
            ((ViewGroup) dialog.findViewById(R.id.dialog_content)).addView(content);
        }
        setButton((Button) dialog.findViewById(R.id.cancel_btn), cancelText);
        setButton((Button) dialog.findViewById(R.id.middle_btn), middleText);
        setButton((Button) dialog.findViewById(R.id.ok_btn), okText);
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }

    private static void setButton(Button button, String text) {
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
        }
    }
}
