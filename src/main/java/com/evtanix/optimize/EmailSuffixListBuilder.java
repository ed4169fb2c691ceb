/*
 * Rebuilds the editors' email list from a typed prefix: first the prefix alone, then the prefix
 * joined by "@" to each suffix of the mail screen, in suffix order.
 */
package com.evtanix.optimize;

import com.evtanix.android.component.ForgetPasswordMail;
import com.evtanix.android.component.ForgetPasswordMail.ForgetPasswordMailEditors;
import com.evtanix.android.component.ForgetPasswordMail.ForgetPasswordMailEditors.ForgetPasswordClearAction;

import java.util.ArrayList;

public class EmailSuffixListBuilder implements Runnable {
    final ForgetPasswordClearAction outer;
    final String prefix;

    public EmailSuffixListBuilder(ForgetPasswordClearAction outer, String prefix) {
        this.outer = outer;
        this.prefix = prefix;
    }

    @Override
    public void run() {
        // Index -1 adds the bare input, the others add input@suffix
        int i = -1;
        // An existing list is emptied and reused rather than replaced.
        if (ForgetPasswordMailEditors.getEmailList(outer.editors) != null) {
            ForgetPasswordMailEditors.getEmailList(outer.editors).clear();
        }
        while (i < ForgetPasswordMail.getSuffixes(outer.editors.mail).length) {
            // The list is created lazily inside the loop; since the loop always runs at least
            // once, the list exists after run.
            if (ForgetPasswordMailEditors.getEmailList(outer.editors) == null) {
                ForgetPasswordMailEditors.setEmailList(outer.editors, new ArrayList());
            }
            if (i == -1) {
                ForgetPasswordMailEditors.getEmailList(outer.editors).add(prefix);
            } else {
                ForgetPasswordMailEditors.getEmailList(outer.editors).add(prefix + "@" + ForgetPasswordMail.getSuffixes(outer.editors.mail)[i]);
            }
            i++;
        }
    }
}
