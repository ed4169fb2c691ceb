/*
 * Runnable that builds a dialog showing the stored message with the page's context. It attaches a
 * FirstPageDialogOkListener, holding this task and the dialog, to the dialog's ok_btn, then shows
 * it.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.widget.Button;

import com.evtanix.android.component.changcheng.FirstPageForCc;
import com.evtanix.plat.android.R;

public class FirstPageDialogTask implements Runnable {
    final FirstPageForCc page;
    final String message;
    
    public FirstPageDialogTask(FirstPageForCc cc, String s) {
        this.page = cc;
        this.message = s;
    }

    @Override
    public void run() {
        Dialog dialog = DialogFactory.createDialog(page.getContext(), "提示", message, "确定");
        // Looked up in the dialog's own layout, so that layout must contain ok_btn.
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new FirstPageDialogOkListener(this, dialog));
        dialog.show();
    }
}
