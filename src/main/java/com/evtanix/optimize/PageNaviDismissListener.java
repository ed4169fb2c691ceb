/*
 * Click handler for a WeituoMicroloanPageNavi dialog button that dismisses the dialog it was built
 * with. When that dialog is null, the click does nothing.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.weituo.component.microloan.WeituoMicroloanPageNavi;

public class PageNaviDismissListener implements View.OnClickListener {

    final WeituoMicroloanPageNavi navi;
    final Dialog dialog;
    
    public PageNaviDismissListener(WeituoMicroloanPageNavi navi, Dialog dialog) {
        this.navi = navi;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        if (this.dialog != null) {
            dialog.dismiss();
        }
    }

}
