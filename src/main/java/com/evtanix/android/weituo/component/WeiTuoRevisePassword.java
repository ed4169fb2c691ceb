package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.evtanix.android.component.WeiTuoPage;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RevisePasswordCancelListener;
import com.evtanix.plat.android.R;

/**
 * The trade password change page (修改密码) of another version of the app: the old password, the
 * new one twice and a submit button; the checks and the server's answer show in a dialog. Only
 * what its extracted listeners use.
 */
public class WeiTuoRevisePassword extends WeiTuoPage {
    private static final int FRAME_ID = 2612;
    private static final int PAGE_ID = 1801;

    protected EditText oldPassword;
    protected EditText newPassword;
    protected EditText confirmPassword;

    public WeiTuoRevisePassword(Context context) {
        super(context);
    }

    public WeiTuoRevisePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(VERTICAL);
        Context context = getContext();
        oldPassword = passwordField(context);
        newPassword = passwordField(context);
        confirmPassword = passwordField(context);
        Button submit = new Button(context);
        submit.setText(R.string.button_ok);
        submit.setOnClickListener(v -> submit());
        addView(oldPassword);
        addView(newPassword);
        addView(confirmPassword);
        addView(submit);
    }

    private static EditText passwordField(Context context) {
        EditText edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        return edit;
    }

    /** Checks the fields (all filled, the new one typed the same twice), then sends the change. */
    protected void submit() {
        String oldText = oldPassword.getText().toString();
        String newText = newPassword.getText().toString();
        if (oldText.length() == 0 || newText.length() == 0) {
            showMessage("密码不能为空");
            return;
        }
        if (!newText.equals(confirmPassword.getText().toString())) {
            showMessage("两次输入的新密码不一致");
            return;
        }
        RequestSender.request(FRAME_ID, PAGE_ID, instanceId, changeRequest(oldText, newText));
    }

    /** The request text of a change from the old password to the new one. */
    protected static String changeRequest(String oldText, String newText) {
        return "ctrlcount=2\nctrlid_0=2119\nctrlvalue_0=" + oldText + "\nctrlid_1=2120\nctrlvalue_1=" + newText;
    }

    /** Empties the three password fields. */
    protected void clearFields() {
        oldPassword.setText("");
        newPassword.setText("");
        confirmPassword.setText("");
    }

    private void showMessage(String message) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.system_info)
                .setMessage(message)
                .setNegativeButton(R.string.button_ok, new RevisePasswordCancelListener(this))
                .show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ErrorMessage) {
            final String content = ((ErrorMessage) message).getContent();
            post(() -> {
                clearFields();
                showMessage(content);
            });
        }
    }

    @Override
    public void request() {
    }
}
