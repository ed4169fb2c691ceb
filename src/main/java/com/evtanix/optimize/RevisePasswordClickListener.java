/*
 * Button listener for the revise-password dialog. It cancels the component's registration only
 * when the operation code is 3121 and the register type is 1178. In every case it then dismisses
 * the dialog, and a null dialog just skips that step.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionRevisePassword;

public class RevisePasswordClickListener implements View.OnClickListener
{
    
    final StockOptionRevisePassword password;
    
    final int operation;
    
    final Dialog customDialog;
    
    public RevisePasswordClickListener( StockOptionRevisePassword password, int dismiss, Dialog customDialog)
    {
        this.password = password;
        operation = dismiss;
        this.customDialog = customDialog;
    }

    @Override
    public void onClick(View v)
    {
        if ((operation == 3121) && (StockOptionRevisePassword.getRegisterType(password) == 1178))
        {
            StockOptionRevisePassword.cancelRegister(password);
        }
        if (customDialog != null)
        {
            customDialog.dismiss();
        }
    }
}
