/*
 * Runnable that clears the first and second edit fields of a forget-password action's editors,
 * skipping any field that is null.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ForgetPasswordMail.ForgetPasswordMailEditors;
import com.evtanix.android.component.ForgetPasswordMail.ForgetPasswordMailEditors.ForgetPasswordClearAction;

public class ForgetPasswordClearTask implements Runnable {
    final ForgetPasswordClearAction owner;

    public ForgetPasswordClearTask(ForgetPasswordClearAction forgetPasswordClearAction) {
        owner = forgetPasswordClearAction;
    }

    @Override
    public void run() {
        // Each field is checked on its own, so a null first field does not stop the second from
        // being cleared; clear() is called only on non-null results.
        if (ForgetPasswordMailEditors.getFirstEdit(owner.editors) != null) {
            ForgetPasswordMailEditors.getFirstEdit(owner.editors).clear();
        }
        if (ForgetPasswordMailEditors.getSecondEdit(owner.editors) != null) {
            ForgetPasswordMailEditors.getSecondEdit(owner.editors).clear();
        }
    }
}
