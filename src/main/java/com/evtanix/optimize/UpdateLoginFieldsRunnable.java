/*
 * Task posted by PostUpdateTouchListener that closes the account popup and fills the login form
 * from the touched row's account info, reaching the login view through the listener's adapter.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;

/**
 * 更新登录信息类
 */
class UpdateLoginFieldsRunnable implements Runnable {

    final PostUpdateTouchListener outer;

    UpdateLoginFieldsRunnable(PostUpdateTouchListener outer) {
        this.outer = outer;
    }

    public void run() {
        WeituoLogin.getAccountPopup(outer.outer.login).dismiss();
        outer.outer.login.accountEdit.setText(outer.detector.account);
        // A stored password is filled in with its checkbox ticked only when it is non-null and
        // non-empty; otherwise the field is cleared and the box unticked.
        if (outer.detector.comPassword != null
                && !"".endsWith(
                        outer.detector.comPassword)) {
            WeituoLogin.getComPassEdit(outer.outer.login).setText(
                    outer.detector.comPassword);
            WeituoLogin.getComPassCheckBox(outer.outer.login).setChecked(true);
        } else {
            WeituoLogin.getComPassEdit(outer.outer.login).setText("");
            WeituoLogin.getComPassCheckBox(outer.outer.login).setChecked(false);
        }
        // invalidate makes the checkbox redraw in its new state.
        WeituoLogin.getComPassCheckBox(outer.outer.login)
                .invalidate();
    }
}
