package com.evtanix.android.weituo.component.rzrq;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.optimize.ChangePasswordDismissListener;
import com.evtanix.optimize.ChangePasswordNoopClickListener;
import com.evtanix.optimize.ComponentLifecycle;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DataReceiver;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.PendingRequest;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.optimize.RzrqPasswordConfirmListener;
import com.evtanix.optimize.RzrqPasswordNoticeOkListener;
import com.evtanix.optimize.ToastUtil;

/**
 * A screen of another version of the margin account: changing the account's password (the old
 * one, the new one twice). Only what its extracted listeners use; it builds its own views, as no
 * layout holds it and nothing in the app opens it. The server's answer comes as a notice to
 * confirm ({@link PendingRequest}: OK goes on with it) or a plain one ({@link ErrorMessage});
 * once either closes, the fields are cleared for another try.
 */
public class GuoJinRzrqChangePassword extends LinearLayout implements ComponentLifecycle, DataReceiver,
        View.OnClickListener {
    /** The margin trading frame and the password change on it. */
    private static final int FRAME_ID = 2604;
    private static final int PAGE_ID = 20519;
    /** The handler's messages: a notice to show, the fields to clear. */
    static final int MSG_NOTICE = 1;
    static final int MSG_RESET = 2;

    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private Button confirmButton;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTICE:
                    showNotice((ErrorMessage) msg.obj);
                    break;
                case MSG_RESET:
                    oldPasswordInput.setText("");
                    newPasswordInput.setText("");
                    confirmPasswordInput.setText("");
                    confirmButton.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    public GuoJinRzrqChangePassword(Context context) {
        super(context);
        initViews();
    }

    public GuoJinRzrqChangePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        oldPasswordInput = passwordInput("原密码");
        newPasswordInput = passwordInput("新密码");
        confirmPasswordInput = passwordInput("确认新密码");
        confirmButton = new Button(getContext());
        confirmButton.setText("确定");
        confirmButton.setOnClickListener(this);
        addView(confirmButton, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private EditText passwordInput(String hint) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return input;
    }

    /** The new password twice the same and not the old one sends the change. */
    @Override
    public void onClick(View view) {
        if (view != confirmButton) {
            return;
        }
        String oldPassword = oldPasswordInput.getText().toString();
        String newPassword = newPasswordInput.getText().toString();
        String again = confirmPasswordInput.getText().toString();
        String problem = null;
        if (oldPassword.length() == 0 || newPassword.length() == 0) {
            problem = "请输入原密码和新密码";
        } else if (!newPassword.equals(again)) {
            problem = "两次输入的新密码不一致";
        } else if (newPassword.equals(oldPassword)) {
            problem = "新密码不能与原密码相同";
        }
        if (problem != null) {
            ToastUtil.makeText(getContext(), problem, 4000, 0).show();
            return;
        }
        confirmButton.setClickable(false);
        String request = "ctrlcount=2\r\nctrlid_0=36801\r\nctrlvalue_0=" + oldPassword
                + "\r\nctrlid_1=36802\r\nctrlvalue_1=" + newPassword + "\r\n";
        RequestSender.sendRequest(FRAME_ID, PAGE_ID, getInstanceId(), request);
    }

    /** A notice to confirm has OK (going on with it) and cancel; a plain one has OK only. */
    private void showNotice(ErrorMessage notice) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(notice.getTitle()).setMessage(notice.getContent());
        if (notice instanceof PendingRequest) {
            builder.setPositiveButton("确定", new RzrqPasswordConfirmListener(this, (PendingRequest) notice))
                    .setNegativeButton("取消", new ChangePasswordNoopClickListener(this));
        } else {
            builder.setPositiveButton("确定", new RzrqPasswordNoticeOkListener(this, notice));
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new ChangePasswordDismissListener(this));
        dialog.show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ErrorMessage) {
            handler.obtainMessage(MSG_NOTICE, message).sendToTarget();
        }
    }

    @Override
    public void request() {
    }

    private int getInstanceId() {
        try {
            return InstanceRegistry.getId(this);
        } catch (RequestException e) {
            return -1;
        }
    }

    /** The page's handler: {@link #MSG_RESET} clears the fields once a notice closes. */
    public static Handler getHandler(GuoJinRzrqChangePassword page) {
        return page.handler;
    }

    @Override
    public void onPageFinishInflate() {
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
