package com.evtanix.optimize;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * Builds the app's dialogs: a title, a content view and up to three buttons (cancel_btn,
 * middle_btn, ok_btn); a null label hides its button. The caller sets the buttons' listeners.
 * A message is shown as the content view's text; a one-button dialog has ok_btn only.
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

    /** A dialog of the view with cancel_btn and ok_btn. */
    public static Dialog createDialog(Context context, String title, View content, String cancelText,
            String okText) {
        return createDialog(context, title, content, cancelText, null, okText, null);
    }

    /** A dialog of the message with cancel_btn and ok_btn. */
    public static Dialog createDialog(Context context, String title, String message, String cancelText,
            String okText) {
        return createDialog(context, title, messageView(context, message), cancelText, null, okText, null);
    }

    /** A dialog of the message with ok_btn only. */
    public static Dialog createDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, messageView(context, message), null, null, okText, null);
    }

    /**
     * The system's alert dialog of the view with one (positive) button, whose click goes to the
     * listener before the dialog closes.
     */
    public static AlertDialog createDialog(Context context, String title, View content, String okText,
            DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(okText, okListener)
                .create();
    }

    public static Dialog createOneButtonDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, message, okText);
    }

    public static Dialog createOneBtnDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, message, okText);
    }

    public static Dialog createOkDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, message, okText);
    }

    public static Dialog createAlertDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, message, okText);
    }

    public static Dialog createTipDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, message, okText);
    }

    public static Dialog createMessageDialog(Context context, String title, String message, String okText) {
        return createDialog(context, title, message, okText);
    }

    public static Dialog createTwoButtonDialog(Context context, String title, String message,
            String cancelText, String okText) {
        return createDialog(context, title, message, cancelText, okText);
    }

    public static Dialog createConfirmDialog(Context context, String title, String message,
            String cancelText, String okText) {
        return createDialog(context, title, message, cancelText, okText);
    }

    public static Dialog createTwoBtnDialog(Context context, String title, View content,
            String cancelText, String okText) {
        return createDialog(context, title, content, cancelText, okText);
    }

    public static Dialog create(Context context, String title, View content, String cancelText,
            String okText) {
        return createDialog(context, title, content, cancelText, okText);
    }

    /**
     * A dialog of a web view (view_browser, a BaseWebView) that loads the address, with
     * cancel_btn and ok_btn.
     */
    public static Dialog createWebDialog(Context context, String title, String url, String cancelText,
            String okText) {
        View content = LayoutInflater.from(context).inflate(R.layout.component_webview_dialog, null);
        ((WebView) content.findViewById(R.id.view_browser)).loadUrl(url);
        return createDialog(context, title, content, cancelText, okText);
    }

    private static TextView messageView(Context context, String message) {
        TextView view = new TextView(context);
        view.setText(message);
        view.setTextColor(ThemeUtils.getColor(context, R.color.text_dark_color));
        view.setTextSize(16);
        return view;
    }

    private static void setButton(Button button, String text) {
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
        }
    }
}
