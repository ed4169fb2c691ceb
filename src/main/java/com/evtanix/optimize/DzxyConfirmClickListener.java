/*
 * Click listener that passes four strings fixed at construction to the host's selection handler
 * and then closes the host's dialog.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;

public class DzxyConfirmClickListener implements View.OnClickListener {
    final WeiTuoFxgpjyDZXY host;
    final String first;
    final String second;
    final String third;
    final String fourth;

    public DzxyConfirmClickListener(WeiTuoFxgpjyDZXY dzxy, String firstValue, String secondValue, String thirdValue, String fourthValue) {
        host = dzxy;
        first = firstValue;
        second = secondValue;
        third = thirdValue;
        fourth = fourthValue;
    }

    @Override
    public void onClick(View view) {
        {
            // The array follows constructor order, so index 0 holds first and index 3 holds
            // fourth.
            String[] smScheme = new String[]{
                    first, second,
                    third, fourth
            };

            WeiTuoFxgpjyDZXY.processSelection(host, smScheme);
        }

        // The dialog is dismissed after the handler, so it is still open while the selection is
        // processed.
        host.dialog.dismiss();
    }
}
