package com.evtanix.optimize;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.component.LoginQSNew;
import com.evtanix.plat.android.R;

/**
 * Turns the sign-in into the form that binds a phone number to the signed-in user: the title,
 * the phone and code hints, the get-code and bind buttons.
 */
public class BindPhoneRunnable implements Runnable {
    final LoginQSNew page;

    public BindPhoneRunnable(LoginQSNew page) {
        this.page = page;
    }

    @Override
    public void run() {
        ((TextView) page.findViewById(R.id.login_tittle_qs_new)).setText(R.string.bind_phone_title);
        EditText phone = LoginQSNew.getUsernameEdit(page);
        phone.setText("");
        phone.setHint(R.string.bind_phone_hint);
        EditText code = LoginQSNew.getPasswordEdit(page);
        code.setText("");
        code.setHint(R.string.bind_phone_code_hint);
        LoginQSNew.getRegisterButton(page).setText(R.string.button_register_get_authcode);
        ((Button) page.findViewById(R.id.btn_login_qs_new)).setText(R.string.bind_phone_button);
    }
}
