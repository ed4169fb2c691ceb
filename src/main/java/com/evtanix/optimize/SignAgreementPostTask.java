/*
 * Runnable, posted after confirmation, that dispatches a request message built from 0 and the
 * fixed number 3902.
 */
package com.evtanix.optimize;

class SignAgreementPostTask implements Runnable {
    final SignAgreementConfirmListener parentListener;

    SignAgreementPostTask(SignAgreementConfirmListener listener) {
        parentListener = listener;
    }

    @Override
    public void run() {
        RequestSender.dispatch(new RequestMessage(0, 3902));
    }
}
