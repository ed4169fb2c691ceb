package com.evtanix.android.weituo.component.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.evtanix.android.weituo.component.WeiTuoRevisePassword;
import com.evtanix.optimize.DataMessage;
import com.evtanix.optimize.DialogFactory;
import com.evtanix.optimize.ErrorMessage;
import com.evtanix.optimize.InstanceRegistry;
import com.evtanix.optimize.OptionRevisePasswordCancelListener;
import com.evtanix.optimize.RequestException;
import com.evtanix.optimize.RequestSender;
import com.evtanix.optimize.RevisePasswordClickListener;
import com.evtanix.optimize.RevisePasswordDismissListener;
import com.evtanix.optimize.RuntimeParam;
import com.evtanix.plat.android.R;

/**
 * The option account's password change page (期权修改密码) of another version of the app: the
 * trade or fund password, old and new; the answer shows in a dialog whose closing clears the fields
 * and, after a change of the trade password (3121), drops the page's registration for answers.
 * Only what its extracted listeners use.
 */
public class StockOptionRevisePassword extends WeiTuoRevisePassword {
    private static final int FRAME_ID = 3621;
    /** The page's registration for answers while a trade password change (3121) is pending. */
    private static final int REGISTER_TRADE_PASSWORD = 1178;
    private static final int OPERATION_TRADE_PASSWORD = 3121;
    /** handler: clear the fields. */
    private static final int MSG_CLEAR = 2;

    private int registerType;
    private int operation = OPERATION_TRADE_PASSWORD;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CLEAR) {
                clearFields();
            }
        }
    };

    public StockOptionRevisePassword(Context context) {
        super(context);
    }

    public StockOptionRevisePassword(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static int getRegisterType(StockOptionRevisePassword password) {
        return password.registerType;
    }

    public static Handler getHandler(StockOptionRevisePassword password) {
        return password.handler;
    }

    /** Drops the registration for answers of the change. */
    public static void cancelRegister(StockOptionRevisePassword password) {
        InstanceRegistry.remove(password);
        password.registerType = 0;
        password.instanceId = -1;
    }

    @Override
    protected void submit() {
        String oldText = oldPassword.getText().toString();
        String newText = newPassword.getText().toString();
        if (oldText.length() == 0 || newText.length() == 0 || !newText.equals(confirmPassword.getText().toString())) {
            showDialog(getContext().getString(R.string.system_info), "请正确输入原密码和两次相同的新密码", 0);
            return;
        }
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
            registerType = operation == OPERATION_TRADE_PASSWORD ? REGISTER_TRADE_PASSWORD : 0;
        } catch (RequestException e) {
            e.printStackTrace();
        }
        RequestSender.request(FRAME_ID, operation, instanceId, changeRequest(oldText, newText));
    }

    /** The answer: ok and cancel close it; closing it clears the fields. */
    private void showDialog(String title, String content, int op) {
        Context context = getContext();
        Dialog dialog = DialogFactory.createDialog(context, title, content, context.getString(R.string.button_cancel),
                context.getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new RevisePasswordClickListener(this, op, dialog));
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OptionRevisePasswordCancelListener(this, dialog));
        dialog.setOnDismissListener(new RevisePasswordDismissListener(this, op));
        dialog.show();
    }

    @Override
    public void receive(DataMessage message) {
        if (message instanceof ErrorMessage) {
            final ErrorMessage error = (ErrorMessage) message;
            post(() -> showDialog(error.getCaption(), error.getContent(), operation));
        }
    }

    /** The page asks for nothing on show; it registers for answers when a change is sent. */
    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        cancelRegister(this);
    }

    /** A type 5 param is the change asked for: 3121 the trade password, another the fund password. */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getType() == 5 && param.getValue() instanceof Integer) {
            operation = (Integer) param.getValue();
        }
    }
}
