/*
 * Runnable that sends a fee request with fixed codes through RequestSender, taking both the
 * instance id and the text built for its row position from the given FeeRequester.
 */
package com.evtanix.optimize;

import com.evtanix.android.weituo.component.microloan.MicroLoan;

/**
 * Sends the request built for the given position.
 */
public class MicroLoanQueryTask implements Runnable {
    final MicroLoan.FeeRequester loanInfo;
    final int position;

    public MicroLoanQueryTask(final MicroLoan.FeeRequester loanInfo,
                              final int position) {
        this.loanInfo = loanInfo;
        this.position = position;
    }

    @Override
    public void run() {
        RequestSender.sendRequest(2601, 21526,
                loanInfo.getRequestInstanceId(),
                loanInfo.buildFeeRequestText(position));
    }
}
