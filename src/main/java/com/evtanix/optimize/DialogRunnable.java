/*
 * Builds a custom dialog from DialogFactory with the given title and content and the cancel and OK
 * labels, then wires the layout's own buttons by view id before showing it.
 */
package com.evtanix.optimize;

import android.app.Dialog;
import android.view.View;

import com.evtanix.android.component.qs.guojin.GJNewNavi;

/**
 * Shows the page's prompt (to sign in first), on the main thread: its OK goes to the trade
 * sign-in, cancel closes it.
 */
public class DialogRunnable implements Runnable {
    final GJNewNavi navi;
    final CharSequence title;
    final CharSequence content;

    public DialogRunnable(GJNewNavi navi, CharSequence title, CharSequence content) {
        this.navi = navi;
        this.title = title;
        this.content = content;
    }

    @Override
    public void run() {
        // String.valueOf turns a null title or content into the text "null" rather than throwing.
        final Dialog dialog = DialogFactory.createDialog(GJNewNavi.accessContext(navi), String.valueOf(title),
                String.valueOf(content), navi.getResources().getString(com.evtanix.plat.android.R.string.button_cancel),
                navi.getResources().getString(com.evtanix.plat.android.R.string.button_ok));
        // Both buttons are found by id in the factory's layout, so that layout must contain ok_btn
        // and cancel_btn.
        dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is gone before the navigation request goes
                // out.
                dialog.dismiss();
                GJNewNavi.accessSendNaviRequest(navi);
            }
        });
        dialog.findViewById(com.evtanix.plat.android.R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
