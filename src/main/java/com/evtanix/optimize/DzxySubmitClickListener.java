/*
 * Click listener that packs four strings into an array, builds a helper from the host's request
 * ids and that array, sends the helper's text in a request tagged with the host's instance id, and
 * then closes the dialog.
 */
package com.evtanix.optimize;

import android.view.View;

import com.evtanix.android.weituo.component.WeiTuoFxgpjyDZXY;

public class DzxySubmitClickListener implements View.OnClickListener {
    final WeiTuoFxgpjyDZXY host;
    final String first;
    final String second;
    final String third;
    final String fourth;

    public DzxySubmitClickListener(WeiTuoFxgpjyDZXY dzxy, String firstValue, String secondValue, String thirdValue, String fourthValue) {
        host = dzxy;
        first = firstValue;
        second = secondValue;
        third = thirdValue;
        fourth = fourthValue;
    }

    @Override
    public void onClick(View view) {
        {
            // The array follows constructor order: first, second, third, fourth.
            String[] params = new String[]{
                    first, second,
                    third, fourth
            };

            CryptoHelper enc = CryptoFactory.create(WeiTuoFxgpjyDZXY.getRequestIds(host), params);

            // The request is sent before the dismissal, so an exception thrown here skips the
            // dismiss and leaves the dialog open.
            RequestSender.request(2604, 22425,
                    WeiTuoFxgpjyDZXY.getInstanceId(host), enc.getText());
        }

        host.dialog.dismiss();
    }
}
