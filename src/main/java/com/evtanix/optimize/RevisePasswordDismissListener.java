/*
 * Dismiss listener for the revise-password dialog. It first sends empty message 2 to the
 * component's handler on every dismissal. It then cancels the registration under the same
 * 3121/1178 condition that RevisePasswordClickListener checks.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

import com.evtanix.android.weituo.component.ggqq.StockOptionRevisePassword;

public class RevisePasswordDismissListener implements DialogInterface.OnDismissListener
{
    
    final StockOptionRevisePassword password;
    
    final int operation;
    
    public RevisePasswordDismissListener( StockOptionRevisePassword password, int dismiss)
    {
        this.password = password;
        operation = dismiss;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        StockOptionRevisePassword.getHandler(password).sendEmptyMessage(2);
        if ((operation == 3121) && (StockOptionRevisePassword.getRegisterType(password) == 1178))
        {
            StockOptionRevisePassword.cancelRegister(password);
        }
    }
}
