package com.evtanix.optimize;

import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.plat.android.R;

/**
 * Tells the user the code typed does not match the picture's, and empties the field for another
 * try.
 */
public class ShowPicCodeErrorRunnable implements Runnable {
    final WeituoLogin login;

    public ShowPicCodeErrorRunnable(WeituoLogin login) {
        this.login = login;
    }

    @Override
    public void run() {
        login.showDialog(login.getContext().getText(R.string.revise_notice),
                login.getContext().getText(R.string.wt_notice_pic_code_error));
        WeituoLogin.getPassTypeEdit(login).setText("");
    }
}
