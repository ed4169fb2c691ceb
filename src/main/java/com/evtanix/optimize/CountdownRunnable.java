package com.evtanix.optimize;

import android.graphics.Color;
import android.os.Handler;
import android.widget.Button;

import com.evtanix.android.component.LoginQSNew;
import com.evtanix.android.component.qs.guojin.GJNormalRegister;
import com.evtanix.plat.android.R;

/**
 * The countdown of a button that asks the server for a code by SMS: while the page's countdown
 * runs, the button is grey and off and shows the seconds left ("获取验证码(59)"), once a second;
 * at 0 it shows its text again and can be tapped. The page sets its countdown to its start before
 * posting this.
 */
public class CountdownRunnable implements Runnable {
    private final GJNormalRegister register;
    private final LoginQSNew login;

    /** The countdown of the registration form's auth-code button. */
    public CountdownRunnable(GJNormalRegister register) {
        this.register = register;
        this.login = null;
    }

    /** The countdown of the sign-in's get-password button. */
    public CountdownRunnable(LoginQSNew login) {
        this.register = null;
        this.login = login;
    }

    private int countdown() {
        return register != null ? GJNormalRegister.getCountdown(register) : LoginQSNew.getCountdown(login);
    }

    private int disableTime() {
        return register != null ? GJNormalRegister.getDisableTime(register) : LoginQSNew.getDisableTime(login);
    }

    private Button button() {
        return register != null ? GJNormalRegister.getAuthCodeButton(register) : LoginQSNew.getRegisterButton(login);
    }

    private String text() {
        return register != null ? GJNormalRegister.getAuthCodeText(register) : LoginQSNew.getRegisterButtonText(login);
    }

    private Handler handler() {
        return register != null ? GJNormalRegister.getHandler(register) : LoginQSNew.getHandler(login);
    }

    @Override
    public void run() {
        Button button = button();
        if (countdown() == disableTime()) {
            button.setEnabled(false);
            button.setTextColor(Color.GRAY);
        }
        if (countdown() <= 0) {
            button.setText(text());
            button.setEnabled(true);
            button.setTextColor(button.getResources().getColor(R.color.red));
        } else {
            button.setText(text() + "(" + countdown() + ")");
            if (register != null) {
                GJNormalRegister.decrementCountdown(register);
            } else {
                LoginQSNew.decrementCountdown(login);
            }
            handler().postDelayed(this, 1000L);
        }
    }
}
