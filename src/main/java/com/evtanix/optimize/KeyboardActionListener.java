package com.evtanix.optimize;

import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * The trading sign-in's keys: Enter on a field moves to the next field shown, or signs in from the
 * last one; the account field losing the focus closes the list of kept accounts.
 */
public class KeyboardActionListener implements KeyboardManager.OnKeyEventListener {
    final WeituoLogin login;

    public KeyboardActionListener(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public boolean onKeyEvent(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            login.handleOnImeActionEvent(keyCode, view);
        }
        return true;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && view == login.accountEdit) {
            login.removePopAccoutList();
        }
    }
}
