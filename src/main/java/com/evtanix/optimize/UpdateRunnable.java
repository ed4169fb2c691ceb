package com.evtanix.optimize;

import com.evtanix.android.component.LoginQSNew;

/**
 * Takes the input focus off the sign-in's fields (when the page is left or a button is tapped),
 * which closes the list of remembered users.
 */
public class UpdateRunnable implements Runnable {
    final LoginQSNew page;

    public UpdateRunnable(LoginQSNew page) {
        this.page = page;
    }

    @Override
    public void run() {
        LoginQSNew.getUsernameEdit(page).clearFocus();
        LoginQSNew.getPasswordEdit(page).clearFocus();
    }
}
