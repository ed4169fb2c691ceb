/*
 * Click listener for a cancel button that dismisses the dialog it was given and does nothing else.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.ggqq.StockOptionRevisePassword;

/**
 * Only closes the dialog; the stored password is not used here.
 */
public class OptionRevisePasswordCancelListener implements View.OnClickListener
{
    
    final StockOptionRevisePassword password;
    
    final Dialog customDialog;
    
    public OptionRevisePasswordCancelListener( StockOptionRevisePassword password, Dialog customDialog)
    {
        this.password = password;
        this.customDialog = customDialog;
    }

    @Override
    public void onClick(View v)
    {
        // A null dialog makes the click do nothing rather than throw.
        if (customDialog != null)
        {
            customDialog.dismiss();
        }
    }
}
