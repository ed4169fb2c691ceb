package com.evtanix.optimize;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.RegisterMail;

/**
 * The email field of the email registration: when it loses the focus with an address typed, the
 * address is checked and the user service is asked whether it is registered already; the
 * progress shows until the answer comes.
 */
public class FocusListener implements View.OnFocusChangeListener {
    final RegisterMail page;

    public FocusListener(RegisterMail page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus || ((TextView) v).getText().length() == 0) {
            return;
        }
        String email = RegisterMail.checkEmail(page);
        if (email == null) {
            return;
        }
        RegisterMail.getNoticeImage(page).setVisibility(View.GONE);
        RegisterMail.getNoticeText(page).setVisibility(View.GONE);
        RegisterMail.getProgressBar(page).setVisibility(View.VISIBLE);
        RegisterMail.getAccountQueryListener(page).sendQueryRequest(RegisterMail.getVerifyRequest(page, email));
    }
}
