/*
 * Dialog button listener that only dismisses the dialog the click came from, whichever button was
 * pressed.
 */
package com.evtanix.optimize;

import android.content.DialogInterface;

class DismissDialogClickListener3 implements android.content.DialogInterface.OnClickListener {

	final OwnerPage owner;
     
    DismissDialogClickListener3(OwnerPage owner) {
    
        this.owner = owner;
    } 
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
